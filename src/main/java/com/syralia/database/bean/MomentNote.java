/*
 * Holds one notification about activity on a moment, with the acting user's identity, counters and
 * read and fresh flags. It is a plain value holder with no JSON or Parcel mapping, and it offers a
 * shallow copy through clone. Every field is a primitive, a String or a Long, so a clone shares no
 * mutable state with its source.
 */
package com.syralia.database.bean;

import com.syralia.database.constants.FriendType;

public class MomentNote implements Cloneable {
    /**
     * Boxed so it can be null until a key is assigned.
     */
    private Long id;
    private long version;
    private long timestamp;
    private String momentId;
    private String fromUserId;
    private String fromUserNickname;
    private String fromUserAvatar;
    private int fromUserType;
    private int type;
    /**
     * Exposed as getIsUnRead and setIsUnRead, not isUnRead.
     */
    private boolean isUnRead;
    private int total;
    private int noteType;
    private String momentOwner;
    private boolean fresh;
    private String extra;

    private long messageId;

    /**
     * Fourteen of the parameters are positional ints, longs, Strings and booleans, so swapping two
     * of the same type compiles silently. messageId comes last, after extra.
     */
    public MomentNote(Long id, long version, long timestamp, String momentId, String fromUserId, String fromUserNickname, String fromUserAvatar, int fromUserType, int type, boolean isUnRead, int total, int noteType, String momentOwner, boolean fresh, String extra, long messageId) {
        this.id = id;
        this.version = version;
        this.timestamp = timestamp;
        this.momentId = momentId;
        this.fromUserId = fromUserId;
        this.fromUserNickname = fromUserNickname;
        this.fromUserAvatar = fromUserAvatar;
        this.fromUserType = fromUserType;
        this.type = type;
        this.isUnRead = isUnRead;
        this.total = total;
        this.noteType = noteType;
        this.momentOwner = momentOwner;
        this.fresh = fresh;
        this.extra = extra;
        this.messageId=messageId;
    }

    public MomentNote() {
    }

    public String getExtra() {
        return extra;
    }

    public boolean getFresh() {
        return fresh;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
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

    public boolean getIsUnRead() {
        return isUnRead;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getMomentId() {
        return momentId;
    }

    public String getMomentOwner() {
        return momentOwner;
    }

    public int getNoteType() {
        return noteType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }

    public long getVersion() {
        return version;
    }

    /**
     * 是否是点赞了或者评论了小助姐
     *
     * @return
     */
    public boolean isAssistant() {

        // Reads fromUserType through its getter and leaves the classification rule to FriendType.
        return FriendType.isAssistant(getFromUserType());
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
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

    public void setIsUnRead(boolean isUnRead) {
        this.isUnRead = isUnRead;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setMomentOwner(String momentOwner) {
        this.momentOwner = momentOwner;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * Narrows the return type to MomentNote. Because the class implements Cloneable, Object.clone
     * succeeds, but callers must still handle the checked exception declared here.
     */
    @Override
    public MomentNote clone() throws CloneNotSupportedException {
        return (MomentNote) super.clone();
    }

}
