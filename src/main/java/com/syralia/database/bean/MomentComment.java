/*
 * Holds one comment on a moment, optionally replying to another user, and can carry it as JSON or
 * as a Parcel. Setting userId or replyUserId, and rebuilding from a Parcel, immediately looks the
 * user up through DatabaseManager. Each lookup overwrites the matching nickname with the stored
 * real name, or else the nickname, but only when a user with a non-empty nickname is found. The
 * all-fields constructor and the plain nickname setters skip those lookups.
 */
package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;

import java.io.Serializable;

public class MomentComment implements Parcelable, Serializable {

    /**
     * Values for status; the parcel form does not carry status.
     */
    public static final int STATUS_POSTED = 0;
    public static final int STATUS_POSTING = 1;

    private Long _id;

    /**
     * With no annotation, the JSON key is the field name "id". getId/getCommentId and
     * setId/setCommentId are two names for this one field.
     */
    private String id;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("reply_user_id")
    private String replyUserId;
    private  long created;
    private String content;

    @SerializedName("user_nickname")
    private String userNickName;

    @SerializedName("reply_user_nickname")
    private String replyUserNickname;

    @SerializedName("moment_id")
    private String momentId;

    private int status;

    public final static long serialVersionUID = 1L;

    public MomentComment() {

    }

    public String getCommentId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public String getId() {
        return id;
    }

    public String getMomentId() {
        return momentId;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public String getReplyUserNickname() {
        return replyUserNickname;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public Long get_id() {
        return _id;
    }

    /**
     * 查询数据库，如果存在更新NickName和setUserNickName(id查询形式).
     */
    public void queryNickNameById() {
        // Example: stored nickname "Ann" with real name "Ann Lee" sets userNickName to "Ann Lee",
        // while nickname "Ann" with an empty real name sets "Ann". An empty stored nickname, or no
        // user found, leaves userNickName as it was, even if a real name exists.
        User user = DatabaseManager.getUserRepository().findUser(userId);
        if (user != null && !TextUtils.isEmpty(user.getNickName())) {
            if (!TextUtils.isEmpty(user.getRealName())) {
                setUserNickName(user.getRealName());
            } else {
                setUserNickName(user.getNickName());
            }
        }
    }

    /**
     * 查询数据库，如果存在更新NickName和setReplyUserNickname(id查询形式).
     */
    public void queryNickNameByReplyId() {
        // A null or empty replyUserId means the comment replies to nobody, so the method returns
        // before any lookup and leaves replyUserNickname unchanged.
        if (TextUtils.isEmpty(replyUserId)) {
            return;
        }
        User user = DatabaseManager.getUserRepository().findUser(replyUserId);
        if (user != null && !TextUtils.isEmpty(user.getNickName())) {
            if (!TextUtils.isEmpty(user.getRealName())) {
                setReplyUserNickname(user.getRealName());
            } else {
                setReplyUserNickname(user.getNickName());
            }
        }
    }

    public void setCommentId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    /**
     * Set the reply nickname after calling this, not before: when the user is found, the lookup
     * here replaces any earlier value.
     */
    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
        // 查询数据库成员的NickName，更新replyUserNickName.
        queryNickNameByReplyId();
    }

    public void setReplyUserNickname(String replyUserNickname) {
        this.replyUserNickname = replyUserNickname;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The same ordering applies: a userNickName set before this call may be replaced by the lookup
     * result.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        // 查询数据库成员的NickName，更新userNickName.
        queryNickNameById();
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void set_id(Long rowId) {
        this._id = rowId;
    }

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
        // Only seven fields are written. _id, momentId and status are absent, and the Parcel
        // constructor reads exactly these seven in this order.
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.replyUserId);
        dest.writeLong(this.created);
        dest.writeString(this.content);
        dest.writeString(this.userNickName);
        dest.writeString(this.replyUserNickname);
    }

    /**
     * Besides restoring fields, this runs both user lookups, so creating a comment from a Parcel
     * reads the database on whatever thread does the unparceling.
     */
    protected MomentComment(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.replyUserId = in.readString();
        this.created = in.readLong();
        this.content = in.readString();
        this.userNickName = in.readString();
        this.replyUserNickname = in.readString();
        // 查询数据库成员的NickName，更新userNickName, replyUserNickname.
        queryNickNameById();
        queryNickNameByReplyId();
    }

    public static final Creator<MomentComment> CREATOR = new Creator<MomentComment>() {
        @Override
        public MomentComment createFromParcel(Parcel source) {
            return new MomentComment(source);
        }
        @Override
        public MomentComment[] newArray(int size) {
            return new MomentComment[size];
        }
    };
    /**
     * Takes the nicknames exactly as given and performs no database lookup.
     */
    public MomentComment(Long _id, String id, String userId, String replyUserId, long created, String content, String momentId, String userNickName, String replyUserNickname, int status) {
        this._id = _id;
        this.id = id;
        this.userId = userId;
        this.replyUserId = replyUserId;
        this.created = created;
        this.content = content;
        this.momentId = momentId;
        this.userNickName = userNickName;
        this.replyUserNickname = replyUserNickname;
        this.status = status;
    }
}
