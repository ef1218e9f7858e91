package com.syralia.lib.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Speech-to-text of a voice message. Status 3 is a failed recognition.
 */
public class AudioRecognitionResult implements Parcelable {

    private String taskId;
    private int status;
    private String result;
    private boolean expand;
    private int failCount;

    public AudioRecognitionResult() {
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public boolean isFail() {
        return 3 == status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeInt(this.status);
        dest.writeString(this.result);
        dest.writeByte(this.expand ? (byte) 1 : (byte) 0);
        dest.writeInt(this.failCount);
    }

    protected AudioRecognitionResult(Parcel in) {
        this.taskId = in.readString();
        this.status = in.readInt();
        this.result = in.readString();
        this.expand = in.readByte() != 0;
        this.failCount = in.readInt();
    }

    public static final Creator<AudioRecognitionResult> CREATOR = new Creator<AudioRecognitionResult>() {
        @Override
        public AudioRecognitionResult createFromParcel(Parcel source) {
            return new AudioRecognitionResult(source);
        }

        @Override
        public AudioRecognitionResult[] newArray(int size) {
            return new AudioRecognitionResult[size];
        }
    };
}
