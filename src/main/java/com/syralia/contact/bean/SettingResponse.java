/*
 * Carries a list of Setting entries together with a long version number, and parcels them as the
 * version followed by a typed list.
 */
package com.syralia.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SettingResponse implements Parcelable {
    private long version;
    private List<Setting> settings;

    /**
     * Must mirror writeToParcel: the version first, then a list rebuilt through Setting.CREATOR,
     * which pairs with writeTypedList on the write side. Reordering either side breaks
     * unparcelling.
     */
    protected SettingResponse(Parcel in) {
        version = in.readLong();
        settings = in.createTypedArrayList(Setting.CREATOR);
    }

    public static final Creator<SettingResponse> CREATOR = new Creator<SettingResponse>() {
        @Override
        public SettingResponse createFromParcel(Parcel in) {
            return new SettingResponse(in);
        }

        @Override
        public SettingResponse[] newArray(int size) {
            return new SettingResponse[size];
        }
    };

    public List<Setting> getSettings() {
        return settings;
    }

    public long getVersion() {
        return version;
    }

    public void setSettings(List<Setting> settings) {
        this.settings = settings;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(version);
        dest.writeTypedList(settings);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
