package com.syralia.lib.message.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * File message: the file name and its download url.
 */
public class FileMessage extends AttachmentMessage implements Parcelable {

    private String url;
    private String fileName;

    public FileMessage() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.fileName);
    }

    protected FileMessage(Parcel in) {
        super(in);
        this.url = in.readString();
        this.fileName = in.readString();
    }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) {
            return new FileMessage(source);
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
