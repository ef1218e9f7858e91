/*
 * Holds one group chat message as a mutable bean that can be filled from JSON (the @SerializedName
 * keys), from a stored row through the id-keyed constructor, or from a Parcel. Type and status are
 * plain ints that the is... helpers compare against fixed codes, and setStatus refuses to move a
 * message out of two codes once it holds either. writeToParcel and the Parcel constructor form one
 * format: both walk the same fields in the same order, with a presence byte ahead of the nullable
 * id. clone gives a field-by-field copy, and toString renders the object through JsonUtils.
 */
package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syralia.lib.base.util.JsonUtils;

public class GroupMessage implements Parcelable, Cloneable {

    /**
     * Boxed so that null can mean the row has no primary key yet; writeToParcel marks that case
     * with a leading 0 byte.
     */
    private Long id;            //PK Id
    private long seq;           //服务器序
    private String uuid;        //唯一标识。
    private String version;     //版本号
    private int type;           //聊天内容类型。
    /**
     * Under Gson the annotated name is the JSON key; fields without the annotation, such as seq or
     * content, are keyed by their own field names.
     */
    @SerializedName("from_room_id")
    private String roomId;      //房间ID
    @SerializedName("from_user_id")
    private String fromUserId;  //对方id
    @SerializedName("from_user_nickname")
    private String fromUserNickname; //用户昵称

    @SerializedName("from_user_avatar")
    private String fromUserAvatar;

    @SerializedName("from_user_type")
    private int fromUserType;   //用户身份

    @SerializedName("from_user_avatar_frame")
    private long fromUserAvatarFrame;

    @SerializedName("from_user_bubble_frame")
    private long fromUserBubbleFrame;

    @SerializedName("from_device_type")
    private int fromDeviceType; //平台类型

    @SerializedName("from_device_version")
    private String fromDeviceVersion; //对方设备版本号

    @SerializedName("to_device_type")
    private int toDeviceType; //平台类型

    private String toUserId;    //接收消息用户 Id
    private long timestamp;     //聊天记录时间。
    private String content;     //聊天内容。
    private String searchContent; //用于搜索的聊天内容
    /**
     * Only setStatus applies the guard on this value; the Parcel constructor and the long
     * constructor assign it directly, so a restored or newly built message can hold any value.
     */
    private int status;         //消息发送状态。
    @SerializedName("from_room_name")
    private String fromRoomName;
    @SerializedName("from_room_icon")
    private String fromRoomIcon;

    private String extra; // 扩展字段

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True only for status 101. The type helpers below each test a different single code (10052,
     * 1, 10, 4, 11), so a message matches at most one of them.
     */
    public boolean isSendFailed(){
        return 101 == status;
    }

    public boolean isSystemTextType() {
        return 10052 == type;
    }

    public boolean isTextType() {
        return 1 == type;
    }

    public boolean isUrlType() {
        return 10 == type;
    }

    public boolean isVideoType() {
        return 4 == type;
    }

    public boolean isRichTextType() {
        return 11 == type;
    }

    public GroupMessage() {
    }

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

    public String getFromRoomIcon() {
        return fromRoomIcon;
    }

    public String getFromRoomName() {
        return fromRoomName;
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

    public int getFromUserType() {
        return fromUserType;
    }

    public Long getId() {
        return id;
    }

    public String getRoomId() {
        return roomId;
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

    public void setFromRoomIcon(String fromRoomIcon) {
        this.fromRoomIcon = fromRoomIcon;
    }

    public void setFromRoomName(String fromRoomName) {
        this.fromRoomName = fromRoomName;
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

    public void setFromUserType(int fromUserType) {
        this.fromUserType = fromUserType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    /**
     * Example: a fresh object starts at 0, so setStatus(106) stores 106; a later setStatus(101) is
     * then ignored and isSendFailed stays false.
     */
    public void setStatus(int status) {
        // statuses 106 and 6 are final and are not overwritten
        if ( this.status != 106 && this.status != 6 ){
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

    /**
     * Delegates to JsonUtils.toJson, so the text is whatever JSON that helper builds for this
     * object.
     */
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no null long, so a flag byte records whether id follows; the reader checks
        // the same byte before it reads id.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        // Every later write must keep the same order and type as the reads in
        // GroupMessage(Parcel); adding, removing or reordering a field on one side only shifts
        // every following read.
        dest.writeLong(this.seq);
        dest.writeString(this.uuid);
        dest.writeString(this.version);
        dest.writeInt(this.type);
        dest.writeString(this.roomId);
        dest.writeString(this.fromUserId);
        dest.writeString(this.fromUserNickname);
        dest.writeString(this.fromUserAvatar);
        dest.writeInt(this.fromUserType);
        dest.writeLong(this.fromUserAvatarFrame);
        dest.writeLong(this.fromUserBubbleFrame);
        dest.writeInt(this.fromDeviceType);
        dest.writeString(this.fromDeviceVersion);
        dest.writeInt(this.toDeviceType);
        dest.writeString(this.toUserId);
        dest.writeLong(this.timestamp);
        dest.writeString(this.content);
        dest.writeString(this.searchContent);
        dest.writeInt(this.status);
        dest.writeString(this.fromRoomName);
        dest.writeString(this.fromRoomIcon);
        dest.writeString(this.extra);
    }

    /**
     * Mirrors writeToParcel, reading in exactly the write order; a 0 flag byte gives a null id and
     * skips the long.
     */
    protected GroupMessage(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.seq = in.readLong();
        this.uuid = in.readString();
        this.version = in.readString();
        this.type = in.readInt();
        this.roomId = in.readString();
        this.fromUserId = in.readString();
        this.fromUserNickname = in.readString();
        this.fromUserAvatar = in.readString();
        this.fromUserType = in.readInt();
        this.fromUserAvatarFrame = in.readLong();
        this.fromUserBubbleFrame = in.readLong();
        this.fromDeviceType = in.readInt();
        this.fromDeviceVersion = in.readString();
        this.toDeviceType = in.readInt();
        this.toUserId = in.readString();
        this.timestamp = in.readLong();
        this.content = in.readString();
        this.searchContent = in.readString();
        this.status = in.readInt();
        this.fromRoomName = in.readString();
        this.fromRoomIcon = in.readString();
        this.extra = in.readString();
    }

    /**
     * Required by Parcelable: Android finds this static field by name to rebuild GroupMessage
     * instances and typed arrays from a Parcel.
     */
    public static final Creator<GroupMessage> CREATOR = new Creator<GroupMessage>() {
        @Override
        public GroupMessage createFromParcel(Parcel source) {
            return new GroupMessage(source);
        }

        @Override
        public GroupMessage[] newArray(int size) {
            return new GroupMessage[size];
        }
    };

    /**
     * Object.clone copies each field, and because the class implements Cloneable it does not
     * throw; the fields are primitives, a Long or immutable strings, so the copy shares no mutable
     * state with the original. Callers still have to catch or rethrow the declared checked
     * exception.
     */
    @Override
    public GroupMessage clone() throws CloneNotSupportedException {
        return ( GroupMessage ) super.clone();
    }

    /**
     * Assigns only the listed parameters; fromUserNickname, the avatar and bubble frames, room
     * name and icon, and toUserId are not parameters and keep null or 0. Status is stored without
     * the guard in setStatus.
     */
    public GroupMessage(Long id, long seq, String uuid, String version, int type, String roomId,
                        String fromUserId, String fromUserAvatar, int fromUserType, int fromDeviceType,
                        String fromDeviceVersion, int toDeviceType, long timestamp, String content,
                        String searchContent, int status, String extra) {
        this.id = id;
        this.seq = seq;
        this.uuid = uuid;
        this.version = version;
        this.type = type;
        this.roomId = roomId;
        this.fromUserId = fromUserId;
        this.fromUserAvatar = fromUserAvatar;
        this.fromUserType = fromUserType;
        this.fromDeviceType = fromDeviceType;
        this.fromDeviceVersion = fromDeviceVersion;
        this.toDeviceType = toDeviceType;
        this.timestamp = timestamp;
        this.content = content;
        this.searchContent = searchContent;
        this.status = status;
        this.extra = extra;
    }
}
