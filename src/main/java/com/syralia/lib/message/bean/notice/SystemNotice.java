/*
 * Wraps an int type and a payload of any Parcelable class, and parcels both. The payload type is
 * generic, so writeToParcel records the payload's class name ahead of it. The Parcel constructor
 * uses that name to pick a class loader before reading the payload.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemNotice<T extends Parcelable> implements Parcelable {
    private int type;
    private T data;

    public T getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SystemNotice() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // A null data is written as a null class name followed by a null parcelable.
        dest.writeString(this.data == null ? null : this.data.getClass().getName());
        dest.writeParcelable(this.data, flags);
    }

    protected SystemNotice(Parcel in) {
        this.type = in.readInt();
        // With a null name, readParcelable gets a null loader and Android falls back to its
        // default one. Otherwise Class.forName loads the named class to supply its loader.
        String name = in.readString();

        try {
            this.data = in.readParcelable(name == null ? null : Class.forName(name).getClassLoader());
        } catch (ClassNotFoundException e) {
            // If the class cannot be found, the exception is printed and data stays null.
            e.printStackTrace();
        }
    }

    public static final Creator<SystemNotice> CREATOR = new Parcelable.Creator<SystemNotice>() {
        @Override
        public SystemNotice createFromParcel(Parcel source) {
            return new SystemNotice(source);
        }

        @Override
        public SystemNotice[] newArray(int size) {
            return new SystemNotice[size];
        }
    };
}
