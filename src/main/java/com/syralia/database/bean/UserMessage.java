/*
 * Holds one chat message together with a snapshot of its sender's profile, device data, content
 * and delivery status, and passes it between Android components as a Parcelable. Gson
 * @SerializedName annotations give the JSON keys for the sender, receiver and device fields, such
 * as to_user_id for toUserId, and toString renders the object through JsonUtils.toJson. The Parcel
 * constructor reads fields in the exact order writeToParcel writes them, with a presence byte in
 * front of the nullable id. Status changes go through setStatus, and the type checks compare
 * integer codes.
 */
package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syralia.lib.base.util.JsonUtils;

public class UserMessage implements Parcelable, Cloneable {

    /**
     * Boxed so it can be null; the parcel marks that case with a leading 0 byte instead of writing
     * a long.
     */
    private Long id;

    // 序列号
    private long seq;

    // uuid 消息的标识符
    private String uuid;

    // 版本号
    private String version;
    // 类型
    private int type;
    // 接收者
    @SerializedName("to_user_id")
    private String toUserId;

    @SerializedName("from_user_id")
    private String fromUserId;

    @SerializedName("from_user_nickname")
    private String fromUserNickname;

    @SerializedName("from_user_avatar")
    private String fromUserAvatar;

    @SerializedName("from_user_type")
    private int fromUserType;

    @SerializedName("from_user_relation")
    private int fromUserRelation;

    @SerializedName("from_user_avatar_frame")
    private long fromUserAvatarFrame;

    @SerializedName("from_user_bubble_frame")
    private long fromUserBubbleFrame;

    // 时间戳
    private long timestamp;

    @SerializedName("from_device_type")
    private int fromDeviceType;

    @SerializedName("from_device_version")
    private String fromDeviceVersion;

    @SerializedName("to_device_type")
    private int toDeviceType;
    // 消息的实际内容
    private String content;
    private String searchContent;
    // 消息状态
    private int status;

    private String extra;


    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public int getFromDeviceType() {
        return fromDeviceType;
    }

    public String getFromDeviceVersion() {
        return fromDeviceVersion;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public long getFromUserAvatarFrame() {
        return fromUserAvatarFrame;
    }

    public long getFromUserBubbleFrame() {
        return fromUserBubbleFrame;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromUserNickname() {
        return fromUserNickname;
    }

    public int getFromUserRelation() {
        return fromUserRelation;
    }

    public int getFromUserType() {
        return fromUserType;
    }

    public Long getId() {
        return id;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public long getSeq() {
        return seq;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getToDeviceType() {
        return toDeviceType;
    }

    public String getToUserId() {
        return toUserId;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVersion() {
        return version;
    }

    /**
     * True for either of two type codes, 21 or 22, while each of the other type checks compares
     * type with a single code.
     */
    public boolean isCallType() {
        return type == 22 || type == 21;
    }

    /**
     * Reads fromUserType, not type, so the result does not depend on the message kind.
     */
    public boolean isSecretFriend() {
        return 2 == fromUserType;
    }

    /**
     * True only when status equals 101. That code is not one of the two values setStatus holds on
     * to, so a later setStatus call can replace it.
     */
    public boolean isSendFailed() {
        return 101 == status;
    }

    public boolean isSystemTextType() {
        return type == 10052;
    }

    public boolean isTextType() {
        return type == 1;
    }

    public boolean isUrlType() {
        return type == 10;
    }

    public boolean isVideoType() {
        return type == 4;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFromDeviceType(int fromDeviceType) {
        this.fromDeviceType = fromDeviceType;
    }

    public void setFromDeviceVersion(String fromDeviceVersion) {
        this.fromDeviceVersion = fromDeviceVersion;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }

    public void setFromUserAvatarFrame(long fromUserAvatarFrame) {
        this.fromUserAvatarFrame = fromUserAvatarFrame;
    }

    public void setFromUserBubbleFrame(long fromUserBubbleFrame) {
        this.fromUserBubbleFrame = fromUserBubbleFrame;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setFromUserNickname(String fromUserNickname) {
        this.fromUserNickname = fromUserNickname;
    }

    public void setFromUserRelation(int fromUserRelation) {
        this.fromUserRelation = fromUserRelation;
    }

    public void setFromUserType(int fromUserType) {
        this.fromUserType = fromUserType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    /**
     * The guard checks the current value, not the new one, so a call can still move status to 106
     * or 6, and every later call is then ignored; 101, then 6, then 101 leaves 6. The constructors
     * and the Parcel constructor assign status directly and skip this guard.
     */
    public void setStatus(int status) {
        // once the current status is 106 or 6 it is no longer changed
        if (this.status != 106 && this.status != 6) {
            this.status = status;
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToDeviceType(int toDeviceType) {
        this.toDeviceType = toDeviceType;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Returns a JSON string rather than a list of fields, so logging a message serializes the
        // whole object, content included.
        return JsonUtils.toJson(this);
    }

    /**
     * Leaves id null and status 0, so the first setStatus call always takes effect.
     */
    public UserMessage() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Starts with a presence byte for id: a null id writes only 0, and id 5 writes 1 followed by
     * the long 5. All other fields follow in the order the Parcel constructor reads them, and
     * flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeLong(this.seq);
        dest.writeString(this.uuid);
        dest.writeString(this.version);
        dest.writeInt(this.type);
        dest.writeString(this.toUserId);
        dest.writeString(this.fromUserId);
        dest.writeString(this.fromUserNickname);
        dest.writeString(this.fromUserAvatar);
        dest.writeInt(this.fromUserType);
        dest.writeInt(this.fromUserRelation);
        dest.writeLong(this.fromUserAvatarFrame);
        dest.writeLong(this.fromUserBubbleFrame);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.fromDeviceType);
        dest.writeString(this.fromDeviceVersion);
        dest.writeInt(this.toDeviceType);
        dest.writeString(this.content);
        dest.writeString(this.searchContent);
        dest.writeInt(this.status);
        dest.writeString(this.extra);
    }

    protected UserMessage(Parcel in) {
        // Mirrors the presence byte that writeToParcel writes first; reading a long without
        // checking it would misalign every field after it.
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.seq = in.readLong();
        this.uuid = in.readString();
        this.version = in.readString();
        this.type = in.readInt();
        this.toUserId = in.readString();
        this.fromUserId = in.readString();
        this.fromUserNickname = in.readString();
        this.fromUserAvatar = in.readString();
        this.fromUserType = in.readInt();
        this.fromUserRelation = in.readInt();
        this.fromUserAvatarFrame = in.readLong();
        this.fromUserBubbleFrame = in.readLong();
        this.timestamp = in.readLong();
        this.fromDeviceType = in.readInt();
        this.fromDeviceVersion = in.readString();
        this.toDeviceType = in.readInt();
        this.content = in.readString();
        this.searchContent = in.readString();
        this.status = in.readInt();
        this.extra = in.readString();
    }

    public static final Parcelable.Creator<UserMessage> CREATOR = new Parcelable.Creator<UserMessage>() {
        @Override
        public UserMessage createFromParcel(Parcel source) {
            return new UserMessage(source);
        }

        @Override
        public UserMessage[] newArray(int size) {
            return new UserMessage[size];
        }
    };

    /**
     * super.clone works because the class implements Cloneable. It copies each field, and every
     * field is a primitive, a Long or a String, so the copy shares no mutable state with the
     * original; status is copied without the setStatus guard.
     */
    @Override
    public UserMessage clone() throws CloneNotSupportedException {
        return (UserMessage) super.clone();
    }

    /**
     * Leaves fromUserNickname, fromUserAvatar, fromUserAvatarFrame and fromUserBubbleFrame at null
     * or 0; they can be set afterwards through their setters. Status is stored directly, bypassing
     * the setStatus guard.
     */
    public UserMessage(Long id, long seq, String uuid, String version, int type, String toUserId, String fromUserId, int fromUserType, int fromUserRelation, long timestamp, int fromDeviceType, String fromDeviceVersion, int toDeviceType, String content, String searchContent, int status, String extra) {
        this.id = id;
        this.seq = seq;
        this.uuid = uuid;
        this.version = version;
        this.type = type;
        this.toUserId = toUserId;
        this.fromUserId = fromUserId;
        this.fromUserType = fromUserType;
        this.fromUserRelation = fromUserRelation;
        this.timestamp = timestamp;
        this.fromDeviceType = fromDeviceType;
        this.fromDeviceVersion = fromDeviceVersion;
        this.toDeviceType = toDeviceType;
        this.content = content;
        this.searchContent = searchContent;
        this.status = status;
        this.extra = extra;
    }
}
