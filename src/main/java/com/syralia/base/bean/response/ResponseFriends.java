/*
 * Holds a versioned friends list. Each Friend maps JSON keys such as id, nick_name, username and
 * dnd_mode onto Java fields through SerializedName, and also carries menus and a creation time.
 */
package com.syralia.base.bean.response;

import com.google.gson.annotations.SerializedName;
import com.syralia.database.beanextra.Menu;

import java.util.List;

public class ResponseFriends {

    public String version;
    public List<Friend> friends;

    public static class Friend {

        @SerializedName("id")
        public String userId;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("real_name")
        public String realName;
        public String avatar;
        public String mobile;
        public int gender;
        public String introduction;
        public int age;
        @SerializedName("username")
        public String userName;
        public String description;
        public int type;
        public boolean blocked;
        public int relation;

        /**
         * The JSON key ugcArticleLimited is read into momentLimited, so changing the annotation
         * value breaks that mapping.
         */
        @SerializedName("ugcArticleLimited")
        public int momentLimited;

        public List<Menu> menus;

        @SerializedName("dnd_mode")
        public int dndMode;

        public long created;

    }



}
