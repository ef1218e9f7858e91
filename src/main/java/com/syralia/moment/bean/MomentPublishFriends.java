/*
 * Holds three string arrays, admited, blocked and notified, with getters, setters and Parcelable
 * support so the groups can travel between components.
 */
package com.syralia.moment.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MomentPublishFriends implements Parcelable {

    private String[] admited;

    private String[] blocked;

    private String[] notified;

    public String[] getAdmited() {
        return admited;
    }

    public String[] getBlocked() {
        return blocked;
    }

    public String[] getNotified() {
        return notified;
    }

    /**
     * Setters keep the caller's array reference, so later edits to that array show through this
     * object.
     */
    public void setAdmited(String[] admited) {
        this.admited = admited;
    }

    public void setBlocked(String[] blocked) {
        this.blocked = blocked;
    }

    public void setNotified(String[] notified) {
        this.notified = notified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three arrays are written in a fixed order that the Parcel constructor reads back in
        // the same order. Swapping two lines on one side only would silently swap the groups. A
        // null array round-trips as null.
        dest.writeStringArray(this.admited);
        dest.writeStringArray(this.blocked);
        dest.writeStringArray(this.notified);
    }

    public MomentPublishFriends() {
    }

    protected MomentPublishFriends(Parcel in) {
        this.admited = in.createStringArray();
        this.blocked = in.createStringArray();
        this.notified = in.createStringArray();
    }

    public static final Parcelable.Creator<MomentPublishFriends> CREATOR = new Parcelable.Creator<MomentPublishFriends>() {
        @Override
        public MomentPublishFriends createFromParcel(Parcel source) {
            return new MomentPublishFriends(source);
        }

        @Override
        public MomentPublishFriends[] newArray(int size) {
            return new MomentPublishFriends[size];
        }
    };
}
