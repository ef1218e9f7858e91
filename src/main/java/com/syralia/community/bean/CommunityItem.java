/*
 * Gson-mapped bean for one community entry: owner id, avatar and nickname, text content, address,
 * distance, type, gender, a MomentExtra payload, a Statis object and a list of hot comments. The
 * owner_avatar, owner_nickname and hot_comments keys map through SerializedName. Every other field
 * is bound by its own name, so renaming one of those fields changes which JSON key fills it.
 * Getters and setters pass values straight through with no checks or copying.
 */
package com.syralia.community.bean;

import com.google.gson.annotations.SerializedName;
import com.syralia.database.bean.ArticleComment;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.database.beanextra.Statis;

import java.util.List;

public class CommunityItem {

    private long id;
    private long owner;
    private long created;

    private int type;
    private int gender;
    private MomentExtra extra;
    private String address;
    /**
     * Held as a whole-number long here, unlike the double distance in ComeAcrossStranger.
     */
    private long distance;
    @SerializedName(value = "owner_avatar")
    private String ownerAvatar;
    @SerializedName(value = "owner_nickname")
    private String ownerNickname;
    private Statis statis;
    private String content;

    @SerializedName(value = "hot_comments")
    private List<ArticleComment> hotComments;


    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public long getDistance() {
        return distance;
    }

    public MomentExtra getExtra() {
        return extra;
    }

    public int getGender() {
        return gender;
    }

    public List<ArticleComment> getHotComments() {
        return hotComments;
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

    public Statis getStatis() {
        return statis;
    }

    public int getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public void setExtra(MomentExtra extra) {
        this.extra = extra;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHotComments(List<ArticleComment> hotComments) {
        this.hotComments = hotComments;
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

    public void setStatis(Statis statis) {
        this.statis = statis;
    }

    public void setType(int type) {
        this.type = type;
    }
}
