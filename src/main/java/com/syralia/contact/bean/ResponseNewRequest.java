/*
 * Gson target for one page of Friend entries, together with the has_more and next_start values
 * from the same response; the class only stores them.
 */
package com.syralia.contact.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseNewRequest {

    private List<Friend> friends;
    @SerializedName("has_more")
    private boolean hasMore;
    @SerializedName("next_start")
    private long nextStart;

    public List<Friend> getFriends() {
        return friends;
    }

    public long getNextStart() {
        return nextStart;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setFriends(List<Friend> friends) {
        this.friends = friends;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setNextStart(long nextStart) {
        this.nextStart = nextStart;
    }

    public static class Friend {
        private String avatar;
        private long created;
        private int gender;
        /**
         * The setters for isNew and isLocal are setNew and setLocal, dropping the "is" prefix.
         * Gson reads fields directly, so those setter names do not affect decoding.
         */
        @SerializedName("is_new")
        private boolean isNew;
        private boolean isLocal;
        /**
         * Still decoded and reachable through getPicture and setPicture. The annotation sits on
         * the private field, not on those accessors, so calls to them raise no deprecation
         * warning.
         */
        @Deprecated
        private String picture;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("user_id")
        private String userId;

        private String message;

        public String getAvatar() {
            return avatar;
        }

        public long getCreated() {
            return created;
        }

        public int getGender() {
            return gender;
        }

        public String getMessage() {
            return message;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPicture() {
            return picture;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isLocal() {
            return isLocal;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCreated(long created) {
            this.created = created;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setLocal(boolean local) {
            isLocal = local;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
