/*
 * Fills in and prepares MediaBean objects for local image and video files. The async methods wrap
 * the blocking createMediaBean and fillMediaInfo in RxJava observables that run on the io
 * scheduler and deliver on the Android main thread. fillMediaInfo sets the path, name, mime type
 * and size. It then measures videos with MediaMetadataRetriever, and images from EXIF data, file
 * headers or a blocking Glide load. compressImageBean and extractVideoInfo write MD5-named JPEG
 * files into the publish directories and point the bean's path or thumbnailPath at them.
 */
package com.syralia.base.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bumptech.glide.Glide;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.comp.base.ui.UriUtils;
import com.syralia.lib.base.util.Md5Util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MediaBeanHelper {

    public static Observable<MediaBean> loadMediaBeanAsync(MediaBean mediaBean) {
        return Observable.create((ObservableEmitter<MediaBean> emitter) -> {
                    File f = UriUtils.uriToFile(mediaBean.getUri());
                    // An unresolvable URI throws inside create(), which RxJava delivers to the
                    // subscriber's onError instead of letting it escape on the io thread.
                    if (f == null) {
                        throw new IOException("404");
                    }
                    emitter.onNext(fillMediaInfo(mediaBean, f.getAbsolutePath()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 这是一个耗时操作
     */
    public static Observable<MediaBean> createMediaBeanAsync(String path) {
        return Observable
                .create((ObservableEmitter<MediaBean> e) -> e.onNext(createMediaBean(path)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<List<MediaBean>> createMediaBeansAsync(List<String> paths) {
        // toList() gathers one bean per path, in input order, and emits the whole list once the
        // last path is processed; an empty path list yields an empty list.
        return Observable.fromIterable(paths)
                .map(MediaBeanHelper::createMediaBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toList()
                .toObservable();
    }

    @WorkerThread
    public static MediaBean fillMediaInfo(MediaBean mediaBean, @NonNull String path) {
        mediaBean.path = path;
        // originalPath keeps the incoming path; compressImageBean later replaces path but leaves
        // this field alone.
        mediaBean.originalPath = mediaBean.path;
        mediaBean.title = new File(path).getName();
        mediaBean.mimeType = FileUtils.getMimeType(path, "image/jpeg");
        mediaBean.size = new File(path).length();

        if (mediaBean.mimeType.startsWith("video")) {
            // When the caller already supplied duration, width and height, they are kept and the
            // retriever is not opened.
            if (mediaBean.duration > 0 && mediaBean.width > 0 && mediaBean.height > 0) {
                return mediaBean;
            }

            // 视频需要获取 宽高、时长、首帧
            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(mediaBean.path);
                // A missing duration makes parseInt throw, and a null frame throws on getWidth;
                // both are RuntimeExceptions caught below, leaving whatever fields were set before
                // the failure.
                mediaBean.duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(0);
                mediaBean.width = bitmap.getWidth();
                mediaBean.height = bitmap.getHeight();
                mediaMetadataRetriever.release();
                bitmap.recycle();
            } catch (RuntimeException | java.io.IOException e) {
                e.printStackTrace();
            }
        } else if (mediaBean.mimeType.startsWith("image")) {
            // 处理照片的旋转
            if (mediaBean.mimeType.equals("image/jpeg")) {
                // Only JPEGs are checked for EXIF rotation; the file is rotated in place, so path
                // stays the same, and known sizes are swapped for 90 or 270, so 1080x1920 becomes
                // 1920x1080.
                int orientation = ImageUtil.getExifRotation(mediaBean.path);
                if (orientation != 0) {
                    ImageUtil.rotateImageFile(mediaBean.path, orientation);
                    // 注意，如果我们经过旋转，路径并没有变化，所以就可以再把宽高切换一下就好了
                    if (mediaBean.width > 0 && mediaBean.height > 0) {
                        if (orientation == 90 || orientation == 270) {
                            int temp = mediaBean.width;
                            mediaBean.width = mediaBean.height;
                            mediaBean.height = temp;
                        }
                    }
                }
            }

            if (mediaBean.width > 0 && mediaBean.height > 0) {
                return mediaBean;
            }

            // 从图片中获取宽高(如果没有设置宽高)
            int[] imageSizes = ImageUtil.getImageSizeFromPath(path);
            // The header read comes first, and Glide decodes only when it yields a non-positive
            // width or height; if Glide fails too, width and height keep their earlier values.
            if (imageSizes[0] > 0 && imageSizes[1] > 0) {
                mediaBean.width = imageSizes[0];
                mediaBean.height = imageSizes[1];
            } else {
                // 尝试用 Glide 加载获取
                try {
                    // This blocking get must not run on the main thread. That matches the @WorkerThread
                    // worker-thread annotation.
                    Drawable drawable = Glide.with(BaseApplication.getAppContext())
                            .load(mediaBean.path)
                            .submit()
                            .get();
                    mediaBean.width = drawable.getIntrinsicWidth();
                    mediaBean.height = drawable.getIntrinsicHeight();
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return mediaBean;
    }

    /**
     * 从给定的文件路径创建对象，将会自动获取对象的 mimeType 以及 宽高，大小
     * 视频还会获取时长
     */
    @WorkerThread
    public static MediaBean createMediaBean(String path) {
        MediaBean mediaBean = new MediaBean();

        return fillMediaInfo(mediaBean, path);
    }

    /**
     * Examples: null gives "jpg", "image/png" gives "png" through MimeTypeMap, a video type
     * unknown to MimeTypeMap gives "mp4", and "audio/mpeg" gives "jpg".
     */
    public static String getMediaFileExtension(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return "jpg";
        }

        if (mimeType.startsWith("image")) {
            return getExtensionFromMime(mimeType, "jpg");
        } else if (mimeType.startsWith("video")) {
            return getExtensionFromMime(mimeType, "mp4");
        }

        return "jpg";
    }

    public static String getExtensionFromMime(String mimeType, String defaultExt) {
        if (TextUtils.isEmpty(mimeType)) {
            return defaultExt;
        }

        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (TextUtils.isEmpty(extension)) {
            return defaultExt;
        }

        return extension;
    }

    /**
     * Caps the size at 1920 while keeping orientation. A normal ratio scales so the long side
     * becomes 1920. An extreme ratio, where the long side is over twice the short one, scales so
     * the short side becomes 1920, or stays unchanged if the short side is already at most 1920.
     * Integer division truncates.
     */
    public static int[] computeScaledSize(int[] sizes) {
        int min = Math.min(sizes[0], sizes[1]);
        int max = Math.max(sizes[0], sizes[1]);
        // Square input counts as horizontal, so the larger value goes first; with equal sides that
        // makes no difference.
        boolean isVertical = sizes[1] > sizes[0];
        boolean isExtremeRatio = max > min * 2;

        // Traces: 4000x3000 gives 1920x1440; 3000x1600 gives 1920x1024; 2000x5000 is extreme and
        // gives 1920x4800; 1000x5000 and 1600x1200 are returned unchanged.
        if (max > 1920) {
            if (min > 1920) {
                if (isExtremeRatio) {
                    max = max * 1920 / min;
                    min = 1920;
                } else {
                    min = min * 1920 / max;
                    max = 1920;
                }
            } else if (!isExtremeRatio) {
                min = min * 1920 / max;
                max = 1920;
            }
        }

        return new int[] {
                isVertical ? min : max,
                isVertical ? max : min
        };
    }

    /**
     * 在此类中会临时产生两份数据，建议在子线程中进行
     *
     * 会修改 MediaBean 中的 path 地址和 thumbnailPath 地址
     *
     * 因为我们会将结果保存至磁盘中，所以可能会抛出异常
     */
    public static void compressImageBean(MediaBean mediaBean) throws Exception {
        String sourcePath = mediaBean.path;
        if (TextUtils.isEmpty(sourcePath)) {
            File file = UriUtils.uriToFile(mediaBean.getUri());
            if (file != null) {
                sourcePath = file.getAbsolutePath();
            }
        }

        if (TextUtils.isEmpty(sourcePath)) {
            throw new IOException("无法找到图片文件");
        }

        int[] imageWH = ImageUtil.getImageSizeFromPath(sourcePath);
        mediaBean.width = imageWH[0];
        mediaBean.height = imageWH[1];

        // The bean's size is overwritten with the scaled target rather than measured from the JPEG
        // written below.
        int[] scaledWH = computeScaledSize(new int[] {mediaBean.width, mediaBean.height});
        mediaBean.width = scaledWH[0];
        mediaBean.height = scaledWH[1];

        final byte[] compress = ImageUtil.compressPathWithSizeToBytes(sourcePath, scaledWH);
        // Naming by the MD5 of the compressed bytes makes identical output map to the same file
        // name.
        final File file = new File(SyraliaStorage.getPublishCompressDirectory(), Md5Util.getBytesMd5(compress) + ".jpg");
        if (!file.exists()) {
            file.createNewFile();
        }
        FileUtils.writeBytes(compress, file);
        mediaBean.path = file.getAbsolutePath();
        mediaBean.size = file.length();

        // The thumbnail is built from mediaBean.path, which now points at the compressed file, so
        // this step must stay after the path update.
        final byte[] thumbnail = ImageUtil.compressPathToSmallBytes(mediaBean.path);
        final File thumbnailFile = new File(SyraliaStorage.getPublishThumbnailDirectory(), Md5Util.getBytesMd5(thumbnail) + ".jpg");
        if (!thumbnailFile.exists()) {
            thumbnailFile.createNewFile();
        }
        FileUtils.writeBytes(thumbnail, thumbnailFile);
        mediaBean.thumbnailPath = thumbnailFile.getAbsolutePath();
    }

    /**
     * Unlike fillMediaInfo, failures here propagate to the caller: a missing path throws
     * IOException, and a missing duration or frame throws from parseInt or getWidth.
     */
    public static void extractVideoInfo(MediaBean mediaBean) throws Exception {
        String sourcePath = mediaBean.path;
        if (TextUtils.isEmpty(sourcePath)) {
            File file = UriUtils.uriToFile(mediaBean.getUri());
            if (file != null) {
                sourcePath = file.getAbsolutePath();
            }
        }

        if (TextUtils.isEmpty(sourcePath)) {
            throw new IOException("无法找到视频文件");
        }

        mediaBean.path = sourcePath;
        mediaBean.size = new File(sourcePath).length();

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(mediaBean.path);
        mediaBean.duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(0);
        mediaBean.width = bitmap.getWidth();
        mediaBean.height = bitmap.getHeight();

        // The frame is compressed into the thumbnail before recycle() below; a null or empty
        // result leaves thumbnailPath unchanged.
        final byte[] thumbnail = ImageUtil.compressBitmapToSmallBytes(bitmap);
        if (thumbnail != null && thumbnail.length > 0) {
            final File thumbnailFile = new File(SyraliaStorage.getPublishThumbnailDirectory(), Md5Util.getBytesMd5(thumbnail) + ".jpg");
            if (!thumbnailFile.exists()) {
                thumbnailFile.createNewFile();
            }
            FileUtils.writeBytes(thumbnail, thumbnailFile);
            mediaBean.thumbnailPath = thumbnailFile.getAbsolutePath();
        }
        mediaMetadataRetriever.release();
        bitmap.recycle();
    }
}
