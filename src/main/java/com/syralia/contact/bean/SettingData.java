package com.syralia.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The data of one setting: the voice-call setting.
 */
public class SettingData implements Parcelable {

    private Voice voice;

    protected SettingData(Parcel in) {
        voice = in.readParcelable(Voice.class.getClassLoader());
    }

    public Voice getVoice() {
        return voice;
    }

    public void setVoice(Voice voice) {
        this.voice = voice;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(voice, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SettingData> CREATOR = new Creator<SettingData>() {
        @Override
        public SettingData createFromParcel(Parcel in) {
            return new SettingData(in);
        }

        @Override
        public SettingData[] newArray(int size) {
            return new SettingData[size];
        }
    };
}
