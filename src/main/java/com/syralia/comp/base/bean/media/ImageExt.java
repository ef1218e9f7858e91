/*
 * Extends Image with one local path string and carries it through Parcel serialization:
 * writeToParcel appends path after the fields Image writes, and the Parcel constructor reads it
 * back after Image has read its own.
 */
package com.syralia.comp.base.bean.media;

import android.os.Parcel;

public class ImageExt extends Image {

    /**
     * Unparceling through this creator yields an ImageExt, so path survives the round trip.
     */
    public static final Creator<ImageExt> CREATOR = new Creator<ImageExt>() {

        @Override
        public ImageExt createFromParcel(Parcel source) {
            return new ImageExt(source);
        }

        @Override
        public ImageExt[] newArray(int size) {
            return new ImageExt[size];
        }
    };

    private String path;

    public ImageExt() {

    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.path);
    }

    protected ImageExt(Parcel in) {
        super(in);
        this.path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
