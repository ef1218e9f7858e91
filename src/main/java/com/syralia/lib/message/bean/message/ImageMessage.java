package com.syralia.lib.message.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Picture message; the thumbnail bytes travel inline until they are moved to the THUMBNAIL table.
 */
public class ImageMessage extends AttachmentMessage implements Parcelable {

    private String url;
    private String original;
    private String originalPath;
    private String fileName;
    private byte[] thumbnail;
    private String thumbnailPath;
    private int width;
    private int height;

    public ImageMessage() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.original);
        dest.writeString(this.originalPath);
        dest.writeString(this.fileName);
        dest.writeByteArray(this.thumbnail);
        dest.writeString(this.thumbnailPath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected ImageMessage(Parcel in) {
        super(in);
        this.url = in.readString();
        this.original = in.readString();
        this.originalPath = in.readString();
        this.fileName = in.readString();
        this.thumbnail = in.createByteArray();
        this.thumbnailPath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
