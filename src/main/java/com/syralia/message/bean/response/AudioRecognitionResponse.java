/*
 * Holds a recognition result string and a task id, with the task id mapped from the JSON key
 * "task_id" for Gson. isRealTimeAccess derives a flag from whether a result is present, and the
 * two strings travel through a Parcel in result-then-taskId order.
 */
package com.syralia.message.bean.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AudioRecognitionResponse implements Parcelable {

    private String result;

    @SerializedName("task_id")
    private String taskId;

    public String getResult() {
        return result;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Returns true only when result is neither null nor empty; for example a response holding only
     * a task id and an empty result yields false.
     */
    public boolean isRealTimeAccess() {
        return !TextUtils.isEmpty(result);
    }

    public void setResult(String result) {
        this.result = result;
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
        dest.writeString(result);
        dest.writeString(taskId);
    }

    /**
     * The only constructor here is this protected Parcel one, so reads must follow the same order
     * as writeToParcel: result first, then taskId.
     */
    protected AudioRecognitionResponse(Parcel in) {
        this.result = in.readString();
        this.taskId = in.readString();
    }

    public static final Parcelable.Creator<AudioRecognitionResponse> CREATOR = new Parcelable.Creator<AudioRecognitionResponse>() {
        @Override
        public AudioRecognitionResponse createFromParcel(Parcel source) {
            return new AudioRecognitionResponse(source);
        }

        @Override
        public AudioRecognitionResponse[] newArray(int size) {
            return new AudioRecognitionResponse[size];
        }
    };
}
