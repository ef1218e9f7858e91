/*
 * Wraps a single opcode string that can be passed in a Parcel; writeToParcel and the Parcel
 * constructor move just that one string.
 */
package com.syralia.base.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseOpcode implements Parcelable {

    public String opcode;

    /**
     * Protected and the only constructor, so code outside this package and its subclasses gets
     * instances from CREATOR or from a JSON mapper.
     */
    protected ResponseOpcode(Parcel in) {
        opcode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(opcode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResponseOpcode> CREATOR = new Creator<ResponseOpcode>() {
        @Override
        public ResponseOpcode createFromParcel(Parcel in) {
            return new ResponseOpcode(in);
        }

        @Override
        public ResponseOpcode[] newArray(int size) {
            return new ResponseOpcode[size];
        }
    };
}
