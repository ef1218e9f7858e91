/*
 * Describes a video attachment: its duration, remote URL, thumbnail (deprecated raw bytes plus a
 * local path) and pixel width and height, layered on top of AttachmentMessage's own parceled
 * state. Parceling is chained. writeToParcel lets the superclass write first and then appends this
 * class's six fields. The protected Parcel constructor calls super(in) before reading the same six
 * fields in the same order. Unlike URLMessage's image, the deprecated thumbnail bytes are included
 * in the parcel.
 */
package com.syralia.lib.message.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoMessage extends AttachmentMessage implements Parcelable {
    private int duration;

    private String url;

    @Deprecated
    private byte[] thumbnail;
    private String thumbnailPath;

    private int width;

    private int height;

    public int getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumbnailPath(String thumbailPath) {
        this.thumbnailPath = thumbailPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public VideoMessage() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state must come first, because super(in) consumes it before this class
        // reads duration.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.duration);
        dest.writeString(this.url);
        dest.writeByteArray(this.thumbnail);
        dest.writeString(this.thumbnailPath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected VideoMessage(Parcel in) {
        super(in);
        this.duration = in.readInt();
        this.url = in.readString();
        // createByteArray returns null when a null array was written, so an unset thumbnail stays
        // null after a round trip.
        this.thumbnail = in.createByteArray();
        this.thumbnailPath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator<VideoMessage>() {
        @Override
        public VideoMessage createFromParcel(Parcel source) {
            return new VideoMessage(source);
        }

        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };
}
