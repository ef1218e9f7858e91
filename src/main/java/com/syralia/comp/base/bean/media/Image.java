package com.syralia.comp.base.bean.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of a post: its size, thumbnail url and url.
 */
public class Image implements Parcelable {

    public static final Creator<Image> CREATOR = new Creator<Image>() {

        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    private int width;
    private int height;
    private String thumbnail;
    private String url;

    public Image() {

    }

    public Image(int width, int height, String thumbnail, String url) {
        this.width = width;
        this.height = height;
        this.thumbnail = thumbnail;
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.thumbnail);
        dest.writeString(this.url);
    }

    protected Image(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.thumbnail = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
