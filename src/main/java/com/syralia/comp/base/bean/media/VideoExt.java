/*
 * Extends Video with a local path and a fixed flag, both appended to the Parcel after Video's own
 * fields and read back in the same order once Video's Parcel constructor has run.
 */
package com.syralia.comp.base.bean.media;

import android.os.Parcel;

public class VideoExt extends Video {

    public static final Creator<VideoExt> CREATOR = new Creator<VideoExt>() {

        @Override
        public VideoExt createFromParcel(Parcel source) {
            return new VideoExt(source);
        }

        @Override
        public VideoExt[] newArray(int size) {
            return new VideoExt[size];
        }
    };

    private String path;

    /**
     * 是否是修复过的视频
     */
    private boolean fixed;

    public VideoExt() {

    }

    public String getPath() {
        return path;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.path);
        // fixed is stored as one byte after path; any non-zero byte reads back as true, and
        // swapping these two writes would break reading.
        dest.writeByte(this.fixed ? (byte) 1 : (byte) 0);
    }

    protected VideoExt(Parcel in) {
        super(in);
        this.path = in.readString();
        this.fixed = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
