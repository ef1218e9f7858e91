/*
 * Holds an offset string and a list of MatchMate entries, and implements Parcelable through
 * CREATOR and writeToParcel.
 */
package com.syralia.community.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.database.bean.MatchMate;

import java.util.List;

public class ResponseMatchMate implements Parcelable {

    private String offset;
    private List<MatchMate> list;

    protected ResponseMatchMate(Parcel in) {
        offset = in.readString();
    }

    public List<MatchMate> getList() {
        return list;
    }

    public String getOffset() {
        return offset;
    }

    /**
     * The list is stored by reference, so later changes to it are seen through getList.
     */
    public void setList(List<MatchMate> list) {
        this.list = list;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts a null offset, and the Parcel constructor reads it back as null.
        dest.writeString(offset);
    }

    public static final Creator<ResponseMatchMate> CREATOR = new Creator<ResponseMatchMate>() {
        @Override
        public ResponseMatchMate createFromParcel(Parcel in) {
            return new ResponseMatchMate(in);
        }

        @Override
        public ResponseMatchMate[] newArray(int size) {
            return new ResponseMatchMate[size];
        }
    };
}
