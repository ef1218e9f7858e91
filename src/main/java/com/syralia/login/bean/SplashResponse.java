/*
 * Holds the splash screen settings returned by the server: timing values, a redirect target, a
 * type code, a version, an animation description and a raw picture map. The picture is kept as an
 * unparsed JsonObject, the same type SplashPicture.parseAdjust takes to pick an image and its
 * checksum.
 */
package com.syralia.login.bean;

import com.google.gson.JsonObject;

/**
 * 闪屏信息
 */
public class SplashResponse {

    /**
     * The numeric fields are primitives, so any value nothing fills stays zero rather than null.
     */
    private long intervals;
    private long duration;
    private String redirectUrl;
    private int type;
    private long version;
    private JsonObject picture;
    /**
     * Animation is the only field held as a nested object type, and it is read and written through
     * its own accessor pair.
     */
    private SplashAnimation animation;

    public SplashAnimation getAnimation() {
        return animation;
    }

    public void setAnimation(SplashAnimation animation) {
        this.animation = animation;
    }

    public long getIntervals() {
        return intervals;
    }

    public long getDuration() {
        return duration;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getType() {
        return type;
    }

    public long getVersion() {
        return version;
    }

    public JsonObject getPicture() {
        return picture;
    }

    public void setIntervals(long intervals) {
        this.intervals = intervals;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setPicture(JsonObject picture) {
        this.picture = picture;
    }
}
