/*
 * Holds crony settings: enable, vibrate, bell and auto-exit flags, call mode and reply type codes,
 * a password hash, a voice string and reply content. SerializedName gives the JSON keys for the
 * snake_case fields. As a Parcelable, it writes the four booleans as bytes, then the ints and
 * strings in a fixed order that the Parcel constructor reads back. The only constructor is
 * protected and takes a Parcel, so code outside this package and its subclasses gets instances
 * from CREATOR or from a JSON mapper.
 */
package com.syralia.base.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseLoginCrony implements Parcelable {

    private boolean enable;
    private boolean vibrate;
    private boolean bell;
    @SerializedName("auto_exit")
    private boolean autoExit;
    @SerializedName("call_mode")
    private int callMode;            //  来电模式
    @SerializedName("password_hash")
    private String passwordHash;
    private String voice;
    @SerializedName("call_reply_type")
    private int callReplyType;       //  接听模式
    @SerializedName("call_reply_content")
    private String callReplyContent;


    /**
     * Each boolean was written as one byte, and any nonzero byte reads back as true. The read
     * order is enable, vibrate, bell, autoExit, callMode, passwordHash, voice, callReplyType, then
     * callReplyContent.
     */
    protected ResponseLoginCrony(Parcel in) {
        enable = in.readByte() != 0;
        vibrate = in.readByte() != 0;
        bell = in.readByte() != 0;
        autoExit = in.readByte() != 0;
        callMode = in.readInt();
        passwordHash = in.readString();
        voice = in.readString();
        callReplyType = in.readInt();
        callReplyContent = in.readString();
    }

    public int getCallMode() {
        return callMode;
    }

    public String getCallReplyContent() {
        return callReplyContent;
    }

    public int getCallReplyType() {
        return callReplyType;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public String getVoice() {
        return voice;
    }

    public boolean isAutoExit() {
        return autoExit;
    }

    public boolean isBell() {
        return bell;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setAutoExit(boolean autoExit) {
        this.autoExit = autoExit;
    }

    public void setBell(boolean bell) {
        this.bell = bell;
    }

    public void setCallMode(int callMode) {
        this.callMode = callMode;
    }

    public void setCallReplyContent(String callReplyContent) {
        this.callReplyContent = callReplyContent;
    }

    public void setCallReplyType(int callReplyType) {
        this.callReplyType = callReplyType;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes true as 1 and false as 0. A new field must take the same position here and in the
        // Parcel constructor, or every value after it is misread.
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeByte((byte) (vibrate ? 1 : 0));
        dest.writeByte((byte) (bell ? 1 : 0));
        dest.writeByte((byte) (autoExit ? 1 : 0));
        dest.writeInt(callMode);
        dest.writeString(passwordHash);
        dest.writeString(voice);
        dest.writeInt(callReplyType);
        dest.writeString(callReplyContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild a single object or an array of them from a Parcel.
     */
    public static final Creator<ResponseLoginCrony> CREATOR = new Creator<ResponseLoginCrony>() {
        @Override
        public ResponseLoginCrony createFromParcel(Parcel in) {
            return new ResponseLoginCrony(in);
        }

        @Override
        public ResponseLoginCrony[] newArray(int size) {
            return new ResponseLoginCrony[size];
        }
    };
}
