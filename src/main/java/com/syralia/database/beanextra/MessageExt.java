/*
 * Tracks per-message translation state: a status code, the translated text, a failure count,
 * whether the view is expanded and a translate-availability code. The fields are private, with
 * plain getters and setters that do no checks, and the Parcelable methods copy all five in a fixed
 * order.
 */
package com.syralia.database.beanextra;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageExt implements Parcelable {

    /**
     * A fixed limit of 3. setFailCount accepts any value, so comparing the count against this
     * constant is left to the code that updates it.
     */
    public static final int MAX_FAIL_COUNT = 3;

    private int translateStatus;
    private String translateResult;
    private int failCount;
    private boolean expandStatus;
    private int canTranslate;

    public MessageExt() {
    }

    public int getCanTranslate() {
        return canTranslate;
    }

    public int getFailCount() {
        return failCount;
    }

    public String getTranslateResult() {
        return translateResult;
    }

    public int getTranslateStatus() {
        return translateStatus;
    }

    public boolean isExpandStatus() {
        return expandStatus;
    }

    public void setCanTranslate(int canTranslate) {
        this.canTranslate = canTranslate;
    }

    public void setExpandStatus(boolean expandStatus) {
        this.expandStatus = expandStatus;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setTranslateResult(String translateResult) {
        this.translateResult = translateResult;
    }

    public void setTranslateStatus(int translateStatus) {
        this.translateStatus = translateStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.translateStatus);
        dest.writeString(this.translateResult);
        dest.writeInt(this.failCount);
        dest.writeByte(this.expandStatus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.canTranslate);
    }

    protected MessageExt(Parcel in) {
        this.translateStatus = in.readInt();
        this.translateResult = in.readString();
        this.failCount = in.readInt();
        this.expandStatus = in.readByte() != 0;
        this.canTranslate = in.readInt();
    }

    public static final Parcelable.Creator<MessageExt> CREATOR = new Parcelable.Creator<MessageExt>() {
        @Override
        public MessageExt createFromParcel(Parcel source) {
            return new MessageExt(source);
        }

        @Override
        public MessageExt[] newArray(int size) {
            return new MessageExt[size];
        }
    };
}
