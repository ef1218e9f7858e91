package com.syralia.contact.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The blacklist: the users this account has blocked.
 */
public class ResponseBlockList {

    private List<Friend> list;

    public List<Friend> getList() {
        return list;
    }

    public void setList(List<Friend> list) {
        this.list = list;
    }

    /**
     * One blocked user.
     */
    public static class Friend {
        private String id;
        private String avatar;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("real_name")
        private String realName;

        public String getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRealName() {
            return realName;
        }
    }
}
