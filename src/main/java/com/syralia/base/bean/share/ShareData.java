package com.syralia.base.bean.share;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One share channel of {@link Share}: the title, text, picture and link the server gives for it.
 */
public class ShareData implements Parcelable, Cloneable {
    public String title;
    public String desc;
    public String content;
    public String img;
    public String url;

    public ShareData() {
    }

    /**
     * The description, or the content when the server sends no description.
     */
    public String getDescOrContent() {
        return TextUtils.isEmpty(desc) ? content : desc;
    }

    @Override
    public ShareData clone() {
        try {
            return (ShareData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(content);
        dest.writeString(img);
        dest.writeString(url);
    }

    protected ShareData(Parcel in) {
        title = in.readString();
        desc = in.readString();
        content = in.readString();
        img = in.readString();
        url = in.readString();
    }

    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel source) {
            return new ShareData(source);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };
}
