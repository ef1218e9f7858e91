package com.syralia.lib.message.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common part of a message that carries a file: its id on the file store, type, size, md5 and local path.
 */
public class AttachmentMessage implements Parcelable {

    private String id;
    private String contentType;
    private int size;
    private String md5;
    private String path;
    private transient int sortIndex;

    public AttachmentMessage() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.contentType);
        dest.writeInt(this.size);
        dest.writeString(this.md5);
        dest.writeString(this.path);
    }

    protected AttachmentMessage(Parcel in) {
        this.id = in.readString();
        this.contentType = in.readString();
        this.size = in.readInt();
        this.md5 = in.readString();
        this.path = in.readString();
    }

    public static final Creator<AttachmentMessage> CREATOR = new Creator<AttachmentMessage>() {
        @Override
        public AttachmentMessage createFromParcel(Parcel source) {
            return new AttachmentMessage(source);
        }

        @Override
        public AttachmentMessage[] newArray(int size) {
            return new AttachmentMessage[size];
        }
    };
}
