package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tag shown on a match mate's card, stored in MATCH_MATE.TAG as JSON.
 */
public class PersonalTag implements Parcelable {

    private long id;
    private String name;

    public PersonalTag() {
    }

    protected PersonalTag(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    public static final Creator<PersonalTag> CREATOR = new Creator<PersonalTag>() {
        @Override
        public PersonalTag createFromParcel(Parcel source) {
            return new PersonalTag(source);
        }

        @Override
        public PersonalTag[] newArray(int size) {
            return new PersonalTag[size];
        }
    };
}
