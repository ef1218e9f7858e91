/*
 * Reads and writes beauty, filter and decoder settings in the shared SpUtil store, using one
 * string key per setting. Brightness and buffing fall back to DEFAULT_BEAUTY (50), while the
 * filter and decoder values fall back to 0 or "". A setting that was never saved therefore still
 * reads back as a usable value.
 */
package com.syralia.media.core;

import com.syralia.utils.SpUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 美颜、滤镜等设置的存取
 */
public final class BeautySettings {

    /**
     * Fallback used for both brightness and buffing when no value has been stored yet.
     */
    public static final int DEFAULT_BEAUTY = 50;

    public final static BeautySettings INSTANCE = new BeautySettings();

    private BeautySettings() {
    }

    public final int getBrightness() {
        return SpUtil.INSTANCE.getInt("beauty_brightness", DEFAULT_BEAUTY);
    }

    public final int getBeautyBuffing() {
        return SpUtil.INSTANCE.getInt("beauty_buffing", DEFAULT_BEAUTY);
    }

    /**
     * Returns three strings in the order class id, source id, path, matching the argument order of
     * saveFilterParams. Objects.toString turns a null stored path into "".
     */
    @NotNull
    public final String[] getFilterParams() {
        return new String[]{
                String.valueOf(SpUtil.INSTANCE.getLong("filter_class_id", 0L)),
                String.valueOf(SpUtil.INSTANCE.getLong("filter_source_id", 0L)),
                Objects.toString(SpUtil.INSTANCE.getString("filter_path", ""), ""),
        };
    }

    public final int getDecoderConfig() {
        return SpUtil.INSTANCE.getInt("video_decoder_config", 0);
    }

    public final boolean saveBrightness(int value) {
        return SpUtil.INSTANCE.put("beauty_brightness", value);
    }

    public final boolean saveBeautyBuffing(int value) {
        return SpUtil.INSTANCE.put("beauty_buffing", value);
    }

    /**
     * Null arguments are stored as 0 or "", the same defaults the getters return, so a cleared
     * filter reads back like one that was never set. Unlike the other save methods, this one does
     * not report the put results.
     */
    public final void saveFilterParams(@Nullable Long classId, @Nullable Long sourceId, @Nullable String path) {
        SpUtil.INSTANCE.put("filter_class_id", classId == null ? 0L : classId);
        SpUtil.INSTANCE.put("filter_source_id", sourceId == null ? 0L : sourceId);
        SpUtil.INSTANCE.put("filter_path", path == null ? "" : path);
    }

    public final boolean saveDecoderConfig(int value) {
        return SpUtil.INSTANCE.put("video_decoder_config", value);
    }
}
