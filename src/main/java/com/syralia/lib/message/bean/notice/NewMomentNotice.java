/*
 * Holds a notice about activity on a moment: the moment id and owner, the triggering user's id,
 * nickname, avatar and type, a total, a message id, a timestamp, a fresh flag and an optional
 * comment extra. isSecretFriend derives a flag from fromUserType. Parcelling writes the scalar and
 * string fields first and the nested extra last, and the constructor reads them back in that same
 * order. toString renders the object through JsonUtils.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.lib.base.util.JsonUtils;

public class NewMomentNotice implements Parcelable {

    private int total;
    private int type;
    private long messageId;
    private long timestamp;
    /**
     * Nested comment details that may be null. In that case writeParcelable writes a null marker
     * and readParcelable returns null again.
     */
    private NewMomentNoticeCommentExtra extra;
    private String momentId;
    private String momentOwner;
    private String fromUserId;
    private String fromUserNickname;
    private String fromUserAvatar;
    /**
     * isSecretFriend compares this with 2; any other value makes it return false.
     */
    private int fromUserType;
    private boolean fresh;

    public NewMomentNotice() {
    }

    public int getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public NewMomentNoticeCommentExtra getExtra() {
        return extra;
    }

    public String getMomentId() {
        return momentId;
    }

    public String getMomentOwner() {
        return momentOwner;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromUserNickname() {
        return fromUserNickname;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public int getFromUserType() {
        return fromUserType;
    }

    public boolean isFresh() {
        return fresh;
    }

    /**
     * Only fromUserType 2 returns true, so values such as 0, 1 or 3 all give false.
     */
    public boolean isSecretFriend() {
        return 2 == fromUserType;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setExtra(NewMomentNoticeCommentExtra extra) {
        this.extra = extra;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setMomentOwner(String momentOwner) {
        this.momentOwner = momentOwner;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setFromUserNickname(String fromUserNickname) {
        this.fromUserNickname = fromUserNickname;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }

    public void setFromUserType(int fromUserType) {
        this.fromUserType = fromUserType;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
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
        dest.writeInt(this.total);
        dest.writeInt(this.type);
        dest.writeLong(this.messageId);
        dest.writeLong(this.timestamp);
        dest.writeString(this.momentId);
        dest.writeString(this.momentOwner);
        dest.writeString(this.fromUserId);
        dest.writeString(this.fromUserNickname);
        dest.writeString(this.fromUserAvatar);
        dest.writeInt(this.fromUserType);
        // fresh travels as a single byte, 1 for true and 0 for false. It is decoded as != 0, so
        // any non-zero byte reads as true.
        dest.writeByte(this.fresh ? (byte) 1 : (byte) 0);
        // extra goes last, with its class recorded, so the reader can rebuild it with
        // NewMomentNoticeCommentExtra's class loader. Moving this write means moving the matching
        // read too.
        dest.writeParcelable(this.extra, flags);
    }

    /**
     * Reads all twelve fields in write order: two ints, two longs, five strings, the fromUserType
     * int, the fresh byte, then extra.
     */
    protected NewMomentNotice(Parcel in) {
        this.total = in.readInt();
        this.type = in.readInt();
        this.messageId = in.readLong();
        this.timestamp = in.readLong();
        this.momentId = in.readString();
        this.momentOwner = in.readString();
        this.fromUserId = in.readString();
        this.fromUserNickname = in.readString();
        this.fromUserAvatar = in.readString();
        this.fromUserType = in.readInt();
        this.fresh = in.readByte() != 0;
        this.extra = in.readParcelable(NewMomentNoticeCommentExtra.class.getClassLoader());
    }

    public static final Parcelable.Creator<NewMomentNotice> CREATOR = new Parcelable.Creator<NewMomentNotice>() {
        @Override
        public NewMomentNotice createFromParcel(Parcel source) {
            return new NewMomentNotice(source);
        }

        @Override
        public NewMomentNotice[] newArray(int size) {
            return new NewMomentNotice[size];
        }
    };
}
