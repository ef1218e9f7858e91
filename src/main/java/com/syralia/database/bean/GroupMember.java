package com.syralia.database.bean;

/**
 * Member of a group (table GROUP_MEMBER). The nickname, remark and avatar are filled from the joined USER row, not stored here.
 */
public class GroupMember {

    private Long id;
    private String roomId;
    private String userId;
    private boolean isMaster;
    private String groupCard;
    private String groupNickname;
    private String groupRemark;
    private String groupAvatar;
    private boolean atAll;

    public GroupMember() {
    }

    public GroupMember(Long id, String roomId, String userId, boolean isMaster, String groupCard) {
        this.id = id;
        this.roomId = roomId;
        this.userId = userId;
        this.isMaster = isMaster;
        this.groupCard = groupCard;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    public String getGroupCard() {
        return groupCard;
    }

    public void setGroupCard(String groupCard) {
        this.groupCard = groupCard;
    }

    public String getGroupNickname() {
        return groupNickname;
    }

    public void setGroupNickname(String groupNickname) {
        this.groupNickname = groupNickname;
    }

    public String getGroupRemark() {
        return groupRemark;
    }

    public void setGroupRemark(String groupRemark) {
        this.groupRemark = groupRemark;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

}
