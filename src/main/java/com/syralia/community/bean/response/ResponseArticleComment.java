/*
 * Wraps a single comment ID that Gson maps from the JSON key comment_id, and carries it through a
 * Parcel as one long.
 */
package com.syralia.community.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseArticleComment implements Parcelable {

    @SerializedName("comment_id")
    private long commentId;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ID is the whole parcel payload: one long.
        dest.writeLong(this.commentId);
    }

    /**
     * This is the only declared constructor, and it is protected and takes a Parcel. Outside this
     * package and its subclasses, instances come through CREATOR.
     */
    protected ResponseArticleComment(Parcel in) {
        this.commentId = in.readLong();
    }

    public static final Parcelable.Creator<ResponseArticleComment> CREATOR = new Parcelable.Creator<ResponseArticleComment>() {
        @Override
        public ResponseArticleComment createFromParcel(Parcel source) {
            return new ResponseArticleComment(source);
        }

        @Override
        public ResponseArticleComment[] newArray(int size) {
            return new ResponseArticleComment[size];
        }
    };
}
