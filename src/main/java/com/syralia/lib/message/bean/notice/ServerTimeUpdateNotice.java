/*
 * Carries a single server timestamp as a Parcelable so it can be passed between Android
 * components. writeToParcel writes the one long, and the protected Parcel constructor, reached
 * through CREATOR, reads it back.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerTimeUpdateNotice implements Parcelable {

    private long timeStamp;

    public ServerTimeUpdateNotice() {
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timeStamp);
    }

    protected ServerTimeUpdateNotice(Parcel in) {
        this.timeStamp = in.readLong();
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<ServerTimeUpdateNotice> CREATOR = new Parcelable.Creator<ServerTimeUpdateNotice>() {
        @Override
        public ServerTimeUpdateNotice createFromParcel(Parcel source) {
            return new ServerTimeUpdateNotice(source);
        }

        @Override
        public ServerTimeUpdateNotice[] newArray(int size) {
            return new ServerTimeUpdateNotice[size];
        }
    };
}
