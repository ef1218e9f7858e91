/*
 * Pairs an int visibility value with an article ID, and parcels them with the int first and the
 * long second.
 */
package com.syralia.community.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class SetVisibilityRequest implements Parcelable {

    /**
     * Any int is accepted; the class does not limit it to particular codes.
     */
    private int visibility;
    private long articleId;

    /**
     * No no-argument constructor is declared, so every instance built through a public constructor
     * starts with both values supplied.
     */
    public SetVisibilityRequest(int visibility, long articleId) {
        this.visibility = visibility;
        this.articleId = articleId;
    }

    public long getArticleId() {
        return articleId;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, which reads the int before the long.
        dest.writeInt(this.visibility);
        dest.writeLong(this.articleId);
    }

    protected SetVisibilityRequest(Parcel in) {
        this.visibility = in.readInt();
        this.articleId = in.readLong();
    }

    public static final Parcelable.Creator<SetVisibilityRequest> CREATOR = new Parcelable.Creator<SetVisibilityRequest>() {
        @Override
        public SetVisibilityRequest createFromParcel(Parcel source) {
            return new SetVisibilityRequest(source);
        }

        @Override
        public SetVisibilityRequest[] newArray(int size) {
            return new SetVisibilityRequest[size];
        }
    };
}
