/*
 * Shows a user's avatar full screen with zoom up to 2x and closes on a tap; for other users it can
 * save the image to the gallery. initData loads the avatar named in the intent extras, falling
 * back to a default drawable. A long press opens a one-item dialog whose choice calls
 * downloadAvatar. That method fetches the image in the background and inserts it into the gallery
 * when done.
 */
package com.syralia.message.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.network.FileDownloader2;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.PhotoView;
import com.syralia.base.view.ToastUtils;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.utils.MessageUtils;

import java.io.File;
import java.io.IOException;

/**
 * 查看头像页面
 */
@Route(path = "/Message/PreviewActivity")
public class PreviewAvatarActivity extends BaseActivity {

    @BindView(R2.id.image_iv)
    PhotoView imageIv;

    @Override
    public int getLayoutId() {
        return R.layout.message_activity_preview_avatar;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        boolean noMe = getIntent().getBooleanExtra("noMe", false);
        getIntent().getIntExtra("userType", 1);
        String avatar = getIntent().getStringExtra("avatar");
        ImageLoader.loadDefaultImage(this, avatar, R.drawable.default_avatar, imageIv);
        imageIv.setOnClickListener(v -> finish());
        imageIv.enableZoom();
        imageIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageIv.setMaxScale(2f);
        // Saving is offered only when noMe is true and an avatar value exists.
        if(noMe && !TextUtils.isEmpty(avatar)) {
            imageIv.setOnLongClickListener(v -> {
                String save = getString(R.string.base_save_pic);
                new ConfirmDialog(this).setItems(new String[]{save})
                        .setOnItemClickListener(s -> {
                            // Compares against the same localized label put into the dialog, so
                            // only that item starts the download.
                            if(save.equals(s)) {
                                downloadAvatar(avatar);
                            }
                        }).show();
                return true;
            });
        }
    }

    private void downloadAvatar(String avatar) {
        String url;
        // A value starting with http is used as a full URL; anything else counts as an id appended
        // to the current API base, e.g. "abc" becomes base + "/v1/attachments/avatar/abc".
        if(avatar.startsWith("http")) {
            url = avatar;
        } else {
            url = ServerConfig.INSTANCE.getCurrentApiUrl() + "/v1/attachments/avatar/" + avatar;
        }
        FileDownloader2 fileDownloader = new FileDownloader2(url, new FileDownloader2.DownloadListener2() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinished(File file) {
                // 保存到相册
                MessageUtils.insertIntoGallery(file, "jpg");
                ToastUtils.show(R.string.base_save_success);
            }

            @Override
            public void onFailure(IOException e) {

            }
        });
        // Runs in the background; onFinished then receives the downloaded file.
        fileDownloader.downloadAsync("image/jpeg");
    }
}
