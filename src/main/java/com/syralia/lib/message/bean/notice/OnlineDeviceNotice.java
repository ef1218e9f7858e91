/*
 * Wraps the list of devices reported as online. The list is parcelled with writeTypedList and
 * rebuilt with createTypedArrayList using Device.CREATOR, so its element type is fixed to Device
 * on both sides.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.lib.message.bean.Device;

import java.util.List;

/**
 * 该通知为在线设备提示
 */
public class OnlineDeviceNotice implements Parcelable {

    private List<Device> devices;

    public OnlineDeviceNotice() {
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Items are stored without their class names, which is why the reader must name
        // Device.CREATOR explicitly.
        dest.writeTypedList(this.devices);
    }

    protected OnlineDeviceNotice(Parcel in) {
        this.devices = in.createTypedArrayList(Device.CREATOR);
    }

    public static final Parcelable.Creator<OnlineDeviceNotice> CREATOR = new Parcelable.Creator<OnlineDeviceNotice>() {
        @Override
        public OnlineDeviceNotice createFromParcel(Parcel source) {
            return new OnlineDeviceNotice(source);
        }

        @Override
        public OnlineDeviceNotice[] newArray(int size) {
            return new OnlineDeviceNotice[size];
        }
    };
}
