/*
 * Pairs a PostComment with an int position and a commentId string so they can be handed between
 * components together as one Parcelable.
 */
package com.syralia.moment.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PostCommentWrapper implements Parcelable {

    private int position;
    private String commentId;
    private PostComment postComment;

    /**
     * The only public constructor. All three values are supplied up front and none is checked, so
     * nulls are kept as given.
     */
    public PostCommentWrapper(int position, String commentId, PostComment postComment) {
        this.position = position;
        this.commentId = commentId;
        this.postComment = postComment;
    }

    public String getCommentId() {
        return commentId;
    }

    public int getPosition() {
        return position;
    }

    public PostComment getPostComment() {
        return postComment;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPostComment(PostComment postComment) {
        this.postComment = postComment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeString(this.commentId);
        // The comment is nested as a Parcelable and read back with PostComment's class loader.
        // position and commentId come first, and the constructor must read them in this same
        // order.
        dest.writeParcelable(this.postComment, flags);
    }

    protected PostCommentWrapper(Parcel in) {
        this.position = in.readInt();
        this.commentId = in.readString();
        this.postComment = in.readParcelable(PostComment.class.getClassLoader());
    }

    public static final Creator<PostCommentWrapper> CREATOR = new Creator<PostCommentWrapper>() {
        @Override
        public PostCommentWrapper createFromParcel(Parcel source) {
            return new PostCommentWrapper(source);
        }

        @Override
        public PostCommentWrapper[] newArray(int size) {
            return new PostCommentWrapper[size];
        }
    };
}
