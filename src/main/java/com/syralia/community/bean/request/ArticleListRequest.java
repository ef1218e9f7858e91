/*
 * Carries the query values for an article list (an offset, a coordinate pair held as text, a crony
 * flag and a limit) and lets Android copy them through a Parcel. A Parcel holds no field names, so
 * writeToParcel and the Parcel constructor must handle the fields in the same order. CREATOR is
 * the entry point the platform calls to rebuild an instance from a Parcel.
 */
package com.syralia.community.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleListRequest implements Parcelable {

    private String offset;
    private String longitude;
    private String latitude;
    private boolean crony;
    private int limit;

    /**
     * Leaves the three strings null, crony false and limit 0 until the setters are called.
     */
    public ArticleListRequest() {
    }

    public String getLatitude() {
        return latitude;
    }

    public int getLimit() {
        return limit;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOffset() {
        return offset;
    }

    public boolean isCrony() {
        return crony;
    }

    public void setCrony(boolean crony) {
        this.crony = crony;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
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
        dest.writeString(this.offset);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        // The flag is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.crony ? (byte) 1 : (byte) 0);
        dest.writeInt(this.limit);
    }

    protected ArticleListRequest(Parcel in) {
        this.offset = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        // Any nonzero byte reads back as true.
        this.crony = in.readByte() != 0;
        this.limit = in.readInt();
    }

    public static final Parcelable.Creator<ArticleListRequest> CREATOR = new Parcelable.Creator<ArticleListRequest>() {
        @Override
        public ArticleListRequest createFromParcel(Parcel source) {
            return new ArticleListRequest(source);
        }

        @Override
        public ArticleListRequest[] newArray(int size) {
            return new ArticleListRequest[size];
        }
    };
}
