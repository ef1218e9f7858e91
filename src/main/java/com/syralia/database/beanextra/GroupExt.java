/*
 * Holds a group's do-not-disturb and blocked flags, a vibration setting and a last-update time.
 * Gson maps the two flags from the JSON keys is_dnd and is_blocked, while lastUpdateTime and
 * notification use their field names. The Parcelable side carries dnd, blocked and lastUpdateTime
 * in that order.
 */
package com.syralia.database.beanextra;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GroupExt implements Parcelable {

    @SerializedName("is_dnd")
    public boolean dnd;
    @SerializedName("is_blocked")
    public boolean blocked;
    public Notification notification;

    private long lastUpdateTime;


    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public Notification getNotification() {
        return notification;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isDnd() {
        return dnd;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as single bytes, 1 or 0, and the Parcel constructor turns any non-zero
        // byte back into true. Both sides must keep the same field order.
        dest.writeByte(this.dnd ? (byte) 1 : (byte) 0);
        dest.writeByte(this.blocked ? (byte) 1 : (byte) 0);
        dest.writeLong(this.lastUpdateTime);
    }

    protected GroupExt(Parcel in) {
        this.dnd = in.readByte() != 0;
        this.blocked = in.readByte() != 0;
        this.lastUpdateTime = in.readLong();
    }

    public static final Parcelable.Creator<GroupExt> CREATOR = new Parcelable.Creator<GroupExt>() {
        @Override
        public GroupExt createFromParcel(Parcel source) {
            return new GroupExt(source);
        }

        @Override
        public GroupExt[] newArray(int size) {
            return new GroupExt[size];
        }
    };

    /**
     * Sets the three given values and leaves lastUpdateTime at 0; the no-argument constructor
     * leaves every field at its default, with notification null.
     */
    public GroupExt(boolean dnd, boolean blocked, Notification notification) {
        this.dnd = dnd;
        this.blocked = blocked;
        this.notification = notification;
    }

    public GroupExt() {

    }

    public static class Notification {
        public boolean vibrator;

        public Notification(boolean vibrator) {
            this.vibrator = vibrator;
        }

        public Notification() {

        }
    }
}
