/*
 * Account security state: the bound phone number, whether a password exists, and a password
 * opcode. The fields are mapped from snake_case keys, and the class is Parcelable.
 */
package com.syralia.base.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseSecurity implements Parcelable {


    @SerializedName("binding_phone_number")
    public String bindingPhoneNumber;   // 绑定手机号
    @SerializedName("has_password")
    public boolean hasPassword;          // 是否有密码
    @SerializedName("password_opcode")
    public String passwordOpcode;

    /**
     * hasPassword is one byte between the two strings, so its position must stay fixed in both
     * methods; any nonzero byte reads back as true.
     */
    protected ResponseSecurity(Parcel in) {
        bindingPhoneNumber = in.readString();
        hasPassword = in.readByte() != 0;
        passwordOpcode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bindingPhoneNumber);
        dest.writeByte((byte) (hasPassword ? 1 : 0));
        dest.writeString(passwordOpcode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResponseSecurity> CREATOR = new Creator<ResponseSecurity>() {
        @Override
        public ResponseSecurity createFromParcel(Parcel in) {
            return new ResponseSecurity(in);
        }

        @Override
        public ResponseSecurity[] newArray(int size) {
            return new ResponseSecurity[size];
        }
    };
}
