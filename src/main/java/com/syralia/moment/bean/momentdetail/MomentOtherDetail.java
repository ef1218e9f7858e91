/*
 * Detail record of a moment together with its author's id, nickname, avatar and user type, a
 * mentioned_me flag and an is_friend flag. Gson fills it from JSON, and it moves between Android
 * components as a Parcelable. The Parcel constructor must mirror writeToParcel field by field, in
 * order and in type.
 */
package com.syralia.moment.bean.momentdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syralia.database.bean.MomentComment;
import com.syralia.database.bean.MomentLike;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.database.beanextra.MomentLocation;

import java.util.List;

public class MomentOtherDetail implements Parcelable {

    /**
     * Declared first but written to the Parcel second, right after id. Parcel order follows
     * writeToParcel, not the order of declaration.
     */
    @SerializedName("mentioned_me")
    public boolean mentionedMe;

    public String  id;                     //ID
    /**
     * The id is held as a String; Gson's string adapter also accepts a numeric JSON value here and
     * keeps its text.
     */
    @SerializedName("user_id")
    public String  userId;                //用户ID
    @SerializedName("user_nickname")
    public String userNickName;                  //用户昵称
    @SerializedName("user_avatar")
    public String  userAvatar;                    //用户头像url
    @SerializedName("user_type")
    public int   userType;                  // 用户类型
    public int   type;                   //动态类型
    public int   mood;                   //心情
    public MomentLocation location;              //地址信息
    public long  created;                      //创建时间

    @SerializedName("image_count")
    public int  imageCount;                  //图片视频数量
    public String  content;                    //文字内容
    public MomentExtra extra;                      //额外信息
    public List<MomentLike> likes;      // 点赞信息
    public List<MomentComment> comments;    // 评论信息
    @SerializedName("is_friend")
    public boolean isFriend; //是否是好友

    /**
     * Reads the sixteen values in the same order writeToParcel writes them. A mismatch in order or
     * type misaligns every read that follows.
     */
    protected MomentOtherDetail(Parcel in) {
        id = in.readString();
        mentionedMe = in.readByte() != 0;
        userId = in.readString();
        userNickName = in.readString();
        userAvatar = in.readString();
        userType = in.readInt();
        type = in.readInt();
        mood = in.readInt();
        // Nested parcelables are read with their own class loader so the Parcel can find the
        // concrete class. A null written by writeParcelable reads back as null.
        location = in.readParcelable(MomentLocation.class.getClassLoader());
        created = in.readLong();
        imageCount = in.readInt();
        content = in.readString();
        extra = in.readParcelable(MomentExtra.class.getClassLoader());
        likes = in.createTypedArrayList(MomentLike.CREATOR);
        comments = in.createTypedArrayList(MomentComment.CREATOR);
        // isFriend is the last value read, so a new field appended here must also be appended at
        // the end of writeToParcel.
        isFriend = in.readByte() != 0;
    }

    public static final Creator<MomentOtherDetail> CREATOR = new Creator<MomentOtherDetail>() {
        @Override
        public MomentOtherDetail createFromParcel(Parcel in) {
            return new MomentOtherDetail(in);
        }

        @Override
        public MomentOtherDetail[] newArray(int size) {
            return new MomentOtherDetail[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (mentionedMe ? 1 : 0));
        dest.writeString(userId);
        dest.writeString(userNickName);
        dest.writeString(userAvatar);
        dest.writeInt(userType);
        dest.writeInt(type);
        dest.writeInt(mood);
        dest.writeParcelable(location, flags);
        dest.writeLong(created);
        dest.writeInt(imageCount);
        dest.writeString(content);
        dest.writeParcelable(extra, flags);
        dest.writeTypedList(likes);
        dest.writeTypedList(comments);
        dest.writeByte((byte) (isFriend ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
