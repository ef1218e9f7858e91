/*
 * Plain data holder for a user's integer type, introduction text and user name that can cross
 * component or process boundaries as a Parcelable. writeToParcel writes type, introduction and
 * userName in that order, and CREATOR rebuilds instances through the protected Parcel constructor,
 * which reads them back in the same order.
 */
package com.syralia.lib.message.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

public class UserExtra implements Parcelable {

    private int type;

    private String introduction;

    private String userName;

    public String getIntroduction() {
        return introduction;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public UserExtra() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first. Reordering these writes without changing the constructor would make
        // readString consume the int's bytes.
        dest.writeInt(this.type);
        dest.writeString(this.introduction);
        dest.writeString(this.userName);
    }

    protected UserExtra(Parcel in) {
        this.type = in.readInt();
        this.introduction = in.readString();
        this.userName = in.readString();
    }

    public static final Parcelable.Creator<UserExtra> CREATOR = new Parcelable.Creator<UserExtra>() {
        @Override
        public UserExtra createFromParcel(Parcel source) {
            return new UserExtra(source);
        }

        @Override
        public UserExtra[] newArray(int size) {
            return new UserExtra[size];
        }
    };
}
