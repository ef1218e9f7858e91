package com.syralia.database.beanextra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Place attached to a moment or article: the address shown and its coordinates.
 */
public class MomentLocation implements Parcelable {

    private String address;
    private double latitude;
    private double longitude;

    public MomentLocation() {
    }

    protected MomentLocation(Parcel in) {
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<MomentLocation> CREATOR = new Creator<MomentLocation>() {
        @Override
        public MomentLocation createFromParcel(Parcel source) {
            return new MomentLocation(source);
        }

        @Override
        public MomentLocation[] newArray(int size) {
            return new MomentLocation[size];
        }
    };
}
