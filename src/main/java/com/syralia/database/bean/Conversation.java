package com.syralia.database.bean;

/**
 * Conversation list row (table CONVERSATION). messageId is the peer user id or group id, messageType the ConversationType.
 */
public class Conversation {

    private Long id;
    private String name;
    private String icon;
    private String messageId;
    private int messageType;
    private int unread;
    private long timestamp;
    private String content;
    private long beMentionedId;
    private boolean isTop;
    private String chatBackground;

    public Conversation() {
    }

    public Conversation(Long id, String name, String icon, String messageId, int messageType, int unread, long timestamp, String content, long beMentionedId, boolean isTop, String chatBackground) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.messageId = messageId;
        this.messageType = messageType;
        this.unread = unread;
        this.timestamp = timestamp;
        this.content = content;
        this.beMentionedId = beMentionedId;
        this.isTop = isTop;
        this.chatBackground = chatBackground;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getBeMentionedId() {
        return beMentionedId;
    }

    public void setBeMentionedId(long beMentionedId) {
        this.beMentionedId = beMentionedId;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop != 0;
    }

    public String getChatBackground() {
        return chatBackground;
    }

    public void setChatBackground(String chatBackground) {
        this.chatBackground = chatBackground;
    }

    public boolean getIsTop() {
        return isTop;
    }

    public boolean isPrivateChat() {
        return com.syralia.database.constants.ConversationType.ONE == messageType;
    }

}
