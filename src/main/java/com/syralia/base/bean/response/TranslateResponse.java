/*
 * Holds a translation result text and its task id, read from the JSON keys result and task_id. It
 * is Parcelable, so both strings can be passed between Android components.
 */
package com.syralia.base.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TranslateResponse implements Parcelable {

    private String result;
    @SerializedName("task_id")
    private String taskId;

    public String getResult() {
        return result;
    }

    public String getTaskId() {
        return taskId;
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

    /**
     * Writes result, then taskId; the Parcel constructor reads them back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeString(this.taskId);
    }

    /**
     * Protected and the only constructor, so code outside this package and its subclasses gets
     * instances from CREATOR or from a JSON mapper.
     */
    protected TranslateResponse(Parcel in) {
        this.result = in.readString();
        this.taskId = in.readString();
    }

    public static final Parcelable.Creator<TranslateResponse> CREATOR = new Parcelable.Creator<TranslateResponse>() {
        @Override
        public TranslateResponse createFromParcel(Parcel source) {
            return new TranslateResponse(source);
        }

        @Override
        public TranslateResponse[] newArray(int size) {
            return new TranslateResponse[size];
        }
    };
}
