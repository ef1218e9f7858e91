/*
 * Pairs a string key with a SettingData value and carries both through an Android Parcel.
 */
package com.syralia.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Setting implements Parcelable {
    private String key;
    private SettingData data;

    /**
     * Reads fields in the same order writeToParcel writes them, key then data; changing one order
     * without the other breaks unparcelling. data is read with SettingData's class loader and
     * comes back null if null was written.
     */
    protected Setting(Parcel in) {
        key = in.readString();
        data = in.readParcelable(SettingData.class.getClassLoader());
    }

    public SettingData getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public void setData(SettingData data) {
        this.data = data;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Setting> CREATOR = new Creator<Setting>() {
        @Override
        public Setting createFromParcel(Parcel in) {
            return new Setting(in);
        }

        @Override
        public Setting[] newArray(int size) {
            return new Setting[size];
        }
    };
}
