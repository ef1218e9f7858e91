package com.syralia.lib.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Device of the signed-in account (type is the platform).
 */
public class Device implements Parcelable {

    private int type;

    public Device() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }

    protected Device(Parcel in) {
        this.type = in.readInt();
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
