/*
 * Plain Gson data holder for one reply to a comment. JSON keys map onto fields, with snake_case
 * keys going through @SerializedName, and the getters and setters pass values through unchanged,
 * with no checks.
 */
package com.syralia.moment.bean.communitymsg;

import com.google.gson.annotations.SerializedName;

public class CommentReply {
    private String content;
    private long created;
    private long id;
    private long owner;
    /**
     * Gson reads and writes this field under the key owner_avatar, not the field name. Renaming
     * the field keeps the JSON mapping, but editing the annotation string breaks it.
     */
    @SerializedName("owner_avatar")
    private String ownerAvatar;
    @SerializedName("owner_nickname")
    private String ownerNickname;
    /**
     * This is a primitive long, so a JSON object without reply_user_id leaves it at 0 rather than
     * null. A missing reply target and an id of 0 therefore look the same.
     */
    @SerializedName("reply_user_id")
    private long replyUserId;
    @SerializedName("reply_user_nick_name")
    private String replyUserNickName;

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public long getId() {
        return id;
    }

    public long getOwner() {
        return owner;
    }

    public String getOwnerAvatar() {
        return ownerAvatar;
    }

    public String getOwnerNickname() {
        return ownerNickname;
    }

    public long getReplyUserId() {
        return replyUserId;
    }

    public String getReplyUserNickName() {
        return replyUserNickName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOwner(long owner) {
        this.owner = owner;
    }

    public void setOwnerAvatar(String ownerAvatar) {
        this.ownerAvatar = ownerAvatar;
    }

    public void setOwnerNickname(String ownerNickname) {
        this.ownerNickname = ownerNickname;
    }

    public void setReplyUserId(long replyUserId) {
        this.replyUserId = replyUserId;
    }

    public void setReplyUserNickName(String replyUserNickName) {
        this.replyUserNickName = replyUserNickName;
    }
}
