/*
 * Parcelable carrier for three string arrays (admited, blocked, notified). Its only constructor
 * reads them from a Parcel, in the same order that writeToParcel writes them.
 */
package com.syralia.moment.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MomentFriends implements Parcelable {
    public String[] admited;
    public String[] blocked;
    public String[] notified;


    protected MomentFriends(Parcel in) {
        this.admited = in.createStringArray();
        this.blocked = in.createStringArray();
        this.notified = in.createStringArray();
    }

    /**
     * A null array is written as a length marker and comes back as null from createStringArray, so
     * any of the three fields may be null after unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(this.admited);
        dest.writeStringArray(this.blocked);
        dest.writeStringArray(this.notified);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MomentFriends> CREATOR = new Creator<MomentFriends>() {
        @Override
        public MomentFriends createFromParcel(Parcel source) {
            return new MomentFriends(source);
        }

        @Override
        public MomentFriends[] newArray(int size) {
            return new MomentFriends[size];
        }
    };
}
