/*
 * Detail record of a moment: visibility, privacy, mood, location, content, like and comment lists,
 * and a friends list. Gson fills it from JSON, and it moves between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order with matching types. CREATOR is the hook the platform uses to rebuild instances.
 */
package com.syralia.moment.bean.momentdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syralia.database.bean.MomentComment;
import com.syralia.database.bean.MomentLike;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.database.beanextra.MomentLocation;
import com.syralia.moment.bean.MomentFriends;

import java.util.List;

public class MomentMineDetail implements Parcelable {

    public String 	id;
    public boolean  privacy;
    public int   visibility;                       // 可见性
    public int   type;                       // 动态类型
    public int   mood;                       // 心情
    public MomentLocation location;                  // 地址信息
    public int 	status;                         // 状态
    public long 	created;                          // 创建时间

    @SerializedName("image_count")
    public int 	imageCount;                       // 图片数量
    public String 	content;                        // 文字内容
    public MomentExtra extra;                          // 额外信息
    public List<MomentLike> likes;          // 点赞信息
    public List<MomentComment> comments;  //评论信息
    public MomentFriends friends; // 可见好友列表

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read and corrupts the object.
     */
    protected MomentMineDetail(Parcel in) {
        id = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, so any non-zero byte reads back
        // as true.
        privacy = in.readByte() != 0;
        visibility = in.readInt();
        type = in.readInt();
        mood = in.readInt();
        location = in.readParcelable(MomentLocation.class.getClassLoader());
        status = in.readInt();
        created = in.readLong();
        imageCount = in.readInt();
        content = in.readString();
        extra = in.readParcelable(MomentExtra.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given a null list, so likes
        // and comments can come back null.
        likes = in.createTypedArrayList(MomentLike.CREATOR);
        comments = in.createTypedArrayList(MomentComment.CREATOR);
        friends = in.readParcelable(MomentFriends.class.getClassLoader());
    }

    /**
     * The platform calls this to rebuild an instance from a Parcel and to allocate typed arrays of
     * it.
     */
    public static final Creator<MomentMineDetail> CREATOR = new Creator<MomentMineDetail>() {
        @Override
        public MomentMineDetail createFromParcel(Parcel in) {
            return new MomentMineDetail(in);
        }

        @Override
        public MomentMineDetail[] newArray(int size) {
            return new MomentMineDetail[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (privacy ? 1 : 0));
        dest.writeInt(visibility);
        dest.writeInt(type);
        dest.writeInt(mood);
        dest.writeParcelable(location, flags);
        dest.writeInt(status);
        dest.writeLong(created);
        dest.writeInt(imageCount);
        dest.writeString(content);
        dest.writeParcelable(extra, flags);
        dest.writeTypedList(likes);
        dest.writeTypedList(comments);
        dest.writeParcelable(friends, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
