/*
 * Holds the trust level from a URL check, read from the JSON field trust_level through Gson, and
 * carries it through an Android Parcel.
 */
package com.syralia.web.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SiteValidation implements Parcelable {

    @SerializedName("trust_level")
    private int trustLevel;

    /**
     * Reads exactly one int, matching writeToParcel; any new field must be written and read in the
     * same order in both places.
     */
    protected SiteValidation(Parcel in) {
        trustLevel = in.readInt();
    }

    public static final Creator<SiteValidation> CREATOR = new Creator<SiteValidation>() {
        @Override
        public SiteValidation createFromParcel(Parcel in) {
            return new SiteValidation(in);
        }

        @Override
        public SiteValidation[] newArray(int size) {
            return new SiteValidation[size];
        }
    };

    public int getTrustLevel() {
        return trustLevel;
    }

    public void setTrustLevel(int trustLevel) {
        this.trustLevel = trustLevel;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(trustLevel);
    }

    @Override
    public int describeContents() {
        // No file descriptors inside, so 0.
        return 0;
    }
}
