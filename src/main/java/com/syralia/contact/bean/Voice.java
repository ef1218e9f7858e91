/*
 * Holds an enabled flag, two strings named sms and calling, and two nested flag groups, AppOpen
 * and AppClose, all parcelled for Android. Voice and AppOpen can only be created from a Parcel,
 * while AppClose also has a public constructor. Each class reads its fields in exactly the order
 * its writeToParcel writes them, so both sides must change together.
 */
package com.syralia.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Voice implements Parcelable {

    private boolean enabled;
    private String sms;
    private String calling;
    private AppOpen appOpen;
    private AppClose appClose;

    /**
     * Reads in writeToParcel's order: enabled byte, sms, calling, appOpen, appClose. The nested
     * objects are rebuilt through their own CREATOR using the class loader, and come back null if
     * null was written.
     */
    protected Voice(Parcel in) {
        // Booleans travel as one byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        enabled = in.readByte() != 0;
        sms = in.readString();
        calling = in.readString();
        appOpen = in.readParcelable(AppOpen.class.getClassLoader());
        appClose = in.readParcelable(AppClose.class.getClassLoader());
    }

    public AppClose getAppClose() {
        return appClose;
    }

    public AppOpen getAppOpen() {
        return appOpen;
    }

    public String getCalling() {
        return calling;
    }

    public String getSms() {
        return sms;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAppClose(AppClose appClose) {
        this.appClose = appClose;
    }

    public void setAppOpen(AppOpen appOpen) {
        this.appOpen = appOpen;
    }

    public void setCalling(String calling) {
        this.calling = calling;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(sms);
        dest.writeString(calling);
        dest.writeParcelable(appOpen, flags);
        dest.writeParcelable(appClose, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two flags, audio then vibrate, each parcelled as one byte in that order.
     */
    public static class AppOpen implements Parcelable {

        private boolean audio;
        private boolean vibrate;

        protected AppOpen(Parcel in) {
            audio = in.readByte() != 0;
            vibrate = in.readByte() != 0;
        }

        public boolean isAudio() {
            return audio;
        }

        public boolean isVibrate() {
            return vibrate;
        }

        public void setAudio(boolean audio) {
            this.audio = audio;
        }

        public void setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (audio ? 1 : 0));
            dest.writeByte((byte) (vibrate ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AppOpen> CREATOR = new Creator<AppOpen>() {
            @Override
            public AppOpen createFromParcel(Parcel in) {
                return new AppOpen(in);
            }

            @Override
            public AppOpen[] newArray(int size) {
                return new AppOpen[size];
            }
        };
    }

    /**
     * A single vibrate flag parcelled as one byte; the public constructor lets it be built without
     * a Parcel.
     */
    public static class AppClose implements Parcelable {

        private boolean vibrate;

        public AppClose(boolean vibrate) {
            this.vibrate = vibrate;
        }

        public boolean isVibrate() {
            return vibrate;
        }

        public void setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (this.vibrate ? 1 : 0));
        }

        /**
         * Reads back the one byte writeToParcel wrote; non-zero means true.
         */
        protected AppClose(Parcel in) {
            vibrate = in.readByte() != 0;
        }

        public static final Creator<AppClose> CREATOR = new Creator<AppClose>() {
            @Override
            public AppClose createFromParcel(Parcel in) {
                return new AppClose(in);
            }

            @Override
            public AppClose[] newArray(int size) {
                return new AppClose[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * readParcelable and createTypedArrayList calls go through this to rebuild a Voice in the byte
     * layout that writeToParcel produces.
     */
    public static final Creator<Voice> CREATOR = new Creator<Voice>() {
        @Override
        public Voice createFromParcel(Parcel in) {
            return new Voice(in);
        }

        @Override
        public Voice[] newArray(int size) {
            return new Voice[size];
        }
    };
}
