/*
 * Reports a WebSocket connection state as one of four type constants plus an int code, and parcels
 * both as two ints. isAvailable and isConnecting compare type against the matching constant. The
 * Parcel constructor reads type and then code, the order in which writeToParcel writes them.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

public class WebSocketAvailabilityNotice implements Parcelable {
    public static final int TYPE_AVAILABLE = 0;
    public static final int TYPE_UNAVAILABLE = 1;
    public static final int TYPE_CONNECTING = 2;
    public static final int TYPE_CLOSED = 3;

    /**
     * Defaults to 0, which equals TYPE_AVAILABLE. A notice built with the no-arg constructor and
     * never given setType therefore reports isAvailable as true.
     */
    private int type;
    private int code;

    public WebSocketAvailabilityNotice() {
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public boolean isAvailable() {
        return TYPE_AVAILABLE == type;
    }

    public boolean isConnecting() {
        return TYPE_CONNECTING == type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Accepts any int; nothing checks it against the four constants, so an unlisted value makes
     * both predicates false.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.code);
    }

    protected WebSocketAvailabilityNotice(Parcel in) {
        this.type = in.readInt();
        this.code = in.readInt();
    }

    public static final Creator<WebSocketAvailabilityNotice> CREATOR = new Parcelable.Creator<WebSocketAvailabilityNotice>() {
        @Override
        public WebSocketAvailabilityNotice createFromParcel(Parcel source) {
            return new WebSocketAvailabilityNotice(source);
        }

        @Override
        public WebSocketAvailabilityNotice[] newArray(int size) {
            return new WebSocketAvailabilityNotice[size];
        }
    };
}
