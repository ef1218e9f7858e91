/*
 * Holds an offset and a list of HistoryMatchMate entries and parcels them, offset first and list
 * second. HistoryMatchMate.CREATOR rebuilds each entry.
 */
package com.syralia.community.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.community.bean.HistoryMatchMate;

import java.util.List;

public class ResponseHistoryMatchMate implements Parcelable {

    private String offset;
    private List<HistoryMatchMate> list;

    /**
     * Mirrors writeToParcel. A list written as null reads back as null, while an empty list comes
     * back as an empty ArrayList.
     */
    protected ResponseHistoryMatchMate(Parcel in) {
        offset = in.readString();
        list = in.createTypedArrayList(HistoryMatchMate.CREATOR);
    }

    public List<HistoryMatchMate> getList() {
        return list;
    }

    public String getOffset() {
        return offset;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show through getList.
     */
    public void setList(List<HistoryMatchMate> list) {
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
        dest.writeString(offset);
        // Each element is written through its own writeToParcel.
        dest.writeTypedList(list);
    }

    public static final Creator<ResponseHistoryMatchMate> CREATOR = new Creator<ResponseHistoryMatchMate>() {
        @Override
        public ResponseHistoryMatchMate createFromParcel(Parcel in) {
            return new ResponseHistoryMatchMate(in);
        }

        @Override
        public ResponseHistoryMatchMate[] newArray(int size) {
            return new ResponseHistoryMatchMate[size];
        }
    };
}
