/*
 * Holds one moment-related record that ties a moment, its owner and optionally a comment to the
 * user who acted, plus a snapshot of the moment's type, status, image count and data. The boolean
 * helpers read fixed codes from momentStatus and fromUserType, and isMomentOwner compares the
 * owner against a given user id. An id-keyed constructor fills every field at once, while
 * writeToParcel and the Parcel constructor carry the same fields in one fixed order.
 */
package com.syralia.database.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MessageMoment implements Parcelable {

    /**
     * Null until the record has a primary key; parcelling writes a presence byte ahead of it.
     */
    private Long id;
    private String momentId;
    private String momentOwner;
    private int type;
    private int commentId;
    /**
     * Parcelled as one byte, 1 for true and 0 for false; the reader treats any nonzero byte as
     * true.
     */
    private boolean commentDeleted;
    private String commentReplyUserId;
    private long fromUserId;
    private String fromUserNickName;
    private String fromUserAvatar;
    private int fromUserType;
    private String content;
    private int momentType;
    private int momentStatus;
    private int momentImageCount;
    private String momentData;
    private long created;

    public int getCommentId() {
        return commentId;
    }

    public long getCreated() {
        return created;
    }

    public String getCommentReplyUserId() {
        return commentReplyUserId;
    }

    public String getContent() {
        return content;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    /**
     * Named get rather than is, but returns the same flag that setCommentDeleted stores.
     */
    public boolean getCommentDeleted() {
        return commentDeleted;
    }

    public Long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getMomentId() {
        return momentId;
    }

    public String getMomentOwner() {
        return momentOwner;
    }

    public String getFromUserNickName() {
        return fromUserNickName;
    }

    public int getFromUserType() {
        return fromUserType;
    }

    public int getMomentStatus() {
        return momentStatus;
    }

    /**
     * True only when momentStatus is 2; isForbidden below checks 4, so at most one of the two
     * holds for a given status.
     */
    public boolean isDeleted(){
        return 2 == momentStatus;
    }

    public boolean isForbidden(){
        return 4 == momentStatus;
    }

    public int getMomentType() {
        return momentType;
    }

    public String getMomentData() {
        return momentData;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public int getMomentImageCount() {
        return momentImageCount;
    }

    /**
     * Reads fromUserType, not momentStatus, and is true only when it is 2.
     */
    public boolean isSecretFriend() {
        return 2 == fromUserType;
    }

    /**
     * An empty or null owner gives false before equals runs, so no NullPointerException arises,
     * and a null userId against a set owner also gives false. Example: owner "42" with userId "42"
     * gives true, with "43" gives false.
     */
    public boolean isMomentOwner(String userId){
        return !TextUtils.isEmpty(momentOwner) && momentOwner.equals(userId);
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }

    public void setCommentDeleted(boolean commentDeleted) {
        this.commentDeleted = commentDeleted;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setCommentReplyUserId(String commentReplyUserId) {
        this.commentReplyUserId = commentReplyUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setMomentOwner(String momentOwner) {
        this.momentOwner = momentOwner;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFromUserNickName(String fromUserNickName) {
        this.fromUserNickName = fromUserNickName;
    }

    public void setFromUserType(int fromUserType) {
        this.fromUserType = fromUserType;
    }

    public void setMomentStatus(int momentStatus) {
        this.momentStatus = momentStatus;
    }

    public void setMomentData(String momentData) {
        this.momentData = momentData;
    }

    public void setMomentType(int momentType) {
        this.momentType = momentType;
    }
    public void setMomentImageCount(int momentImageCount) {
        this.momentImageCount = momentImageCount;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no null long, so the flag byte tells the reader whether id follows.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        // From here on the field order must match MessageMoment(Parcel) read for read; a change on
        // only one side misaligns every later value.
        dest.writeString(this.momentId);
        dest.writeString(this.momentOwner);
        dest.writeInt(this.type);
        dest.writeInt(this.commentId);
        dest.writeByte(this.commentDeleted ? ( byte ) 1 : ( byte ) 0);
        dest.writeString(this.commentReplyUserId);
        dest.writeLong(this.fromUserId);
        dest.writeString(this.fromUserNickName);
        dest.writeString(this.fromUserAvatar);
        dest.writeInt(this.fromUserType);
        dest.writeString(this.content);
        dest.writeInt(this.momentType);
        dest.writeInt(this.momentStatus);
        dest.writeInt(this.momentImageCount);
        dest.writeString(this.momentData);
        dest.writeLong(this.created);
    }

    public MessageMoment() {
    }

    /**
     * Sets all seventeen fields directly, with no checks or defaults.
     */
    public MessageMoment(Long id, String momentId, String momentOwner, int type, int commentId,
                         boolean commentDeleted, String commentReplyUserId, long fromUserId,
                         String fromUserNickName, String fromUserAvatar, int fromUserType,
                         String content, int momentType, int momentStatus, int momentImageCount,
                         String momentData, long created) {
        this.id = id;
        this.momentId = momentId;
        this.momentOwner = momentOwner;
        this.type = type;
        this.commentId = commentId;
        this.commentDeleted = commentDeleted;
        this.commentReplyUserId = commentReplyUserId;
        this.fromUserId = fromUserId;
        this.fromUserNickName = fromUserNickName;
        this.fromUserAvatar = fromUserAvatar;
        this.fromUserType = fromUserType;
        this.content = content;
        this.momentType = momentType;
        this.momentStatus = momentStatus;
        this.momentImageCount = momentImageCount;
        this.momentData = momentData;
        this.created = created;
    }

    /**
     * Reverse of writeToParcel: a 0 flag byte leaves id null and skips the long, and every other
     * field is read in write order.
     */
    protected MessageMoment(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.momentId = in.readString();
        this.momentOwner = in.readString();
        this.type = in.readInt();
        this.commentId = in.readInt();
        this.commentDeleted = in.readByte() != 0;
        this.commentReplyUserId = in.readString();
        this.fromUserId = in.readLong();
        this.fromUserNickName = in.readString();
        this.fromUserAvatar = in.readString();
        this.fromUserType = in.readInt();
        this.content = in.readString();
        this.momentType = in.readInt();
        this.momentStatus = in.readInt();
        this.momentImageCount = in.readInt();
        this.momentData = in.readString();
        this.created = in.readLong();
    }

    /**
     * Android finds this static field by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<MessageMoment> CREATOR = new Creator<MessageMoment>() {
        @Override
        public MessageMoment createFromParcel(Parcel source) {
            return new MessageMoment(source);
        }

        @Override
        public MessageMoment[] newArray(int size) {
            return new MessageMoment[size];
        }
    };
}
