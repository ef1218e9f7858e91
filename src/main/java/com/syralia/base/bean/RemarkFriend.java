/*
 * Plain public-field holder for a friend's remark data: the id, dnd mode, real name, mobile
 * number, description and type.
 */
package com.syralia.base.bean;

public class RemarkFriend {
    public String friend_id;
    public int dnd_mode;
    public String real_name;
    public String mobile;
    public String description;

    public int type;


    @Override
    public String
    toString() {
        // Every value is quoted, including the int type, and dnd_mode is left out of the text.
        return "RemarkFriend{" +
                "friend_id='" + friend_id + '\'' +
                ", real_name='" + real_name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", description='" + description + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
