/*
 * Gson target for search results: a list of Friend entries and an offset string. Each Friend holds
 * profile values plus a display name chosen by getName.
 */
package com.syralia.contact.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseSearchFriend {

    private List<Friend> list;
    /**
     * offset is kept as the String received; this class never parses it.
     */
    private String offset;

    public List<Friend> getList() {
        return list;
    }

    public String getOffset() {
        return offset;
    }

    public void setList(List<Friend> list) {
        this.list = list;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public static class Friend {
        private int age;
        private String avatar;
        private int gender;
        private boolean isNew;
        private String nickName;
        private String realName;
        private int relation;
        private String userId;
        @SerializedName("username")
        private String userName;
        private boolean isSecret;

        public int getAge() {
            return age;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }

        /**
         * Returns realName unless it is null or empty, in which case it returns nickName, which
         * may also be null. For example, realName "" with nickName "nick" gives "nick", while
         * realName "Real" gives "Real" whatever nickName holds.
         */
        public String getName() {
            return TextUtils.isEmpty(realName) ? nickName : realName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRealName() {
            return realName;
        }

        public int getRelation() {
            return relation;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public boolean isNew() {
            return isNew;
        }

        public boolean isSecret() {
            return isSecret;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }

        /**
         * As in the other beans, the boolean setters drop the "is" prefix (setSecret, setNew),
         * which does not affect Gson's field-based decoding.
         */
        public void setSecret(boolean secret) {
            isSecret = secret;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
