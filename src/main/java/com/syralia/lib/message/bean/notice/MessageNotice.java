/*
 * Holds a message event, with sender and receiver user ids, device types and room ids, sequence
 * numbers, a timestamp, a message kind, a delivered count and two target flags, all mapped from
 * snake_case JSON keys. Predicates classify the message by msgType, and isGroupNotice checks
 * whether either room id is set. The whole object is written to a Parcel field by field and read
 * back in exactly the same order. toString renders it through JsonUtils.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syralia.lib.base.util.JsonUtils;

/**
 * 消息信息通知
 */
public class MessageNotice implements Parcelable {
    /**
     * type and msgType are separate values, and the predicates below look only at msgType, never
     * at type.
     */
    private int type;
    private long seq;
    @SerializedName("to_user_id")
    private String toUserId;
    @SerializedName("to_device_type")
    private int toDeviceType;
    @SerializedName("to_room_id")
    private String toRoomId;
    @SerializedName("from_user_id")
    private String fromUserId;
    @SerializedName("from_device_type")
    private int fromDeviceType;
    @SerializedName("from_room_id")
    private String fromRoomId;
    @SerializedName("to_target_banned")
    private boolean toTargetBanned;
    private long timestamp;
    @SerializedName("msg_type")
    private int msgType;
    /**
     * randomGameNumber is carried and parcelled as a plain int; no method in this class reads it
     * besides its getter.
     */
    @SerializedName("random_game_number")
    private int randomGameNumber;
    @SerializedName("server_msg_seq")
    private long serverMsgSeq;
    @SerializedName("delivered_user_count")
    private int deliveredUserCount;
    @SerializedName("to_target_blocked")
    private boolean toTargetBlocked;

    public MessageNotice() {
    }

    public int getDeliveredUserCount() {
        return deliveredUserCount;
    }

    public int getFromDeviceType() {
        return fromDeviceType;
    }

    public String getFromRoomId() {
        return fromRoomId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getRandomGameNumber() {
        return randomGameNumber;
    }

    public long getSeq() {
        return seq;
    }

    public long getServerMsgSeq() {
        return serverMsgSeq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getToDeviceType() {
        return toDeviceType;
    }

    public String getToRoomId() {
        return toRoomId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public int getType() {
        return type;
    }

    public boolean isToTargetBanned() {
        return toTargetBanned;
    }

    public void setDeliveredUserCount(int deliveredUserCount) {
        this.deliveredUserCount = deliveredUserCount;
    }

    public void setFromDeviceType(int fromDeviceType) {
        this.fromDeviceType = fromDeviceType;
    }

    public void setFromRoomId(String fromRoomId) {
        this.fromRoomId = fromRoomId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setRandomGameNumber(int randomGameNumber) {
        this.randomGameNumber = randomGameNumber;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setServerMsgSeq(long serverMsgSeq) {
        this.serverMsgSeq = serverMsgSeq;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToDeviceType(int toDeviceType) {
        this.toDeviceType = toDeviceType;
    }

    public void setToRoomId(String toRoomId) {
        this.toRoomId = toRoomId;
    }

    public void setToTargetBanned(boolean toTargetBanned) {
        this.toTargetBanned = toTargetBanned;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isGroupNotice() {
        // True when either room id is non-empty, and TextUtils.isEmpty treats null and "" alike.
        // For example, fromRoomId null with toRoomId "r1" gives true, while both null or both ""
        // gives false.
        return !TextUtils.isEmpty(fromRoomId) || !TextUtils.isEmpty(toRoomId);
    }

    public boolean isVoice() {
        return 3 == msgType;
    }

    public boolean isRandomMiniGame() {
        return 9 == msgType;
    }

    public boolean isCallType() {
        // Both msgType 21 and 22 count as a call; every other value returns false.
        return msgType == 22 || msgType == 21;
    }

    @Override
    public String toString() {
        // Returns whatever JsonUtils.toJson produces for this object instead of a hand-built
        // string.
        return JsonUtils.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fifteen values go out in this order, and the Parcel constructor must read them in the
        // same order with matching widths (int or long), or every later field is misread. Booleans
        // travel as int 1 or 0.
        dest.writeInt(this.type);
        dest.writeLong(this.seq);
        dest.writeString(this.toUserId);
        dest.writeInt(this.toDeviceType);
        dest.writeString(this.toRoomId);
        dest.writeString(this.fromUserId);
        dest.writeInt(this.fromDeviceType);
        dest.writeString(this.fromRoomId);
        dest.writeInt(this.toTargetBanned ? 1 : 0);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.msgType);
        dest.writeInt(this.randomGameNumber);
        dest.writeLong(this.serverMsgSeq);
        dest.writeInt(this.deliveredUserCount);
        // toTargetBlocked is written last even though its accessors sit after CREATOR, and it must
        // stay last on both the write and read side.
        dest.writeInt(this.toTargetBlocked ? 1 : 0);
    }

    protected MessageNotice(Parcel in) {
        this.type = in.readInt();
        this.seq = in.readLong();
        this.toUserId = in.readString();
        this.toDeviceType = in.readInt();
        this.toRoomId = in.readString();
        this.fromUserId = in.readString();
        this.fromDeviceType = in.readInt();
        this.fromRoomId = in.readString();
        // Any int other than 1 reads back as false.
        this.toTargetBanned = 1 == in.readInt();
        this.timestamp = in.readLong();
        this.msgType = in.readInt();
        this.randomGameNumber = in.readInt();
        this.serverMsgSeq = in.readLong();
        this.deliveredUserCount = in.readInt();
        this.toTargetBlocked = 1 == in.readInt();
    }

    public static final Parcelable.Creator<MessageNotice> CREATOR = new Parcelable.Creator<MessageNotice>() {
        @Override
        public MessageNotice createFromParcel(Parcel source) {
            return new MessageNotice(source);
        }

        @Override
        public MessageNotice[] newArray(int size) {
            return new MessageNotice[size];
        }
    };

    public boolean isToTargetBlocked() {
        return toTargetBlocked;
    }

    public void setToTargetBlocked(boolean toTargetBlocked) {
        this.toTargetBlocked = toTargetBlocked;
    }
}
