package com.syralia.lib.message.bean.message;

import android.os.Parcel;
import android.os.Parcelable;
import com.syralia.lib.message.bean.AudioRecognitionResult;
import com.syralia.lib.message.bean.ForwardSource;

import android.text.TextUtils;

/**
 * Voice message. Short clips travel inline in audio; longer ones are uploaded and encrypted with secretKey.
 */
public class AudioMessage extends AttachmentMessage implements Parcelable {

    private String url;
    private byte[] audio;
    private String audioPath;
    private int duration;
    private String lang;
    private String secretKey;
    private ForwardSource source;
    private AudioRecognitionResult audioRecognitionResult;

    public AudioMessage() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getAudio() {
        return audio;
    }

    public void setAudio(byte[] audio) {
        this.audio = audio;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public ForwardSource getSource() {
        return source;
    }

    public void setSource(ForwardSource source) {
        this.source = source;
    }

    public AudioRecognitionResult getAudioRecognitionResult() {
        return audioRecognitionResult;
    }

    public void setAudioRecognitionResult(AudioRecognitionResult audioRecognitionResult) {
        this.audioRecognitionResult = audioRecognitionResult;
    }

    /** Largest clip, in bytes, that is sent inline without upload. */
    public static final int MAX_TRANSPORT_SIZE = 32 * 1024;

    public boolean isLessThanMaxTransportLimit() {
        return getSize() <= MAX_TRANSPORT_SIZE;
    }

    public boolean isContainAudio() {
        return (audio != null && audio.length > 0) || !TextUtils.isEmpty(audioPath);
    }

    /** True when the message can be sent again as it is, without uploading the file. */
    public boolean isAvail() {
        return !TextUtils.isEmpty(url) || (isContainAudio() && isLessThanMaxTransportLimit());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeByteArray(this.audio);
        dest.writeString(this.audioPath);
        dest.writeInt(this.duration);
        dest.writeString(this.lang);
        dest.writeString(this.secretKey);
        dest.writeParcelable(this.source, flags);
        dest.writeParcelable(this.audioRecognitionResult, flags);
    }

    protected AudioMessage(Parcel in) {
        super(in);
        this.url = in.readString();
        this.audio = in.createByteArray();
        this.audioPath = in.readString();
        this.duration = in.readInt();
        this.lang = in.readString();
        this.secretKey = in.readString();
        this.source = in.readParcelable(ForwardSource.class.getClassLoader());
        this.audioRecognitionResult = in.readParcelable(AudioRecognitionResult.class.getClassLoader());
    }

    public static final Creator<AudioMessage> CREATOR = new Creator<AudioMessage>() {
        @Override
        public AudioMessage createFromParcel(Parcel source) {
            return new AudioMessage(source);
        }

        @Override
        public AudioMessage[] newArray(int size) {
            return new AudioMessage[size];
        }
    };
}
