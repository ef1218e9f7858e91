/*
 * Holds the comment details attached to a moment notice: the comment id, a deleted flag, the id of
 * the user replied to, and the text, mapped from the comment_id, comment_deleted and
 * comment_reply_user_id keys. It is parcelled on its own and also nested inside NewMomentNotice
 * through writeParcelable.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewMomentNoticeCommentExtra implements Parcelable {
    @SerializedName("comment_id")
    private long commentId;
    @SerializedName("comment_deleted")
    private boolean commentDeleted;
    @SerializedName("comment_reply_user_id")
    private String commentReplyUserId;
    private String content;

    public NewMomentNoticeCommentExtra() {
    }

    public long getCommentId() {
        return commentId;
    }

    public boolean isCommentDeleted() {
        return commentDeleted;
    }

    public String getCommentReplyUserId() {
        return commentReplyUserId;
    }

    public String getContent() {
        return content;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentDeleted(boolean commentDeleted) {
        this.commentDeleted = commentDeleted;
    }

    public void setCommentReplyUserId(String commentReplyUserId) {
        this.commentReplyUserId = commentReplyUserId;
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
        // commentDeleted goes out as one byte (1 or 0) and is read back as != 0. The order
        // commentId, flag, reply user id, content must match the Parcel constructor.
        dest.writeByte(this.commentDeleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.commentReplyUserId);
        dest.writeString(this.content);
    }

    /**
     * CREATOR calls this, including when NewMomentNotice reads its nested extra field through
     * readParcelable.
     */
    protected NewMomentNoticeCommentExtra(Parcel in) {
        this.commentId = in.readLong();
        this.commentDeleted = in.readByte() != 0;
        this.commentReplyUserId = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<NewMomentNoticeCommentExtra> CREATOR = new Parcelable.Creator<NewMomentNoticeCommentExtra>() {
        @Override
        public NewMomentNoticeCommentExtra createFromParcel(Parcel source) {
            return new NewMomentNoticeCommentExtra(source);
        }

        @Override
        public NewMomentNoticeCommentExtra[] newArray(int size) {
            return new NewMomentNoticeCommentExtra[size];
        }
    };
}
