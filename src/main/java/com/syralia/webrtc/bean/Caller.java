package com.syralia.webrtc.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The far side of a call: who it is, the call mode (chat type 21 voice, 22 video) and the call
 * token that every signal of this call carries.
 */
public class Caller implements Parcelable {
    public static final int MODE_VOICE = 21;
    public static final int MODE_VIDEO = 22;

    private String name;
    private String avatar;
    private String callId;
    private int mode;
    private String token;
    private long offerRingTime;

    public Caller() {
    }

    protected Caller(Parcel in) {
        name = in.readString();
        avatar = in.readString();
        callId = in.readString();
        mode = in.readInt();
        token = in.readString();
        offerRingTime = in.readLong();
    }

    public static final Creator<Caller> CREATOR = new Creator<Caller>() {
        @Override
        public Caller createFromParcel(Parcel in) {
            return new Caller(in);
        }

        @Override
        public Caller[] newArray(int size) {
            return new Caller[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** The user id of the far side. */
    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isVideoCallMode() {
        return mode == MODE_VIDEO;
    }

    public boolean isVoiceCallMode() {
        return mode == MODE_VOICE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** Seconds an incoming offer may still ring, 0 when unknown. */
    public long getOfferRingTime() {
        return offerRingTime;
    }

    public void setOfferRingTime(long offerRingTime) {
        this.offerRingTime = offerRingTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(callId);
        dest.writeInt(mode);
        dest.writeString(token);
        dest.writeLong(offerRingTime);
    }
}
