package com.syralia.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where an interest group meets, as one line of text.
 */
public class Address implements Parcelable {

    private String address;

    public Address() {
    }

    protected Address(Parcel in) {
        address = in.readString();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
