/*
 * Carries a nullable _id, an int type, a token string and a content string, and can be passed
 * between Android components through Parcelable; the Parcel constructor reads in the same order
 * that writeToParcel writes.
 */
package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CallTemp implements Parcelable {
    private Long _id;
    private int type;
    private String token;
    private String content;

    public CallTemp() {
    }

    public CallTemp(Long _id, int type, String token, String content) {
        this._id = _id;
        this.type = type;
        this.token = token;
        this.content = content;
    }

    /**
     * A leading byte of 0 marks a null _id; otherwise the long follows, then type, token and
     * content.
     */
    protected CallTemp(Parcel in) {
        if (in.readByte() == 0) {
            _id = null;
        } else {
            _id = in.readLong();
        }
        type = in.readInt();
        token = in.readString();
        content = in.readString();
    }

    /**
     * Framework hook that rebuilds single instances and arrays from a Parcel.
     */
    public static final Creator<CallTemp> CREATOR = new Creator<CallTemp>() {
        @Override
        public CallTemp createFromParcel(Parcel in) {
            return new CallTemp(in);
        }

        @Override
        public CallTemp[] newArray(int size) {
            return new CallTemp[size];
        }
    };

    public String getContent() {
        return this.content;
    }

    public String getToken() {
        return this.token;
    }

    public int getType() {
        return this.type;
    }

    public Long get_id() {
        return this._id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(_id);
        }
        dest.writeInt(type);
        dest.writeString(token);
        dest.writeString(content);
    }
}
