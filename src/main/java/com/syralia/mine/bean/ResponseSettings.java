package com.syralia.mine.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson-shaped settings response: a version and a list of keyed entries, each with voice data
 * holding an enabled flag, app-open and app-close audio and vibrate pairs, and sms and calling
 * strings.
 */
public class ResponseSettings {
    public long version;
    public List<Settings> settings;

    public class Settings {
        public String key;

        /**
         * Maps the JSON "data" object onto this field.
         */
        @SerializedName("data")
        public SettingsData settings;
    }

    public class SettingsData {
        public DataVoice voice;
    }

    public class AudioVibrateSetting {
        public boolean audio;
        public boolean vibrate;
    }

    public class DataVoice {
        public boolean enabled;
        public AudioVibrateSetting appClose;
        public AudioVibrateSetting appOpen;
        public String sms;
        public String calling;
    }
}
