/*
 * Wraps one notification configuration string, set at construction and changeable through the
 * setter, and parcels it as a single string.
 */
package com.syralia.message.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncNotificationConfigRequest implements Parcelable {

    private String config;

    /**
     * This is the only public constructor, so callers must pass the config string when creating
     * the request.
     */
    public SyncNotificationConfigRequest(String config) {
        this.config = config;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null config is written as null and read back as null by the Parcel constructor.
        dest.writeString(this.config);
    }

    protected SyncNotificationConfigRequest(Parcel in) {
        this.config = in.readString();
    }

    public static final Creator<SyncNotificationConfigRequest> CREATOR = new Creator<SyncNotificationConfigRequest>() {
        @Override
        public SyncNotificationConfigRequest createFromParcel(Parcel source) {
            return new SyncNotificationConfigRequest(source);
        }

        @Override
        public SyncNotificationConfigRequest[] newArray(int size) {
            return new SyncNotificationConfigRequest[size];
        }
    };
}
