/*
 * Holds the data sent to post a comment on a moment: which moment, whose moment, the user being
 * replied to, and the text. Gson uses the snake_case keys given by @SerializedName, while content
 * uses its field name. It is Parcelable, and toString hands the object to JsonUtils.
 */
package com.syralia.moment.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syralia.lib.base.util.JsonUtils;

/**
 * 发表评论实体
 */
public class PostComment implements Parcelable {

    @SerializedName("moment_id")
    private String momentId;

    @SerializedName("moment_owner")
    private String momentOwner;

    //回复人 id
    @SerializedName("reply_user_id")
    private String replyUserId;

    private String content;

    public String getContent() {
        return content;
    }

    public String getMomentId() {
        return momentId;
    }

    public String getMomentOwner() {
        return momentOwner;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setMomentOwner(String momentOwner) {
        this.momentOwner = momentOwner;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    /**
     * Returns whatever JsonUtils.toJson builds from this object, so logging or string
     * concatenation goes through that serializer rather than listing field values directly.
     */
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four strings in fixed order. The Parcel constructor must read them in the same order,
        // and any of them may be null.
        dest.writeString(this.momentId);
        dest.writeString(this.momentOwner);
        dest.writeString(this.replyUserId);
        dest.writeString(this.content);
    }

    public PostComment() {
    }

    protected PostComment(Parcel in) {
        this.momentId = in.readString();
        this.momentOwner = in.readString();
        this.replyUserId = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<PostComment> CREATOR = new Parcelable.Creator<PostComment>() {
        @Override
        public PostComment createFromParcel(Parcel source) {
            return new PostComment(source);
        }

        @Override
        public PostComment[] newArray(int size) {
            return new PostComment[size];
        }
    };
}
