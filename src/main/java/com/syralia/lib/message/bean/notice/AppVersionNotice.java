/*
 * Describes an available app update: a version string, an update log, a download URL, a file MD5
 * and three integer modes, with boolean helpers that test those modes against fixed codes. Gson
 * fills it from snake_case JSON keys. toString serializes it back to JSON with a fresh Gson, so
 * the same key names appear wherever it is printed. writeToParcel and the protected Parcel
 * constructor share one field order: version, updateLog, updateUrl, downloadMode, updateNode,
 * responseMode, fileMd5.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AppVersionNotice implements Parcelable {

    private String version;
    @SerializedName("update_log")
    private String updateLog;
    @SerializedName("update_url")
    private String updateUrl;
    @SerializedName("download_mode")
    private int downloadMode;
    /**
     * Bound to the JSON key "update_mode" despite the field name. isForceUpdate is true only when
     * this value equals 2.
     */
    @SerializedName("update_mode")
    private int updateNode;
    private int responseMode;
    @SerializedName("file_md5")
    private String fileMd5;

    public int getDownloadMode() {
        return downloadMode;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public int getResponseMode() {
        return responseMode;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public int getUpdateNode() {
        return updateNode;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getVersion() {
        return version;
    }

    /**
     * isAccepted (1) and isIgnored (2) are mutually exclusive. The default 0 makes both false.
     */
    public boolean isAccepted() {
        return 1 == responseMode;
    }

    /**
     * A download mode of 1 makes isExternalDownload true, and 2 makes isInternalDownload true. Any
     * other value makes both false.
     */
    public boolean isExternalDownload() {
        return 1 == downloadMode;
    }

    public boolean isForceUpdate() {
        return 2 == updateNode;
    }

    public boolean isIgnored() {
        return 2 == responseMode;
    }

    public boolean isInternalDownload() {
        return 2 == downloadMode;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setResponseMode(int responseMode) {
        this.responseMode = responseMode;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setUpdateNode(int updateNode) {
        this.updateNode = updateNode;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public AppVersionNotice() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeString(this.updateLog);
        dest.writeString(this.updateUrl);
        dest.writeInt(this.downloadMode);
        dest.writeInt(this.updateNode);
        dest.writeInt(this.responseMode);
        dest.writeString(this.fileMd5);
    }

    @Override
    public String toString() {
        // A new Gson on each call serializes using the @SerializedName keys, so for example
        // updateNode appears as "update_mode".
        return new Gson().toJson(this);
    }

    protected AppVersionNotice(Parcel in) {
        this.version = in.readString();
        this.updateLog = in.readString();
        this.updateUrl = in.readString();
        this.downloadMode = in.readInt();
        this.updateNode = in.readInt();
        this.responseMode = in.readInt();
        this.fileMd5 = in.readString();
    }

    public static final Parcelable.Creator<AppVersionNotice> CREATOR = new Parcelable.Creator<AppVersionNotice>() {
        @Override
        public AppVersionNotice createFromParcel(Parcel source) {
            return new AppVersionNotice(source);
        }

        @Override
        public AppVersionNotice[] newArray(int size) {
            return new AppVersionNotice[size];
        }
    };
}
