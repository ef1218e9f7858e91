/*
 * Data bean for a nearby stranger, filled by Gson from JSON and shown in a multi-type list through
 * getItemType. The nick_name and user_id keys map to nickName and userId through SerializedName;
 * the other fields are bound by their own names.
 */
package com.syralia.community.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class ComeAcrossStranger implements MultiItemEntity {

    @SerializedName(value = "nick_name")
    private String nickName;

    private String avatar;

    @SerializedName(value = "user_id")
    private long userId;

    private int gender;

    private double distance;

    /**
     * Layout type for the multi-item list; it stays 0 unless it is set or supplied in the parsed
     * data.
     */
    private int itemType = 0;


    public String getAvatar() {
        return avatar;
    }

    public double getDistance() {
        return distance;
    }

    public int getGender() {
        return gender;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getNickName() {
        return nickName;
    }

    public long getUserId() {
        return userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
