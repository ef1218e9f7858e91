/*
 * Holds one like on a moment and can carry it as JSON or as a Parcel. setUserId triggers a user
 * lookup that may replace userNickName with the stored real name or nickname. The constructors,
 * including the Parcel one, assign fields without any lookup. Only four fields travel through a
 * Parcel.
 */
package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;

import java.io.Serializable;

public class MomentLike implements Parcelable, Serializable {
    /**
     * Values for status; the parcel form does not carry status.
     */
    public static final int STATUS_POSTED = 0;
    public static final int STATUS_POSTING = 1;

    private Long _id;

    @SerializedName("user_id")
    private String userId;
    private  long created;
    @SerializedName("user_nickname")
    private String userNickName;
    @SerializedName("moment_id")
    private String momentId;

    @SerializedName("user_avatar")
    private String userAvatar;

    private int status;

    public final static long serialVersionUID = 1L;

    public long getCreated() {
        return created;
    }

    public String getMomentId() {
        return momentId;
    }

    public int getStatus() {
        return status;
    }

    public String getUserAvatar() {
        return userAvatar;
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
        // Same rule as MomentComment.queryNickNameById: the real name wins when present, but only
        // if the found user has a non-empty nickname. Otherwise userNickName stays as it was.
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
     * 点赞的时间
     * @param created
     */
    public void setCreated(long created) {
        this.created = created;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    /**
     * Any userNickName set before this call can be overwritten by the lookup, so set the nickname
     * afterwards if it must stick.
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
        // Writes userId, created, userNickName and userAvatar in that order. The Parcel
        // constructor must read the same four in the same order.
        dest.writeString(this.userId);
        dest.writeLong(this.created);
        dest.writeString(this.userNickName);
        dest.writeString(this.userAvatar);
    }

    /**
     * Assigns userId directly, so unlike setUserId no nickname lookup happens here.
     */
    public MomentLike(String userId) {
        this.userId = userId;
    }

    /**
     * Restores the four parceled fields. _id, momentId and status stay at null or 0, and no
     * nickname lookup runs.
     */
    protected MomentLike(Parcel in) {
        this.userId = in.readString();
        this.created = in.readLong();
        this.userNickName = in.readString();
        this.userAvatar = in.readString();
    }

    public static final Creator<MomentLike> CREATOR = new Creator<MomentLike>() {
        @Override
        public MomentLike createFromParcel(Parcel source) {
            return new MomentLike(source);
        }
        @Override
        public MomentLike[] newArray(int size) {
            return new MomentLike[size];
        }
    };
    /**
     * Assigns every argument as given, with no lookup.
     */
    public MomentLike(Long _id, String userId, long created, String momentId, String userNickName, String userAvatar, int status) {
        this._id = _id;
        this.userId = userId;
        this.created = created;
        this.momentId = momentId;
        this.userNickName = userNickName;
        this.userAvatar = userAvatar;
        this.status = status;
    }
    public MomentLike() {
    }
}
