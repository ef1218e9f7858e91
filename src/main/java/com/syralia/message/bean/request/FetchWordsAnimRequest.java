/*
 * Carries a single long version for a word-animation fetch and moves it through a Parcel;
 * writeToParcel and the Parcel constructor handle that one long in matching order.
 */
package com.syralia.message.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class FetchWordsAnimRequest implements Parcelable {
    private long version;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field is a primitive long, so a request whose setter was never called is parcelled
        // as 0.
        dest.writeLong(this.version);
    }

    public FetchWordsAnimRequest() {
    }

    protected FetchWordsAnimRequest(Parcel in) {
        this.version = in.readLong();
    }

    public static final Parcelable.Creator<FetchWordsAnimRequest> CREATOR = new Parcelable.Creator<FetchWordsAnimRequest>() {
        @Override
        public FetchWordsAnimRequest createFromParcel(Parcel source) {
            return new FetchWordsAnimRequest(source);
        }

        @Override
        public FetchWordsAnimRequest[] newArray(int size) {
            return new FetchWordsAnimRequest[size];
        }
    };
}
