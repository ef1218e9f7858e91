/*
 * Holds one translation result tied to a sequence number and a task id, with a loading, success or
 * failure state and a folded flag; it can be passed between Android components as a Parcelable,
 * and Gson can map it to and from JSON.
 */
package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Translation implements Parcelable {
    /**
     * Values for the state field; the constructor and setState accept any int without checking it
     * against these three.
     */
    public static final int STATE_SUCCESSFUL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FAILED = 2;

    private long seq;
    private String result;
    /**
     * Gson reads and writes this field under the JSON key task_id instead of taskId.
     */
    @SerializedName("task_id")
    private String taskId;
    private int state;
    private boolean folded;

    public Translation(long seq, String result, String taskId, int state, boolean folded) {
        this.seq = seq;
        this.result = result;
        this.taskId = taskId;
        this.state = state;
        this.folded = folded;
    }

    public boolean getFolded() {
        return this.folded;
    }

    public String getResult() {
        return this.result;
    }

    public long getSeq() {
        return this.seq;
    }

    public int getState() {
        return this.state;
    }

    public String getTaskId() {
        return this.taskId;
    }

    /**
     * Returns the same field as getFolded; the two getters are interchangeable.
     */
    public boolean isFolded() {
        return folded;
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.seq);
        dest.writeString(this.result);
        dest.writeString(this.taskId);
        dest.writeInt(this.state);
        dest.writeByte(this.folded ? (byte) 1 : (byte) 0);
    }

    public Translation() {
    }

    /**
     * Must read in the same order writeToParcel writes: seq, result, taskId, state, then folded as
     * one byte where any nonzero value means true; changing one side without the other misreads
     * every later field.
     */
    protected Translation(Parcel in) {
        this.seq = in.readLong();
        this.result = in.readString();
        this.taskId = in.readString();
        this.state = in.readInt();
        this.folded = in.readByte() != 0;
    }

    public static final Creator<Translation> CREATOR = new Creator<Translation>() {
        @Override
        public Translation createFromParcel(Parcel source) {
            return new Translation(source);
        }

        @Override
        public Translation[] newArray(int size) {
            return new Translation[size];
        }
    };
}
