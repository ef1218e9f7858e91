package com.syralia.album.bean;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The media types the album lists, by their MediaStore mime type, and the sets each album mode
 * shows.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    THREEGPP2("video/3gpp2"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    AVI("video/avi");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public String getMimeTypeName() {
        return mimeTypeName;
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, THREEGPP2, MKV, WEBM, AVI);
    }

    /**
     * Moments take still pictures and mp4 video only.
     */
    public static Set<MimeType> ofMomentImage() {
        return EnumSet.of(JPEG, PNG, WEBP);
    }

    public static Set<MimeType> ofMomentVideo() {
        return EnumSet.of(MP4);
    }

    public static Set<MimeType> ofMomentAll() {
        EnumSet<MimeType> set = EnumSet.copyOf(ofMomentImage());
        set.addAll(ofMomentVideo());
        return set;
    }

    public static Set<MimeType> ofCollectAll() {
        EnumSet<MimeType> set = EnumSet.copyOf(ofImage());
        set.add(MP4);
        return Collections.unmodifiableSet(set);
    }

    /**
     * True when the album lists this mime type at all.
     */
    public static boolean belongHere(String mimeType) {
        for (MimeType type : values()) {
            if (type.mimeTypeName.equals(mimeType)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGif(String mimeType) {
        return mimeType != null && mimeType.equals(GIF.mimeTypeName);
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
