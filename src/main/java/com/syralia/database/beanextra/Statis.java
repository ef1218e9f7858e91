/*
 * Holds four counters, for likes, comments, shares and visits, that are read from JSON and can be
 * parcelled. Gson takes the first three from the snake_case keys total_likes, total_comments and
 * total_shares. totalVisits has no annotation, so it uses its field name as the key.
 */
package com.syralia.database.beanextra;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Statis implements Parcelable {

    @SerializedName("total_likes")
    private int totalLikes;

    @SerializedName("total_comments")
    private int totalComments;

    @SerializedName("total_shares")
    private int totalShares;

    /**
     * A JSON key named total_visits would not fill this field; only totalVisits does.
     */
    private int totalVisits;

    public Statis() {
    }

    public int getTotalComments() {
        return totalComments;
    }

    public int getTotalLikes() {
        return totalLikes;
    }

    public int getTotalShares() {
        return totalShares;
    }

    public int getTotalVisits() {
        return totalVisits;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    public void setTotalLikes(int totalLikes) {
        this.totalLikes = totalLikes;
    }

    public void setTotalShares(int totalShares) {
        this.totalShares = totalShares;
    }

    public void setTotalVisits(int totalVisits) {
        this.totalVisits = totalVisits;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalLikes);
        dest.writeInt(this.totalComments);
        dest.writeInt(this.totalShares);
        dest.writeInt(this.totalVisits);
    }

    protected Statis(Parcel in) {
        this.totalLikes = in.readInt();
        this.totalComments = in.readInt();
        this.totalShares = in.readInt();
        this.totalVisits = in.readInt();
    }

    public static final Parcelable.Creator<Statis> CREATOR = new Parcelable.Creator<Statis>() {
        @Override
        public Statis createFromParcel(Parcel source) {
            return new Statis(source);
        }

        @Override
        public Statis[] newArray(int size) {
            return new Statis[size];
        }
    };
}
