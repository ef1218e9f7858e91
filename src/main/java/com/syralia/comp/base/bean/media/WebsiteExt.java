/*
 * Extends Website with one local path string that is written to a Parcel after Website's own
 * fields and read back in that same position, so the subclass creator restores it alongside the
 * inherited data.
 */
package com.syralia.comp.base.bean.media;

import android.os.Parcel;

public class WebsiteExt extends Website {

    public static final Creator<WebsiteExt> CREATOR = new Creator<WebsiteExt>() {

        @Override
        public WebsiteExt createFromParcel(Parcel source) {
            return new WebsiteExt(source);
        }

        @Override
        public WebsiteExt[] newArray(int size) {
            return new WebsiteExt[size];
        }
    };

    private String path;

    public WebsiteExt() {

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

    protected WebsiteExt(Parcel in) {
        super(in);
        // Must be read after super(in) because it was written after the superclass fields.
        this.path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
