package com.syralia.lib.message.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Envelope of a pushed notice: its type and payload. Parcelled inside remote.bean.Envelope, the
 * payload's class name first, as UserNotice does.
 */
public class Notice<T extends Parcelable> implements Parcelable {

    private int type;
    private T data;

    public Notice() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.data == null ? null : this.data.getClass().getName());
        if (this.data != null) {
            dest.writeParcelable(this.data, flags);
        }
    }

    protected Notice(Parcel in) {
        this.type = in.readInt();
        String name = in.readString();
        if (!TextUtils.isEmpty(name)) {
            try {
                this.data = in.readParcelable(Class.forName(name).getClassLoader());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel source) {
            return new Notice(source);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };
}
