/*
 * Carries the outcome of a translation task: a type code, the task id, source and target
 * languages, an extra string and the result text. Gson maps the underscore JSON keys through the
 * annotations, while type and result map by field name. writeToParcel emits one int and then five
 * strings, and the Parcel constructor reads them in that same order. Any new field must go into
 * both at the same position.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TranslationResultNotice implements Parcelable {

    private int type;
    @SerializedName("task_id")
    private String taskId;
    @SerializedName("from_lang")
    private String fromLang;
    @SerializedName("to_lang")
    private String toLang;
    /**
     * Kept as an opaque string; this class never parses or checks it.
     */
    @SerializedName("task_ext")
    private String taskExt;
    private String result;

    public TranslationResultNotice() {

    }

    public String getFromLang() {
        return fromLang;
    }

    public String getResult() {
        return result;
    }

    public String getTaskExt() {
        return taskExt;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getToLang() {
        return toLang;
    }

    public int getType() {
        return type;
    }

    public void setFromLang(String fromLang) {
        this.fromLang = fromLang;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTaskExt(String taskExt) {
        this.taskExt = taskExt;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setToLang(String toLang) {
        this.toLang = toLang;
    }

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
        // Any of these strings may be null. Parcel.writeString records null and readString returns
        // it, so unset fields come back as null rather than as empty strings.
        dest.writeString(this.taskId);
        dest.writeString(this.fromLang);
        dest.writeString(this.toLang);
        dest.writeString(this.taskExt);
        dest.writeString(this.result);
    }

    protected TranslationResultNotice(Parcel in) {
        this.type = in.readInt();
        this.taskId = in.readString();
        this.fromLang = in.readString();
        this.toLang = in.readString();
        this.taskExt = in.readString();
        this.result = in.readString();
    }

    public static final Creator<TranslationResultNotice> CREATOR = new Parcelable.Creator<TranslationResultNotice>() {
        @Override
        public TranslationResultNotice createFromParcel(Parcel source) {
            return new TranslationResultNotice(source);
        }

        @Override
        public TranslationResultNotice[] newArray(int size) {
            return new TranslationResultNotice[size];
        }
    };
}
