/*
 * Holds one page of call show entries and the offset the server reports for the next request; Gson
 * fills it from JSON, and Parcel support lets it move between Android components.
 */
package com.syralia.callshow.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syralia.database.bean.CallShow;

import java.io.Serializable;
import java.util.List;

/**
 * 铃声 list response
 *
 */
public class CallShowResponse implements Parcelable, Serializable {

    /**
     * The JSON key is "list"; offset has no annotation, so Gson maps it from the key "offset".
     */
    @SerializedName("list")
    private List<CallShow> callShowList;
    private String offset;


    /**
     * Reads offset and then the typed list, the same order writeToParcel writes them; changing one
     * side without the other corrupts the parcel.
     */
    protected CallShowResponse(Parcel in) {
        offset = in.readString();
        callShowList = in.createTypedArrayList(CallShow.CREATOR);
    }

    public List<CallShow> getCallShowList() {
        return callShowList;
    }

    public String getOffset() {
        return offset;
    }

    public void setCallShowList(List<CallShow> callShowList) {
        this.callShowList = callShowList;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public static final Creator<CallShowResponse> CREATOR = new Creator<CallShowResponse>() {
        @Override
        public CallShowResponse createFromParcel(Parcel in) {
            return new CallShowResponse(in);
        }

        @Override
        public CallShowResponse[] newArray(int size) {
            return new CallShowResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(offset);
        dest.writeTypedList(callShowList);
    }
}
