/*
 * Shows one image full screen for a path passed in the arguments. GIFs and ordinary images go into
 * a zoomable PhotoView through Glide, and images taller than the screen are then also handed to a
 * tiled SubsamplingScaleImageView. onCreate reads the path, and onActivityCreated binds the views
 * and builds the Glide options and listeners. Only then does it start loading, since loadImage
 * needs those options. The long-image flag and the tiled view's centre tracking are read back
 * through isLongImage, isCentered and isZoomed.
 */
package com.syralia.album.ui;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.syralia.album.R;
import com.syralia.album.R2;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.view.PhotoView;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * desc : 图片预览
 */

public class ImagePreviewFragment extends Fragment {

    /**
     * Set after the Glide load completes; it stays false until then and for GIFs.
     */
    private boolean longImage;
    private String imagePath;
    private RequestOptions glideOptions;
    private Disposable loadDisposable;
    @BindView(R2.id.image_iv)
    PhotoView imageIv;
    @BindView(R2.id.sub_image_iv)
    SubsamplingScaleImageView subImageIv;

    /**
     * Vertical centre of the tiled view, recorded when its image finishes loading; centered
     * compares later centres against it.
     */
    private float centerY;
    private boolean centered;

    public ImagePreviewFragment() {
        longImage = false;
        centered = true;
    }

    /**
     * The only argument is the path, read back in onCreate.
     */
    public static ImagePreviewFragment newInstance(String imagePath) {
        Bundle args = new Bundle();
        args.putString("imagePath", imagePath);
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The literal "avatar" stands for the bundled default avatar rather than a file.
        if ("avatar".equals(path)) {
            imageIv.setImageResource(R.drawable.default_avatar);
            return;
        }

        // Width is at index 0 and height at index 1, matching how they are passed to
        // ImageSource.dimensions later.
        final int[] size = ImageUtil.getImageSizeFromPath(path);

        if (ImageUtil.getExtensionForPath(path).equalsIgnoreCase("gif")) {
            Glide.with(this)
                    .asGif()
                    .load(path)
                    .apply(glideOptions)
                    .into(imageIv);
        } else {
            // ratio exceeds 1 exactly when the image's height-to-width is larger than the
            // screen's. For a 1080x4000 image on a 1080x1920 screen: 3.70 - 1.78 + 1 = 2.93.
            final float ratio = (size[1] * 1.0f / size[0]) - (DensityUtil.getScreenHeight(requireContext()) * 1.0f
                    / DensityUtil.getScreenWidth(requireContext())) + 1;

            Glide.with(this)
                    .load(path)
                    .apply(glideOptions)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            imageIv.setImageDrawable(resource);

                            // A long image needs both a taller aspect than the screen and a pixel
                            // height above the screen height. The tiled view is loaded after a
                            // delay, while the Glide drawable is already showing.
                            if (ratio > 1 && size[1] > DensityUtil.getScreenHeight(requireContext())) {
                                (imageIv).postDelayed(() -> loadLongImage(path, size), 500);
                                longImage = true;
                            } else {
                                longImage = false;
                            }
                        }
                    });
        }
    }

    @SuppressLint("CheckResult")
    private void loadLongImage(String path, int[] size) {
        // Very tall images get a downscaled preview built off the main thread. The file name comes
        // from the source's MD5, so a later preview of the same file reuses the existing
        // thumbnail.
        if (size[1] >= 8000) {
            loadDisposable = Observable.create((ObservableOnSubscribe<String>) emitter -> {
                File file = StorageDirs.thumbnailFile(Md5Util.md5(new File(path)) + ".jpg");

                if (!file.exists()) {
                    ImageUtil.compressPathToSmallFile(path, file);
                }

                emitter.onNext(file.getAbsolutePath());
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            previewPath -> {
                                subImageIv.setVisibility(View.VISIBLE);
                                subImageIv.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START);

                                // Images wider than tall are shown at 90 degrees in the tiled
                                // view.
                                if (size[0] > size[1]) {
                                    subImageIv.setOrientation(SubsamplingScaleImageView.ORIENTATION_90);
                                }

                                // The full image is given with its known dimensions, and the
                                // thumbnail is given as its preview.
                                subImageIv.setImage(ImageSource.uri(path).dimensions(size[0], size[1]), ImageSource.uri(previewPath));
                            },
                            throwable -> {
                                LogUtils.logInfo("加载长图失败：" + throwable.getMessage());
                            }
                    );
        } else {
            subImageIv.setVisibility(View.VISIBLE);
            subImageIv.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START);

            if (size[0] > size[1]) {
                subImageIv.setOrientation(SubsamplingScaleImageView.ORIENTATION_90);
            }

            // Below the threshold the source is loaded directly, with no preview.
            subImageIv.setImage(ImageSource.uri(path));
        }
    }

    public boolean isCentered() {
        return centered;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound from the inflated layout before anything touches imageIv or subImageIv.
        ButterKnife.bind(this, requireView());

        imageIv.resetState();

        // Glide decodes at most at screen size and falls back to an error drawable; these options
        // must exist before loadImage runs below.
        glideOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(DensityUtil.getScreenWidth(requireContext()), DensityUtil.getScreenHeight(requireContext()))
                .error(R.drawable.img_tulie)
                .fitCenter();

        subImageIv.setOnStateChangedListener(new SubsamplingScaleImageView.OnStateChangedListener() {
            @Override
            public void onScaleChanged(float newScale, int origin) {

            }

            @Override
            public void onCenterChanged(PointF newCenter, int origin) {
                // True only while the tiled view's centre y equals the one captured on load, so
                // any vertical pan makes it false until the view is panned back exactly.
                centered = centerY == newCenter.y;
            }
        });

        subImageIv.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onImageLoaded() {
                centerY = subImageIv.getState().getCenter().y;
            }

            @Override
            public void onPreviewLoadError(Exception e) {

            }

            @Override
            public void onImageLoadError(Exception e) {

            }

            @Override
            public void onTileLoadError(Exception e) {

            }

            @Override
            public void onPreviewReleased() {

            }
        });

        loadImage(imagePath);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imagePath = getArguments().getString("imagePath");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.album_fragment_image_preview, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending thumbnail job so its callback does not touch views after the fragment
        // is destroyed.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    public boolean isLongImage() {
        return longImage;
    }

    /**
     * 图片是否被缩放
     */
    public boolean isZoomed() {
        // Long images always report not zoomed; otherwise a PhotoView scale above 1 counts as
        // zoomed.
        if (longImage) {
            return false;
        } else {
            return !(imageIv.getScale() <= 1);
        }
    }
}
