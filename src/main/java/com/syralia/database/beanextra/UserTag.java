package com.syralia.database.beanextra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A label on a user's profile, stored in USER.TAGS as part of a JSON list.
 */
public class UserTag implements Parcelable {

    private long id;
    private String name;

    public UserTag(long id, String name) {
        this.id = id;
        this.name = name;
    }

    protected UserTag(Parcel in) {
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

    public static final Creator<UserTag> CREATOR = new Creator<UserTag>() {
        @Override
        public UserTag createFromParcel(Parcel source) {
            return new UserTag(source);
        }

        @Override
        public UserTag[] newArray(int size) {
            return new UserTag[size];
        }
    };
}
