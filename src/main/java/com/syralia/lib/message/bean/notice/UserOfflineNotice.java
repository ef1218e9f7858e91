/*
 * Describes why a user was taken offline: a reason code, the device name, id and remote address
 * involved, and an error code. Gson fills the device fields from snake_case keys, and reason and
 * errorCode by field name. The predicate methods turn the raw codes into yes/no answers for
 * callers. The Parcelable methods move an int, three strings and an int in a fixed order that both
 * sides must keep.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UserOfflineNotice implements Parcelable {

    private int reason;
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("remote_address")
    private String remoteAddress;
    private int errorCode;

    public UserOfflineNotice() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getReason() {
        return reason;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    /**
     * Zero means no error code. Any other value, negative ones included, counts as present.
     */
    public boolean hasErrorCode() {
        return 0 != errorCode;
    }

    /**
     * isLocked, isLoginInOtherDevice and isMultiConnection each test reason against one fixed
     * value: 3, 1 and 5. Any other reason, such as 0 or 2, makes all three return false.
     */
    public boolean isLocked() {
        return 3 == reason;
    }

    public boolean isLoginInOtherDevice() {
        return 1 == reason;
    }

    public boolean isMultiConnection() {
        return 5 == reason;
    }

    /**
     * Returns false when either id is null or empty, so two missing ids never count as a match.
     * For example, deviceId null with localDeviceId null gives false, while two equal non-empty
     * ids give true. The comparison uses exact, case-sensitive String.equals.
     */
    public boolean isTheSameAsLocalDeviceId(String localDeviceId) {
        return !TextUtils.isEmpty(this.deviceId) && !TextUtils.isEmpty(localDeviceId) && this.deviceId.equals(localDeviceId);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reads in the constructor must follow this order: int, three strings, int. Otherwise
        // errorCode and reason would be swapped or misread.
        dest.writeInt(this.reason);
        dest.writeString(this.deviceName);
        dest.writeString(this.deviceId);
        dest.writeString(this.remoteAddress);
        dest.writeInt(this.errorCode);
    }

    protected UserOfflineNotice(Parcel in) {
        this.reason = in.readInt();
        this.deviceName = in.readString();
        this.deviceId = in.readString();
        this.remoteAddress = in.readString();
        this.errorCode = in.readInt();
    }

    public static final Creator<UserOfflineNotice> CREATOR = new Parcelable.Creator<UserOfflineNotice>() {
        @Override
        public UserOfflineNotice createFromParcel(Parcel source) {
            return new UserOfflineNotice(source);
        }

        @Override
        public UserOfflineNotice[] newArray(int size) {
            return new UserOfflineNotice[size];
        }
    };
}
