/*
 * Carries a push channel and its token between Android components by implementing Parcelable.
 * writeToParcel writes channel and then token, the Parcel constructor reads them back in that same
 * order, and CREATOR rebuilds instances through that constructor, so these three pieces must
 * change together.
 */
package com.syralia.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PushSetting implements Parcelable {

    private String channel;

    private String token;

    public PushSetting(String channel, String token) {
        this.channel = channel;
        this.token = token;
    }

    public String getChannel() {
        return channel;
    }

    public String getToken() {
        return token;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channel);
        dest.writeString(this.token);
    }

    /**
     * The reading order must mirror writeToParcel; swapping these two lines would put the token
     * into channel.
     */
    protected PushSetting(Parcel in) {
        this.channel = in.readString();
        this.token = in.readString();
    }

    public static final Parcelable.Creator<PushSetting> CREATOR = new Parcelable.Creator<PushSetting>() {
        @Override
        public PushSetting createFromParcel(Parcel source) {
            return new PushSetting(source);
        }

        @Override
        public PushSetting[] newArray(int size) {
            return new PushSetting[size];
        }
    };
}
