/*
 * Holds voice notification settings: sms and calling strings plus nested AppOpen and AppClose
 * objects with their audio and vibrate flags. The outer object and both nested classes are
 * Parcelable, and the outer writeToParcel delegates to the nested ones, so the whole tree travels
 * through one Parcel. Reading back follows the writing order field by field.
 */
package com.syralia.mine.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingVoice implements Parcelable {

    private String sms;
    private String calling;
    /**
     * Sound and vibration choices for when the app is open; may be null until set.
     */
    private AppOpen appOpen;
    /**
     * Vibration choice for when the app is closed; it has no audio flag.
     */
    private AppClose appClose;


    public SettingVoice() {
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

    public void setAppClose(AppClose appClose) {
        this.appClose = appClose;
    }

    public void setAppOpen(AppOpen appOpen) {
        this.appOpen = appOpen;
    }

    public void setCalling(String calling) {
        this.calling = calling;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is sms, calling, appOpen, appClose, and the Parcel constructor reads in the same
     * order; changing one side without the other shifts every later field. writeParcelable records
     * each nested object's class so a null child is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sms);
        dest.writeString(this.calling);
        dest.writeParcelable(this.appOpen, flags);
        dest.writeParcelable(this.appClose, flags);
    }

    /**
     * Each nested readParcelable gets that class's loader so the stored class name can be resolved
     * when the object is rebuilt.
     */
    protected SettingVoice(Parcel in) {
        this.sms = in.readString();
        this.calling = in.readString();
        this.appOpen = in.readParcelable(AppOpen.class.getClassLoader());
        this.appClose = in.readParcelable(AppClose.class.getClassLoader());
    }

    public static final Parcelable.Creator<SettingVoice> CREATOR = new Parcelable.Creator<SettingVoice>() {
        @Override
        public SettingVoice createFromParcel(Parcel source) {
            return new SettingVoice(source);
        }

        @Override
        public SettingVoice[] newArray(int size) {
            return new SettingVoice[size];
        }
    };

    /**
     * Audio and vibrate flags for the app-open state, each sent as one byte.
     */
    public static class AppOpen implements Parcelable {

        private boolean audio;
        private boolean vibrate;

        public AppOpen(boolean audio, boolean vibrate) {
            this.audio = audio;
            this.vibrate = vibrate;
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
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // audio is written before vibrate, the order the Parcel constructor reads them.
            dest.writeByte((byte) (this.audio ? 1 : 0));
            dest.writeByte((byte) (this.vibrate ? 1 : 0));
        }

        protected AppOpen(Parcel in) {
            // Any non-zero byte is read as true.
            this.audio = in.readByte() != 0;
            this.vibrate = in.readByte() != 0;
        }

        public static final Parcelable.Creator<AppOpen> CREATOR = new Parcelable.Creator<AppOpen>() {
            @Override
            public AppOpen createFromParcel(Parcel source) {
                return new AppOpen(source);
            }

            @Override
            public AppOpen[] newArray(int size) {
                return new AppOpen[size];
            }
        };
    }

    /**
     * Holds only a vibrate flag, sent as a single byte.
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
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (this.vibrate ? 1 : 0));
        }

        protected AppClose(Parcel in) {
            // Reads the single byte written by writeToParcel; non-zero means true.
            this.vibrate = in.readByte() != 0;
        }

        public static final Parcelable.Creator<AppClose> CREATOR = new Parcelable.Creator<AppClose>() {
            @Override
            public AppClose createFromParcel(Parcel source) {
                return new AppClose(source);
            }

            @Override
            public AppClose[] newArray(int size) {
                return new AppClose[size];
            }
        };
    }
}
