package com.syralia.comp.base.bean.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video of a post: cover image url, url, size in pixels and bytes, and duration.
 */
public class Video implements Parcelable {

    public static final Creator<Video> CREATOR = new Creator<Video>() {

        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    private String image;
    private String url;
    private int width;
    private int height;
    private int size;
    private int duration;

    public Video() {

    }

    public Video(String image, String url, int width, int height, int size, int duration) {
        this.image = image;
        this.url = url;
        this.width = width;
        this.height = height;
        this.size = size;
        this.duration = duration;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public int getHeight() {
        return height;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.size);
        dest.writeInt(this.duration);
    }

    protected Video(Parcel in) {
        this.image = in.readString();
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.size = in.readInt();
        this.duration = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
