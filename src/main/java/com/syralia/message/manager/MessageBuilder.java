/*
 * Builds outgoing attachment messages from local files and prepares their cached copies before
 * sending. createFromMedia and createFileOrMedia turn a media record or a path into an image,
 * video or file message, filling in size, type, dimensions and an MD5 of the file.
 * prepareAttachment later adds a thumbnail and, for images not sent as originals, swaps in a
 * rescaled copy. createAudioMessage and createEmojiMessage do the same work for recordings and
 * custom stickers. Thumbnails are JPEG bytes written to a public cache file named by their MD5 and
 * registered with the setting store together with that path.
 */
package com.syralia.message.manager;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.syralia.album.bean.MimeType;
import com.syralia.base.storage.LanguageDetector;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.MediaBeanHelper;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.util.StringUtil;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.lib.message.bean.message.AttachmentMessage;
import com.syralia.lib.message.bean.message.AudioMessage;
import com.syralia.lib.message.bean.message.EmojiMessage;
import com.syralia.lib.message.bean.message.EmotionExtra;
import com.syralia.lib.message.bean.message.FileMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib.message.bean.message.VideoMessage;
import com.syralia.message.utils.MessageUtils;

import java.io.File;
import java.io.IOException;

public class MessageBuilder {

    /**
     * Fills in only what is missing. A thumbnail is made when no thumbnail path is set. For
     * images, a compressed copy is made when originalPath is empty and the type is not GIF.
     */
    public static void prepareAttachment(AttachmentMessage message) throws IOException {
        if(message instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message;

            // The thumbnail file is named by the MD5 of its bytes, so identical thumbnails land on
            // the same cache file.
            if (TextUtils.isEmpty(imageMessage.getThumbnailPath())) {
                byte[] thumbnail = ImageUtil.compressPathToBytes(message.getPath());
                final String digest = Md5Util.getBytesMd5(thumbnail);
                File thumbnailFile = StorageDirs.publicCacheFile(digest + ".jpg");
                FileUtils.writeBytes(thumbnail, thumbnailFile);
                DatabaseManager.getSettingStore().saveThumbnailBytes(thumbnail, thumbnailFile.getAbsolutePath(), digest);
                imageMessage.setThumbnailPath(thumbnailFile.getAbsolutePath());
            }

            // An empty originalPath marks a non-original send, since createFromMedia stores ""
            // when sendByOrigin is false. GIFs are left as they are.
            if ((TextUtils.isEmpty(imageMessage.getOriginalPath()))
                    && !message.getContentType().equalsIgnoreCase("image/gif")) { // 不是原图，需要压缩
                // 创建保存路径
                File toFile = StorageDirs.namedCacheFile(System.currentTimeMillis() + ".jpg");
                // 压缩
                int[] size = MediaBeanHelper.computeScaledSize(new int[] {imageMessage.getWidth(), imageMessage.getHeight()});
                ImageUtil.compressPathWithSizeToFile(message.getPath(), size, toFile);
                // 一些属性的重新计算
                message.setPath(toFile.getAbsolutePath());
                // Size and dimensions are re-read from the written file rather than taken from the
                // requested size, so they describe exactly what is sent. The file length is
                // narrowed to int.
                message.setSize((int) toFile.length());
                int[] newsize = ImageUtil.getImageSizeFromPath(toFile.getAbsolutePath());
                imageMessage.setWidth(newsize[0]);
                imageMessage.setHeight(newsize[1]);
            }
        } else if (message instanceof VideoMessage) {
            VideoMessage videoMsg = (VideoMessage) message;
            if (TextUtils.isEmpty(videoMsg.getThumbnailPath())) {
                try {
                    // The frame at time 0 becomes the thumbnail. Any RuntimeException from reading
                    // or compressing it is logged, and the message is left without a thumbnail
                    // path.
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(message.getPath());
                    Bitmap frameAtTime = mmr.getFrameAtTime(0);
                    byte[] thumbnail = ImageUtil.compressBitmapToBytes(frameAtTime);
                    final String digest = Md5Util.getBytesMd5(thumbnail);
                    File thumbnailFile = StorageDirs.publicCacheFile(digest + ".jpg");
                    FileUtils.writeBytes(thumbnail, thumbnailFile);
                    DatabaseManager.getSettingStore().saveThumbnailBytes(thumbnail, thumbnailFile.getAbsolutePath(), Md5Util.md5(thumbnailFile));
                    videoMsg.setThumbnailPath(thumbnailFile.getAbsolutePath());

                    mmr.release();
                    frameAtTime.recycle();
                } catch (RuntimeException e) {
                    LogUtils.logInfo(e.getMessage());
                }
            }
        }
    }

    /**
     *
     * @param mediaBean 照片、视频类型都可以
     */
    @WorkerThread
    public static AttachmentMessage createFromMedia(MediaBean mediaBean) {
        // Returns null for an empty path, or for a MIME type that starts with neither "video" nor
        // "image". The MD5 is computed over the whole file, so this does disk I/O on the calling
        // thread. Size and duration are narrowed to int.
        if (TextUtils.isEmpty(mediaBean.path)) {
            return null;
        }
        if (mediaBean.mimeType.startsWith("video")) {
            VideoMessage videoMessage = new VideoMessage();
            videoMessage.setDuration((int) mediaBean.duration);
            videoMessage.setPath(mediaBean.path);
            videoMessage.setContentType(mediaBean.mimeType);
            videoMessage.setSize((int) mediaBean.size);
            videoMessage.setMd5(Md5Util.md5(new File(mediaBean.path)));
            videoMessage.setWidth(mediaBean.width);
            videoMessage.setHeight(mediaBean.height);
            return videoMessage;
        } else if (mediaBean.mimeType.startsWith("image")) {
            ImageMessage imageMessage = new ImageMessage();

            // Stores an empty string rather than the original path so that prepareAttachment
            // treats the image as non-original and compresses it.
            if (mediaBean.sendByOrigin) {
                imageMessage.setOriginalPath(mediaBean.originalPath);
            } else {
                imageMessage.setOriginalPath("");
            }

            imageMessage.setPath(mediaBean.path);
            imageMessage.setFileName(mediaBean.title);
            final String imagemd5;
            imagemd5 = Md5Util.md5(new File(mediaBean.path));
            imageMessage.setContentType(mediaBean.mimeType);
            imageMessage.setSize((int) mediaBean.size);
            imageMessage.setMd5(imagemd5);
            imageMessage.setWidth(mediaBean.width);
            imageMessage.setHeight(mediaBean.height);
            return imageMessage;
        }
        return null;
    }

    /**
     * 构造非原图的图像、影视消息，或   文件消息
     */
    @WorkerThread
    public static AttachmentMessage createFileOrMedia(Boolean image, String path, String fileName) {
        // With image true, any image or video MIME type goes through createFromMedia. With image
        // false, MimeType.belongHere decides. A null image flag always yields a file message.
        // Example: image=true with video/mp4 gives a VideoMessage, while image=null with the same
        // path gives a FileMessage.
        final String mimeType;
        mimeType = FileUtils.getMimeType(path, null);

        boolean ofMedia = image != null && image && mimeType != null && (mimeType.startsWith("image") || mimeType.startsWith("video"));
        boolean ofAll = image != null && !image && MimeType.belongHere(mimeType);

        if (ofAll || ofMedia) {
            // createFromMedia returns null when the bean built from the path has an empty path or
            // an unsupported MIME type, and that null is passed on.
            return createFromMedia(MediaBeanHelper.createMediaBean(path));
        } else {
            FileMessage fileMessage = new FileMessage();
            File file = new File(path);
            fileMessage.setFileName(file.getName());
            fileMessage.setContentType(mimeType);
            fileMessage.setSize((int) file.length());
            final String md5 = Md5Util.md5(file);
            fileMessage.setMd5(md5);
            fileMessage.setPath(file.getPath());
            // The fileName argument is stored as the URL. The ID is the file MD5 only when that
            // argument is non-empty; otherwise it is an empty string.
            fileMessage.setUrl(fileName);
            fileMessage.setId(TextUtils.isEmpty(fileName) ? "" : fileMessage.getMd5());
            return fileMessage;
        }
    }

    @WorkerThread
    public static AudioMessage createAudioMessage(String outputFile, int duration) {
        // Returns null when the path is empty or no file exists there.
        if (TextUtils.isEmpty(outputFile)) {
            return null;
        }

        File convertFile = new File(outputFile);
        if (!convertFile.exists()) {
            return null;
        }

        AudioMessage nativeAudioMessage = new AudioMessage();
        nativeAudioMessage.setDuration(duration);
        nativeAudioMessage.setMd5(Md5Util.md5(convertFile));
        nativeAudioMessage.setSize((int) convertFile.length());
        nativeAudioMessage.setContentType("audio/mp3");

        // The recognition language is the app language normalized by LanguageDetector.
        final String recognizeLang = LocaleManager.getAppLanguage();
        final String shortLang = LanguageDetector.getInstance().normalizeLanguageCode(recognizeLang);
        nativeAudioMessage.setLang(shortLang);
        // 未超过传输上限的不需要密钥
        if (!nativeAudioMessage.isLessThanMaxTransportLimit()) {
            final String secretKey = StringUtil.randomAlphanumeric(16);
            nativeAudioMessage.setSecretKey(secretKey);
        }

        // The recording moves into internal cache under its MD5 name. If a file there already
        // matches that MD5, the copy is skipped and the source file is kept. Either way, the
        // message points at the cache file.
        File toFile = StorageDirs.internalCacheFile(nativeAudioMessage.getMd5() + ".mp3");
        if (!(MessageUtils.isFileMd5Matching(toFile, nativeAudioMessage.getMd5()))) {
            FileUtils.copyFile(convertFile, toFile);
            convertFile.delete();
        }
        nativeAudioMessage.setPath(toFile.getPath());
        return nativeAudioMessage;
    }

    /**
     * Files under 22 KB (22528 bytes) are used byte for byte as their own thumbnail, and larger
     * ones get a compressed thumbnail. The message ID equals the file MD5. The extra bytes are the
     * JSON of an EmotionExtra with native set to false.
     */
    public static EmojiMessage createEmojiMessage(String path, String url) {
        EmojiMessage emojiMessage = new EmojiMessage();
        File file = new File(path);
        final String md5 = Md5Util.md5(file);
        if (file.length() < 22 * 1024) { // 小于22k原图发送
            byte[] thumbnail = FileUtils.readBytes(path);
            final String digest = Md5Util.getBytesMd5(thumbnail);
            File thumbnailFile = StorageDirs.publicCacheFile(digest + ".jpg");
            FileUtils.writeBytes(thumbnail, thumbnailFile);
            DatabaseManager.getSettingStore().saveThumbnailBytes(thumbnail, thumbnailFile.getAbsolutePath(), Md5Util.md5(thumbnailFile));
            emojiMessage.setImagePath(thumbnailFile.getAbsolutePath());
        } else { // 压缩小图

            byte[] thumbnail = ImageUtil.compressFileToThumbnailBytes(file);
            final String digest = Md5Util.getBytesMd5(thumbnail);
            File thumbnailFile = StorageDirs.publicCacheFile(digest + ".jpg");
            FileUtils.writeBytes(thumbnail, thumbnailFile);
            DatabaseManager.getSettingStore().saveThumbnailBytes(thumbnail, thumbnailFile.getAbsolutePath(), Md5Util.md5(thumbnailFile));
            emojiMessage.setImagePath(thumbnailFile.getAbsolutePath());
        }
        emojiMessage.setMd5(md5);
        emojiMessage.setPath(path);
        emojiMessage.setUrl(url);
        // Dimensions and size come from the source file at path, not from the thumbnail.
        int[] size = ImageUtil.getImageSizeFromPath(path);
        emojiMessage.setHeight(size[1]);
        emojiMessage.setWidth(size[0]);
        emojiMessage.setId(md5);
        EmotionExtra emotionExtra = new EmotionExtra(); // 自定义表情
        emotionExtra.setNative(false);
        emojiMessage.setExtra(JsonUtils.toJson(emotionExtra).getBytes());
        emojiMessage.setContentType(ImageUtil.getImageMimeType(path));
        emojiMessage.setSize((int) file.length());
        return emojiMessage;
    }
}
