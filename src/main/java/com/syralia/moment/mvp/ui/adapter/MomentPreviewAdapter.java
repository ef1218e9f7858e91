/*
 * A ViewPager adapter that builds one full-screen image page per ImageExt and offers a long-press
 * menu with transfer, save, edit and QR-scan actions. Each page runs two loads at once: a quick
 * thumbnail into a PhotoView, and an io-thread fetch of the full file (a local path, or a Glide
 * download of the URL). The full file is recorded in fileCache and then shown. Images taller than
 * the screen's aspect allows are handed on to a tiled SubsamplingScaleImageView. The per-position
 * SparseArrays photoViews and centeredFlags are exposed so the hosting screen can query each
 * page's state.
 */
package com.syralia.moment.mvp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.zxing.Result;
import com.syralia.base.BaseApplication;
import com.syralia.base.listener.DoubleTouchListener;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.PhotoView;
import com.syralia.comp.base.bean.media.Image;
import com.syralia.comp.base.bean.media.ImageExt;
import com.syralia.comp.base.e.DoubleClickListener;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.qrcode.util.ClipboardUtil;
import com.syralia.comp.qrcode.decode.QrDecodeCallback;
import com.syralia.comp.qrcode.decode.QrDecodeTask;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.moment.R;
import com.syralia.moment.mvp.ui.activity.MomentPreviewActivity;
import com.syralia.moment.mvp.ui.fragment.PreviewImageView;
import com.syralia.moment.mvp.ui.view.MomentPreviewImageContainer;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MomentPreviewAdapter extends PagerAdapter {

    private static final String TAG = "MomentPreviewImageViewP";

    private Context context;
    private List<ImageExt> images;
    /**
     * Full-size files keyed by local path or by URL, using the same key rule as getFileAt; it is
     * written on the io thread and read on the main thread, hence every access locks it.
     */
    private HashMap<String, File> fileCache = new HashMap<>();
    /**
     * Shared Glide options for thumbnail and full-file loads; loadImage switches its transform
     * between fitCenter and centerInside per image.
     */
    private RequestOptions requestOptions;

    private OnImageActionListener actionListener;
    private PreviewImageView.OnImageLongClickListener previewListener;
    private View.OnLongClickListener longClickListener;
    private PhotoView.OnScaleStateChangeListener scaleStateListener;
    private DoubleClickListener doubleClickListener;
    /**
     * The menu currently on screen; a successful QR decode dismisses it and replaces it with the
     * scan-result menu.
     */
    private ConfirmDialog dialog;

    /**
     * Per page, true while the tile view's center y still equals the value recorded when its image
     * loaded; every page starts out true in instantiateItem.
     */
    private SparseArray<Boolean> centeredFlags = new SparseArray<>();
    /**
     * The tile view's center y captured in onImageLoaded, the baseline against which
     * onCenterChanged compares.
     */
    private SparseArray<Float> centerYs = new SparseArray<>();
    private String scanLabel, saveLabel, transferLabel, editLabel;
    /**
     * When this equals 4, showPhotoMenu leaves out the edit item.
     */
    private int pageType;
    /**
     * Per position: the PhotoView once a normal image is shown in it, or null when the page
     * switched to the tiled view.
     */
    private SparseArray<PhotoView> photoViews = new SparseArray<>();
    private MomentPreviewImageContainer container;

    public MomentPreviewAdapter(Context context, MomentPreviewImageContainer container) {
        this.context = context;
        this.container = container;
        scanLabel = ResourceUtils.getString3(context, R.string.base_scan_qrcode);
        saveLabel = ResourceUtils.getString3(context, R.string.base_save_pic);
        transferLabel = ResourceUtils.getString3(context, R.string.base_transfer);
        editLabel = ResourceUtils.getString3(context, R.string.album_edit);
        // DATA keeps the downloaded source bytes in the disk cache, and the override caps decoding
        // at screen size; the error drawable is the same one used for manual failure handling
        // below.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(DensityUtil.getScreenWidth(context), DensityUtil.getScreenHeight(context))
                .centerInside()
                .placeholder(R.drawable.moment_ic_image_default)
                .error(R.drawable.img_tulie);

    }

    /**
     * POSITION_NONE makes ViewPager destroy and re-instantiate every page on notifyDataSetChanged,
     * so setImages always rebuilds pages and restarts their loads.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Resolves the full-size file for a page off the main thread and then shows it via loadImage;
     * its success handler marks the PhotoView so that a late thumbnail cannot replace the full
     * image.
     */
    @SuppressLint("CheckResult")
    private void loadOriginal(int position, PhotoView photoView, ProgressBar progress, SubsamplingScaleImageView tileView) {
        Observable
                .create(e -> {
                    ImageExt image = images.get(position);
                    //先检查本地有没有
                    if(!TextUtils.isEmpty(image.getPath()) && new File(image.getPath()).exists()){
                        File file = new File(image.getPath());
                        // The key is the local path here but the URL in the download branch,
                        // matching the two lookups in getFileAt.
                        synchronized (fileCache) {
                            fileCache.put(image.getPath(), file);
                        }
                        e.onNext(file);
                    }else {
                        // No usable local file, so the image is fetched from its URL with fixed
                        // request headers and kept at original size.
                        GlideUrl glideUrl = new GlideUrl(images.get(position).getUrl(), new LazyHeaders.Builder()
                                .addHeader("Referer", "https://referer.example/")
                                .addHeader("User-Agent", RequestHeadInterceptor.USER_AGENT)
                                .addHeader("Content-Type", "image/jpeg")
                                .build());
                        FutureTarget<File> futureTarget = Glide.with(context)
                                .downloadOnly()
                                .load(glideUrl)
                                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        // FutureTarget.get blocks until Glide finishes the download, which is why
                        // the whole create block is subscribed on Schedulers.io; a download
                        // failure throws here and reaches the error consumer.
                        File file = futureTarget.get();
                        synchronized (fileCache) {
                            fileCache.put(images.get(position).getUrl(), file);
                        }
                        e.onNext(file);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(obj -> {
                    File file = (File) obj;
                    // Read by loadThumbnail's target: once this tag is "true", a thumbnail
                    // arriving later is ignored.
                    photoView.setTag(R.id.moment_preview_photo_origin, "true");
                    progress.setVisibility(View.GONE);
                    loadImage(position, file, photoView, tileView);
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progress.setVisibility(View.GONE);
                        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        photoView.setImageResource(R.drawable.img_tulie);
                    }
                });
    }

    /**
     * Shows a reduced preview while loadOriginal runs; it returns early when the full image is
     * already set, when a local file exists (the original will appear without a download), or when
     * there is no thumbnail URL.
     */
    private void loadThumbnail(int position, PhotoView photoView) {
        ImageExt image = images.get(position);

        // The cast unboxes the tag, so instantiateItem must set moment_photo_key to false before
        // calling this method.
        if ((boolean) photoView.getTag(R.id.moment_photo_key)){
            return;
        }
        if(!TextUtils.isEmpty(image.getPath()) && new File(image.getPath()).exists()){
            return;
        }
        String thumbnail = image.getThumbnail();
        if(TextUtils.isEmpty(thumbnail)){
            return;
        }
        LogUtils.logInfo(images.get(position).getThumbnail());
        GlideUrl glideUrl = new GlideUrl(thumbnail, new LazyHeaders.Builder()
                .addHeader("Referer", "https://referer.example/")
                .addHeader("User-Agent", RequestHeadInterceptor.USER_AGENT)
                .addHeader("Content-Type", "image/jpeg")
                .build());
        Glide.with(context).load(glideUrl).apply(requestOptions).into(new CustomTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Guards against the thumbnail finishing after the original, which would overwrite
                // the sharper image.
                if("true".equals(photoView.getTag(R.id.moment_preview_photo_origin))){
                    return;
                }
                photoView.setImageDrawable(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }


    /**
     * Tries to decode a QR code from the file; on success it swaps the standard menu for one that
     * adds a scan item, and on failure it leaves the standard menu as it is.
     */
    private void scanQrCode(File file, String path) {
        QrDecodeTask task = new QrDecodeTask(file.getPath(), new QrDecodeCallback() {
            @Override
            public void onDecodeSuccess(Result result) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                String[] labels = new String[]{
                        transferLabel, scanLabel, saveLabel
                };
                dialog = new ConfirmDialog(context)
                        .setItems(labels)
                        .setOnItemClickListener((adapter, view, position) -> {
                            // Indexes follow the labels array: 0 transfer, 1 scan (copies the
                            // decoded text to the clipboard), 2 save; in showPhotoMenu, save is
                            // index 1 instead.
                            switch (position) {
                                case 1:
                                    ClipboardUtil.copyText(result.getText());
                                    break;
                                case 0:
                                    if (actionListener != null) {
                                        actionListener.onImageAction(file, path, false);
                                    }
                                    break;
                                case 2:
                                    RouteNavigator.addWaterMark(0, 2, path);
                                    break;
                                default:
                                    break;
                            }
                        });
                dialog.show();
            }

            @Override
            public void onDecodeFailed(int code, String message) {

            }
        });
        // The task's run() is called directly on the caller's thread rather than being submitted
        // elsewhere.
        task.run();
    }

    /**
     * Reads the file's pixel size and loads it into the PhotoView, then decides whether the page
     * also needs the tiled view for very tall images.
     */
    private void loadImage(int position, File file, PhotoView photoView, SubsamplingScaleImageView tileView) {
        final int[] size = ImageUtil.getImageSizeFromPath(file.getPath());
        // Greater than 1 exactly when the image's height/width exceeds the screen's; e.g. a
        // 1080x4000 image on a 1080x2340 screen gives 3.70 - 2.17 + 1 = 2.54.
        final float ratio = 1.0f * size[1] / size[0] - DensityUtil.getScreenHeight(context) * 1.0f / DensityUtil.getScreenWidth(context) + 1.0f;
        // Images wider than half the screen are scaled to fit; narrower ones are only ever scaled
        // down, never enlarged.
        if (size[0] > DensityUtil.getScreenWidth(BaseApplication.getAppContext()) / 2) {
            requestOptions.fitCenter();
        } else {
            requestOptions.centerInside();
        }
        Glide.with(context).load(file).apply(requestOptions).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Marks the page as showing its full image, so a later loadThumbnail call on this
                // view returns at once.
                photoView.setTag(R.id.moment_photo_key, true);
                photoView.setImageDrawable(resource);
                // Tall-aspect images that are also taller than the screen in pixels go to the
                // tiled view, and their photoViews slot is cleared; all others keep the PhotoView.
                // In the 1080x4000 example, 4000 > 2340 so it tiles.
                if (ratio > 1.0f && size[1] > DensityUtil.getScreenHeight(context)) {
                    photoViews.put(position, null);
                    // The tiled setup runs 500 ms after the PhotoView shows the scaled image; by
                    // then the PhotoView already displays that image underneath.
                    tileView.postDelayed(() -> setTiledImage(size, file, tileView), 500);
                } else {
                    photoViews.put(position, photoView);
                }
            }

            // Decoding the local file failed: the error drawable replaces whatever thumbnail was
            // showing.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                photoView.setImageResource(R.drawable.img_tulie);
            }
        });
    }

    /**
     * Makes the tile view visible and gives it the full file; the 8000-pixel height threshold
     * decides whether a compressed preview is built first on the io thread.
     */
    private void setTiledImage(final int[] size, File file, SubsamplingScaleImageView tileView) {
        //超长图先生成压缩后的预览图，再分块加载原图
        if (size[1] >= 8000) {
            Observable
                    .create(e -> {
                        //缩略图
                        File tempFile = StorageDirs.thumbnailFile(Md5Util.md5(file) + ".jpg");
                        // The preview's name comes from the file's MD5, so the same image reuses
                        // an existing preview instead of compressing it again.
                        if (!tempFile.exists()) {
                            ImageUtil.compressPathToSmallFile(file.getPath(), tempFile);
                        }
                        e.onNext(tempFile);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(obj -> {
                        File tempFile = (File) obj;
                        tileView.setVisibility(View.VISIBLE);
                        tileView.setMinimumScaleType(4);
                        // Rotates the tiled display 90 degrees when the image is wider than tall.
                        if (size[0] > size[1]) {
                            tileView.setOrientation(SubsamplingScaleImageView.ORIENTATION_90);
                        }
                        // The second source is shown as a low-resolution preview while the full
                        // image is decoded in tiles; the given dimensions let the view lay out
                        // before the decode finishes.
                        tileView.setImage(ImageSource
                                .uri(file.getAbsolutePath())
                                .dimensions(size[0], size[1]), ImageSource.uri(tempFile.getAbsolutePath()));
                    }, throwable -> LogUtils.logInfo(throwable.getMessage()));
        } else {
            // Below 8000 pixels of height, the full file is given straight to the tile view with
            // no separate preview.
            tileView.setVisibility(View.VISIBLE);
            tileView.setMinimumScaleType(4);
            if (size[0] > size[1]) {
                tileView.setOrientation(SubsamplingScaleImageView.ORIENTATION_90);
            }
            tileView.setImage(ImageSource.uri(file.getAbsolutePath()));
        }
    }

    /**
     * Does nothing until loadOriginal has cached the page's file, so a long press during download
     * shows no menu.
     */
    public void showMenuForPosition(int position){
        File file = getFileAt(position);
        if(file == null) return;
        showPhotoMenu(file, images.get(position).getUrl());
    }

    /**
     * Replacing the list triggers a full page rebuild because of getItemPosition; fileCache and
     * the per-position arrays are not cleared here.
     */
    public void setImages(List<ImageExt> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setDoubleClickListener(DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    public void setPreviewListener(PreviewImageView.OnImageLongClickListener previewListener) {
        this.previewListener = previewListener;
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setScaleStateListener(PhotoView.OnScaleStateChangeListener scaleStateListener) {
        this.scaleStateListener = scaleStateListener;
    }

    public void setActionListener(OnImageActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Invoked by the transfer item of both menus with the cached file and the image URL; local is
     * always false from this class.
     */
    public interface OnImageActionListener {
        void onImageAction(File file, String path, boolean local);
    }

    /**
     * Shows the standard menu, then immediately starts a QR decode that may replace it; always
     * returns false.
     */
    public boolean showPhotoMenu(File file, String path) {
        List<String> labels = new ArrayList<>();
        labels.add(transferLabel);
        labels.add(saveLabel);
        String[] items;
        // Unless pageType is 4, edit is appended as the third item, so case 2 below can only be
        // chosen when it is present.
        if (pageType != 4) {
            labels.add(editLabel);
            items = labels.toArray(new String[0]);

        } else {
            items = labels.toArray(new String[0]);
        }
        // Indexes follow the labels order: 0 transfer, 1 save, 2 edit.
        this.dialog = new ConfirmDialog(this.context).setItems(items).setOnItemClickListener((adapter, view, position) -> {
            switch (position) {
                case 0:
                    if (actionListener != null) {
                        actionListener.onImageAction(file, path, false);
                    }
                    break;
                case 1:
                    RouteNavigator.addWaterMark(0, 2, path);
                    break;
                case 2:
                    RouteNavigator.openPhotoEditorDefault(0, file.getAbsolutePath(), null);
                    break;
                default:
                    break;
            }
        });
        this.dialog.show();

        // Runs after dialog.show(), so a successful decode dismisses the menu just shown and puts
        // up the scan-result menu in its place.
        scanQrCode(file, path);
        return false;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page's FrameLayout itself, so the page key and its view are
        // the same object.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Zero until setImages is called with a list.
        return images == null ? 0 : images.size();
    }

    /**
     * Builds a black FrameLayout page with three layers (PhotoView, a hidden tile view, and a
     * centered spinner), wires gestures according to the host, then starts the thumbnail and
     * full-file loads.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        FrameLayout frameLayout = new FrameLayout(context);
        PhotoView photoView = new PhotoView(context);
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        photoView.initZoom();
        // The double-click wrapper is only attached if a listener is already set at this point; a
        // listener set later reaches only pages built afterwards.
        if (doubleClickListener != null) {
            photoView.setOnDoubleClickListener(new com.syralia.base.view.DoubleClickListener() {
                @Override
                public void onSingleClick(View v) {

                }

                @Override
                public void onDoubleClick(View v) {
                    if (doubleClickListener != null) {
                        doubleClickListener.onDoubleClick(v);
                    }
                }
            });
        }
        // Always attached; it forwards scale changes to whichever scaleStateListener is current
        // when the event fires.
        photoView.setOnScaleStateChangeListener(new PhotoView.OnScaleStateChangeListener() {
            @Override
            public void onScaleStateChanged(boolean isBig) {
                if (scaleStateListener != null) {
                    scaleStateListener.onScaleStateChanged(isBig);
                }
            }
        });
        photoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(photoView);

        // Hidden until setTiledImage shows it; it sits above the PhotoView, so once visible it
        // receives the touches.
        SubsamplingScaleImageView tileView = new SubsamplingScaleImageView(context);
        tileView.setVisibility(View.GONE);
        centeredFlags.put(position, true);
        tileView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onImageLoaded() {
                // Stores the starting center y, the baseline for later onCenterChanged
                // comparisons.
                centerYs.put(position, tileView.getState().getCenter().y);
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
        // A double tap on the tiled view reports a zoomed-out state (false), along with the
        // double-click callback.
        tileView.setOnTouchListener(new DoubleTouchListener(){
            @Override
            public void onDoubleTap(View v, MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(v);
                }
                if (scaleStateListener != null) {
                    scaleStateListener.onScaleStateChanged(false);
                }
            }

            @Override
            public void onSingleTap(View v, MotionEvent e) {
            }
        });
        tileView.setOnStateChangedListener(new SubsamplingScaleImageView.OnStateChangedListener() {
            @Override
            public void onScaleChanged(float newScale, int origin) {
                DisplayMetrics m = context.getResources().getDisplayMetrics();
                // The mean display density divided by 160; e.g. 480 xdpi and ydpi give 3.0, and
                // scales at or above it report isBig true.
                float DEFAULT_MIN_SCALE = (m.xdpi + m.ydpi) / 2 / 160;
                if (scaleStateListener != null) {
                    scaleStateListener.onScaleStateChanged(newScale >= DEFAULT_MIN_SCALE);
                }
            }

            @Override
            public void onCenterChanged(PointF newCenter, int origin) {
                Float state = centerYs.get(position);
                if (state == null) {
                    return;
                }
                // Exact float equality, so any vertical pan from the loaded position sets the flag
                // to false, and returning to exactly the same y sets it back to true.
                centeredFlags.put(position, state.floatValue() == newCenter.y);
            }
        });
        tileView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(tileView);

        // A 40dp spinner centered over the page; loadOriginal hides it on success or failure.
        ProgressBar progress = new ProgressBar(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dp2px(context, 40), DensityUtil.dp2px(context, 40));
        params.gravity = Gravity.CENTER;
        progress.setLayoutParams(params);
        progress.setIndeterminateTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.blue_3bc3ff)));
        frameLayout.addView(progress);

        container.addView(frameLayout);

        // In preview modes 2 and 4, a click on either view finishes the hosting activity; both
        // lambdas then clear only the PhotoView's click listener.
        if (context instanceof MomentPreviewActivity && ((MomentPreviewActivity) context).previewMode == 2) {
            photoView.setOnClickListener(v -> {
                if (this.container != null) {
                    this.container.getActivity().finish();
                }
                photoView.setOnClickListener(null);
            });
            tileView.setOnClickListener(v -> {
                if (this.container != null) {
                    this.container.getActivity().finish();
                }
                photoView.setOnClickListener(null);
            });
        } else if (context instanceof MomentPreviewActivity && ((MomentPreviewActivity) context).previewMode == 4) {
            photoView.setOnClickListener(v -> {
                if (this.container != null) {
                    this.container.getActivity().finish();
                }
                photoView.setOnClickListener(null);
            });
            tileView.setOnClickListener(v -> {
                if (this.container != null) {
                    this.container.getActivity().finish();
                }
                photoView.setOnClickListener(null);
            });

        } else if (context instanceof MomentPreviewActivity && this.container != null) {
            // Any other mode inside MomentPreviewActivity exits through the container; if the
            // container is null, neither view gets a click listener.
            photoView.setOnClickListener(view -> this.container.exitPreview());
            tileView.setOnClickListener(view -> this.container.exitPreview());
        } else if (!(context instanceof MomentPreviewActivity)) {
            // Outside MomentPreviewActivity, long presses are forwarded instead of clicks, and the
            // tile view forwards only to previewListener.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onLongClick(v);
                    }
                    if (previewListener != null) {
                        previewListener.onImageLongClick(null);
                    }
                    // Returning false leaves the long press unconsumed, so other handlers on the
                    // view can still react.
                    return false;
                }
            });
           tileView.setOnLongClickListener(new View.OnLongClickListener() {
               @Override
               public boolean onLongClick(View v) {
                   if (previewListener != null) {
                       previewListener.onImageLongClick(null);
                   }
                   return false;
               }
           });

        }
        // Must come before loadThumbnail, which unboxes this tag.
        photoView.setTag(R.id.moment_photo_key, false);

        // Both loads start together; the original tag set by loadOriginal decides which result
        // wins when the thumbnail finishes late.
        loadThumbnail(position, photoView);
        loadOriginal(position, photoView, progress, tileView);
        frameLayout.setBackgroundColor(Color.BLACK);
        return frameLayout;
    }

    /**
     * Returns the full-size file recorded by loadOriginal, or null if images is unset or the load
     * has not finished; a position outside the list throws from List.get.
     */
    public File getFileAt(int position) {
        if (images == null) {
            return null;
        }
        Image image = images.get(position);
        if(image instanceof ImageExt){
            ImageExt imageExt = (ImageExt) image;
            // When a local file exists, the entry was stored under its path; otherwise lookup
            // falls through to the URL key.
            if(!TextUtils.isEmpty(imageExt.getPath()) && new File(imageExt.getPath()).exists()){
                synchronized (fileCache) {
                    return fileCache.get(imageExt.getPath());
                }
            }
        }
        synchronized (fileCache) {
            return fileCache.get(image.getUrl());
        }
    }

    /**
     * Returns the live array itself, so callers see entries as loadImage updates them.
     */
    public SparseArray<PhotoView> getPhotoViews() {
        return photoViews;
    }

    /**
     * Also the live array, updated on the main thread by instantiateItem and the tile view's
     * center callbacks.
     */
    public SparseArray<Boolean> getCenteredFlags() {
        return centeredFlags;
    }
}
