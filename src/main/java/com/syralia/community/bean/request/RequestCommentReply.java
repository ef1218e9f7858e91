/*
 * Holds a comment ID and reply text, and moves them through a Parcel with the long first and the
 * string second.
 */
package com.syralia.community.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestCommentReply implements Parcelable {

    private long commentId;
    private String content;

    public long getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.commentId);
        // writeString accepts null, so reply text that was never set is still parcelled.
        dest.writeString(this.content);
    }

    /**
     * The public no-argument constructor leaves the ID at 0 and the content null until they are
     * set.
     */
    public RequestCommentReply() {
    }

    /**
     * Reads in write order, and content written as null reads back as null.
     */
    protected RequestCommentReply(Parcel in) {
        this.commentId = in.readLong();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<RequestCommentReply> CREATOR = new Parcelable.Creator<RequestCommentReply>() {
        @Override
        public RequestCommentReply createFromParcel(Parcel source) {
            return new RequestCommentReply(source);
        }

        @Override
        public RequestCommentReply[] newArray(int size) {
            return new RequestCommentReply[size];
        }
    };
}
