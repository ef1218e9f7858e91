/*
 * Lets the user rotate, reset and crop the image whose Uri arrives in the intent, then saves the
 * crop to a fixed cache file and either uploads it or hands its path back. Glide loads the image
 * into the cutting view at no more than screen size, and the view keeps the rotation and position
 * state that the buttons change. On complete, compression runs on an io thread and the result
 * comes back on the main thread. Avatar and background crops go to the presenter for upload, while
 * result-only crops return the path through setResult. close() reads the stored user's avatar from
 * the database and returns it as the result.
 */
package com.syralia.mine.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.ImageUtil;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.components.CutImageView;
import com.syralia.mine.label.SkinContract;
import com.syralia.mine.presenter.AvatarUploadPresenter;
import com.syralia.mine.mvp.model.UploadModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * <p>图片裁剪</p>
 */
@Deprecated
@Route(path = "/Mine/TailorImageActivity")
public class TailorImageActivity extends BaseActivity<AvatarUploadPresenter> implements SkinContract.SkinView<AvatarUploadPresenter> {

    /**
     * The image type picks the output size and cache file name, and decides whether the crop is
     * uploaded or only returned. It is read from the intent and defaults to avatar.
     */
    public static final int TYPE_AVATAR = 1;
    public static final int TYPE_BACKGROUND = 2;
    public static final int TYPE_RESULT_ONLY = 3;

    /**
     * Result extra that holds the saved file path when the type is result-only.
     */
    public static final String EXTRA_IMAGE_PATH = "image_path";

    private static final String EXTRA_CAMERA_PHOTO_KEY = "extra_camera_photo_key";
    private static final String EXTRA_CHANGE_IMAGE_TYPE_KEY = "extra_change_image_type_key";

    /**
     * File names are fixed, so each save of a type overwrites that type's earlier file in the
     * avatar directory.
     */
    private static final String CACHE_AVATAR_FILE = "cache_avatar.jpg";
    private static final String CACHE_BG_FILE = "cache_bgimage.jpg";
    private static final String CACHE_FILE = "cache.jpg";

    private static final String TAG = TailorImageActivity.class.getSimpleName();

    @BindView(R2.id.mine_change_mine_bg_rotate_button)
    ImageView mRotateButton;

    @BindView(R2.id.mine_change_hint_text)
    TextView mCutImageHitText;

    @BindView(R2.id.mine_change_mine_bg_cutimageview)
    CutImageView mCutImageView;

    private int imageType;
    private Uri photoUri;

    /**
     * Saving runs off the main thread and the result is handled on the main thread, because it
     * calls the presenter or finishes the activity. Avatar and result-only crops are saved at
     * 320x320; background crops are saved at 1080x1080. The observable emits the path once and
     * does not complete.
     */
    @SuppressLint("CheckResult")
    private void cropAndSave(Bitmap bitmap) {

        Observable.create(emitter -> {
            String path;
            if (imageType == TYPE_AVATAR || imageType == TYPE_RESULT_ONLY) {
                path = saveCroppedBitmap(bitmap, 320, 320);
            } else {
                path = saveCroppedBitmap(bitmap, 1080, 1080);
            }
            emitter.onNext(path);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // The same imageType is passed as both type arguments of uploadAvatar.
                    if (imageType != TYPE_RESULT_ONLY) {
                        presenter.uploadAvatar(new File((String) o), imageType, imageType);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_IMAGE_PATH, (String) o);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

    }

    /**
     * Writes the bitmap through ImageUtil within the given bounds and returns the file path.
     * Result-only and any unknown type share cache.jpg.
     */
    private String saveCroppedBitmap(Bitmap bitmap, int w, int h) {
        File appDir = SyraliaStorage.getAvatarDirectory();

        String fileName;
        if (imageType == TYPE_AVATAR) {
            fileName = CACHE_AVATAR_FILE;
        } else if (imageType == TYPE_BACKGROUND) {
            fileName = CACHE_BG_FILE;
        } else {
            fileName = CACHE_FILE;
        }
        File file = new File(appDir, fileName);
        ImageUtil.compressBitmapToFile(bitmap, file, w, h);
        return file.getPath();
    }

    @Override
    public String getPageName() {
        return TailorImageActivity.class.getSimpleName();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The presenter is created here before any click can reach cropAndSave, which dereferences
        // presenter.
        presenter = new AvatarUploadPresenter(new UploadModel(), this);
        // A missing Uri extra leaves photoUri null, and that null is passed to Glide as the
        // source.
        imageType = getIntent().getIntExtra(EXTRA_CHANGE_IMAGE_TYPE_KEY, TYPE_AVATAR);
        photoUri = getIntent().getParcelableExtra(EXTRA_CAMERA_PHOTO_KEY);

        // Only the background type sets setIsRealImage(true) on the cutting view.
        mCutImageView.setIsRealImage(TYPE_BACKGROUND == imageType);
        // Overriding the size to the screen dimensions keeps the decoded bitmap from exceeding the
        // screen. DATA caching stores the source data rather than the resized result.
        Glide.with(this)
                .load(photoUri)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .override(DensityUtil.getScreenWidth(activity),
                                DensityUtil.getScreenHeight(activity)))
                .into(mCutImageView);
    }

    @OnClick(R2.id.mine_change_mine_bg_cancel)
    public void clickCancel() {
        // Cancelling returns RESULT_CANCELED with no extras and saves nothing.
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R2.id.mine_change_mine_bg_complete)
    public void clickComplete() {
        // cropBitmap may return null; in that case the click does nothing and the activity stays
        // open.
        Bitmap bitmap = mCutImageView.cropBitmap();
        if (bitmap != null) {
            cropAndSave(bitmap);
        }
    }

    @OnClick(R2.id.mine_change_mine_bg_reback)
    public void clickReBack() {
        mCutImageView.resetMatrix();
    }

    @OnClick(R2.id.mine_change_mine_bg_rotate_button)
    public void clickRotateButton() {
        // Each click turns the image another 90 degrees in the cutting view.
        mCutImageView.rotate(90);
    }

    @Override
    public void close() {
        // Returns the current account's user avatar under "avatar" with RESULT_OK. This is the
        // result used after an upload, as opposed to the path result of the result-only type.
        Account account = DatabaseManager.getAccountDao().getAccount();
        User user = DatabaseManager.getUserRepository().findUser(account.getUserId());
        Intent intent = new Intent();
        intent.putExtra("avatar", user.getAvatar());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_change_mine_bg;
    }

    @Override
    public void showError(int errorCode) {

    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }
}
