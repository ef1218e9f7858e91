/*
 * Pairs two UserData entries, an operator and an owner, for parcelling between components. Gson
 * maps owner from the JSON key "owner" and operator by its field name. Each is written as a nested
 * Parcelable, so either may be null. The Parcel constructor reads both back with UserData's class
 * loader.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syralia.lib.message.bean.UserData;

public class TransferNotice implements Parcelable {
    private UserData operator;
    @SerializedName("owner")
    private UserData owner;

    public TransferNotice() {
    }

    public UserData getOperator() {
        return operator;
    }

    public UserData getOwner() {
        return owner;
    }

    public void setOperator(UserData operator) {
        this.operator = operator;
    }

    public void setOwner(UserData owner) {
        this.owner = owner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.operator, flags);
        dest.writeParcelable(this.owner, flags);
    }

    protected TransferNotice(Parcel in) {
        // Must follow the order of writeToParcel, operator then owner. Both slots hold the same
        // type, so a swap would go unnoticed.
        this.operator = in.readParcelable(UserData.class.getClassLoader());
        this.owner = in.readParcelable(UserData.class.getClassLoader());
    }

    public static final Creator<TransferNotice> CREATOR = new Parcelable.Creator<TransferNotice>() {
        @Override
        public TransferNotice createFromParcel(Parcel source) {
            return new TransferNotice(source);
        }

        @Override
        public TransferNotice[] newArray(int size) {
            return new TransferNotice[size];
        }
    };
}
