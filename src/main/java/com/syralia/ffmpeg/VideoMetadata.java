/*
 * Holds common container tags for a video and offers two static helpers that merge new JSON fields
 * into a metadata string of the form comment=<json>. The tag fields are filled from the shared
 * media-info cache, by path or by File, and each loader sets a different subset.
 */
package com.syralia.ffmpeg;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syralia.ffmpeg.util.JsonUtil;
import com.syralia.ffmpeg.util.MediaInfoCache;

import java.io.File;
import java.util.Map;

public class VideoMetadata {

    public String title;
    public String artist;
    public String album;
    public String encoder;
    public String creationTime;
    public String location;
    public String copyright;

    /**
     * Null args, or args that parse to no object, return result unchanged; otherwise both JSON
     * texts become maps and args wins on shared keys, e.g. comment={"a":"1"} with
     * {"a":"2","b":"3"} gives comment={"a":"2","b":"3"}.
     */
    public static String mergeCommentMap(String result, String args) {
        if (args == null) {
            return result;
        }

        JsonObject jsonObject = JsonUtil.fromJson(args, JsonObject.class);
        if (jsonObject == null || !jsonObject.isJsonObject()) {
            return result;
        }

        /*
         * 合并同样的json
         */
        String srcJson = result.replace("comment=", "");
        Map<String, String> newValue = JsonUtil.fromJson(args, Map.class);
        Map<String, String> oldValue = JsonUtil.fromJson(srcJson, Map.class);
        oldValue.putAll(newValue);

        result = "comment=" + JsonUtil.toJson(oldValue);
        return result;
    }

    /**
     * Same guards and prefix handling as mergeCommentMap, but each value is copied as a
     * JsonElement, so nested objects and arrays in args stay JSON instead of passing through a
     * plain map.
     */
    public static String mergeCommentProperties(String result, String args) {
        if (args == null) {
            return result;
        }

        JsonObject jsonObject = JsonUtil.fromJson(args, JsonObject.class);
        if (jsonObject == null || !jsonObject.isJsonObject()) {
            return result;
        }

        /*
         * 单独设置json字段
         * args = {"type":"xxx"}
         */
        String commentString = result.replace("comment=", "");
        JsonObject metaJson = JsonUtil.fromJson(commentString, JsonObject.class);
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            metaJson.add(entry.getKey(), entry.getValue());
        }
        result = "comment=" + JsonUtil.toJson(metaJson);
        return result;
    }

    public void loadTagsFromFile(File inputFile) {
        loadTagsFromPath(inputFile.getAbsolutePath());
    }

    public void loadTagsFromPath(String inputPath) {
        MediaInfoCache.MediaInfo mi = MediaInfoCache.getInstance().loadFromPath(inputPath);
        this.title = mi.title;
        this.artist = mi.artist;
        this.encoder = mi.encoder;
        this.creationTime = mi.creationTime;
        this.album = mi.album;
    }

    public void loadTagsFromMediaFile(File inputFile) {
        MediaInfoCache.MediaInfo mi = MediaInfoCache.getInstance().loadFromFile(inputFile);
        this.title = mi.title;
        this.artist = mi.artist;
        this.location = mi.location;
        this.copyright = mi.copyright;
    }
}
