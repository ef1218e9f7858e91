/*
 * Reads a media file's properties through the native VideoConvertNative.ltReadVideoInfo call,
 * which returns JSON, and copies them into a MediaInfo. readVideoInfo parses that JSON with
 * JsonUtil and takes the required stream fields. It then fills the ltffmpeg metadata fields when
 * "metadata" is a JSON object, or only sets the flag when it is a string mentioning ltffmpeg, and
 * finally adds optional container tags. Nothing is stored between calls: the shared instance holds
 * no state beyond itself, and each request reads the file again. isVideoFile is a separate check
 * by file extension only.
 */
package com.syralia.ffmpeg.util;

import android.annotation.SuppressLint;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syralia.ffmpeg.libnative.VideoConvertNative;

import java.io.File;

public class MediaInfoCache {
    private MediaInfoCache() {
    }

    private static MediaInfoCache instance = null;

    /**
     * Created on the first call and returned on every later call.
     */
    public static MediaInfoCache getInstance() {
        if (null == instance) {
            instance = new MediaInfoCache();
        }
        return instance;
    }

    /**
     * Only called for an object-valued metadata entry. "ver" must be present, while the audio and
     * merger fields stay null when their keys are missing.
     */
    private void fillMetadata(JsonObject jsonObject, MediaInfo mediaInfo) {
        if (null == jsonObject) {
            return;
        }
        // Keeps the whole metadata object as text, so keys not mapped below are still available.
        mediaInfo.rawMetadata = jsonObject.toString();
        mediaInfo.version = jsonObject.get("ver").getAsString();
        if (jsonObject.has("audioTag")) {
            mediaInfo.audioTag = jsonObject.get("audioTag").getAsString();
        }
        if (jsonObject.has("audioAuthorId")) {
            mediaInfo.audioAuthorId = jsonObject.get("audioAuthorId").getAsString();
        }
        if (jsonObject.has("audioAuthorName")) {
            mediaInfo.audioAuthorName = jsonObject.get("audioAuthorName").getAsString();
        }
        if (jsonObject.has("videoMergerUserId")) {
            mediaInfo.videoMergerUserId = jsonObject.get("videoMergerUserId").getAsString();
        }
        if (jsonObject.has("videoMergerUserName")) {
            mediaInfo.videoMergerUserName = jsonObject.get("videoMergerUserName").getAsString();
        }
    }

    public boolean isVideoFile(File file) {
        String filename = file.getName();
        // Uses the text after the last dot, lowercased: "Clip.MP4" gives mp4 and true, "a.tar.gz"
        // gives gz and false, and a name without a dot or ending in a dot returns false.
        int dotPos = filename.lastIndexOf(".");
        if (dotPos == -1) {
            return false;
        }
        String subFix = filename.substring(dotPos + 1).toLowerCase();
        return subFix.equals("mp4") || subFix.equals("mov")
                || subFix.equals("m4a") || subFix.equals("3gp")
                || subFix.equals("3g2") || subFix.equals("mj2");
    }

    public MediaInfo readVideoInfoFromFile(File file) {
        return readVideoInfo(file.getAbsolutePath());
    }

    // The names the callers read a file's info under; each reads it again like readVideoInfo.
    public MediaInfo getMediaInfo(String videoPath) {
        return readVideoInfo(videoPath);
    }

    public MediaInfo getMediaInfo(File file) {
        return readVideoInfoFromFile(file);
    }

    public MediaInfo readMediaInfo(String videoPath) {
        return readVideoInfo(videoPath);
    }

    public MediaInfo loadFromPath(String videoPath) {
        return readVideoInfo(videoPath);
    }

    public MediaInfo loadFromFile(File file) {
        return readVideoInfoFromFile(file);
    }

    public MediaInfo get(String videoPath) {
        return readVideoInfo(videoPath);
    }

    public MediaInfo readVideoInfo(String videoPath) {
        // Every key read with get below must be present in the native reader's JSON; only the
        // container tags read through optString may be absent.
        JsonObject jsonObject = JsonUtil.fromJson(VideoConvertNative.ltReadVideoInfo(videoPath), JsonObject.class);
        int width = jsonObject.get("width").getAsInt();
        int height = jsonObject.get("height").getAsInt();
        long videoBitrate = jsonObject.get("videoBitrate").getAsLong();
        float fps = jsonObject.get("fps").getAsFloat();
        int videoCodecId = jsonObject.get("videoCodecId").getAsInt();
        int audioCodecId = jsonObject.get("audioCodecId").getAsInt();
        int videoRotate = jsonObject.get("videoRotate").getAsInt();
        long videoDuration = jsonObject.get("videoDuration").getAsLong();
        long audioDuration = jsonObject.get("audioDuration").getAsLong();
        long duration = jsonObject.get("duration").getAsLong();
        // The presence flags arrive as integers, and any positive value counts as true.
        boolean hasVideo = jsonObject.get("hasVideo").getAsInt() > 0;
        boolean hasAudio = jsonObject.get("hasAudio").getAsInt() > 0;

        MediaInfo mediaInfo = new MediaInfo(width, height);

        // The metadata entry is required too, and its shape decides how much is learned: an object
        // fills the private fields, while a string only sets hasLtffmpegMetadata if it contains
        // "ltffmpeg".
        JsonElement metaElement = jsonObject.get("metadata");
        if (metaElement.isJsonObject()) {
            mediaInfo.hasLtffmpegMetadata = true;
            fillMetadata(metaElement.getAsJsonObject(), mediaInfo);
        } else {
            String metadata = metaElement.getAsString();
            if (metadata.contains("ltffmpeg")) {
                mediaInfo.hasLtffmpegMetadata = true;
            }
        }
        mediaInfo.path = videoPath;
        // Container tags, when the reader gives them.
        mediaInfo.title = optString(jsonObject, "title");
        mediaInfo.artist = optString(jsonObject, "artist");
        mediaInfo.album = optString(jsonObject, "album");
        mediaInfo.comment = optString(jsonObject, "comment");
        mediaInfo.encoder = optString(jsonObject, "encoder");
        mediaInfo.creationTime = optString(jsonObject, "creation_time");
        mediaInfo.location = optString(jsonObject, "location");
        mediaInfo.copyright = optString(jsonObject, "copyright");
        // tag mirrors comment, so the two are always equal, including both being null.
        mediaInfo.tag = mediaInfo.comment;
        mediaInfo.videoBitrate = videoBitrate;
        mediaInfo.fps = fps;
        mediaInfo.audioCodecId = audioCodecId;
        mediaInfo.videoCodecId = videoCodecId;
        mediaInfo.videoRotate = videoRotate;
        mediaInfo.videoDuration = videoDuration;
        mediaInfo.audioDuration = audioDuration;
        mediaInfo.duration = duration;
        mediaInfo.hasVideo = hasVideo;
        mediaInfo.hasAudio = hasAudio;

        return mediaInfo;
    }

    /**
     * Maps both an absent key and a JSON null to null; any other value is read with getAsString.
     */
    private static String optString(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * A non-static inner class, so each instance is tied to the MediaInfoCache that created it and
     * is built in readVideoInfo. Width and height are set at construction and every other field
     * afterwards.
     */
    public class MediaInfo {
        public String path;
        public int width;
        public int height;
        /**
         * 视频码率
         */
        public long videoBitrate;
        /**
         * 帧率
         */
        public float fps;
        public int audioCodecId;
        public int videoCodecId;
        public int videoRotate;
        public long videoDuration;
        public long audioDuration;
        /**
         * 容器提供的播放时长
         */
        public long duration;

        /**
         * true 表示该文件带有ltffmpeg元数据
         */
        public boolean hasLtffmpegMetadata;

        public boolean hasVideo;
        public boolean hasAudio;

        // START ltffmpeg 私有的元数据

        // 原始的元数据，包含了我们私有的字段
        public String rawMetadata;
        // 元数据版本号
        public String version;
        /**
         * 音乐标签+作者id+作者名
         */
        public String audioTag;
        public String audioAuthorId;
        public String audioAuthorName;
        public String videoMergerUserId;
        public String videoMergerUserName;
        // END ltffmpeg 私有的元数据

        // Container tags (null when absent); tag is the comment the app writes.
        public String title;
        public String artist;
        public String album;
        public String comment;
        public String encoder;
        public String creationTime;
        public String location;
        public String copyright;
        public String tag;

        public MediaInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @SuppressLint("DefaultLocale")
        public String describe() {
            // videoDuration is integer-divided by 1000 before printing, so 2500 shows as 2.
            return String.format("videoDuration = %d ms size = %dx%d fps = %f videoBitrate = %d videoRotate = %d",
                    videoDuration / 1000, width, height, fps, videoBitrate, videoRotate);
        }
    }
}
