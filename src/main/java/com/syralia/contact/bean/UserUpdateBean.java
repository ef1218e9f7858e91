/*
 * Collects profile and preference values for a user update as public fields. The numeric ones use
 * boxed types, so each can be left null.
 */
package com.syralia.contact.bean;

import java.util.List;

public class UserUpdateBean {
    public String nick_name;
    public String avatar;
    public String picture;
    public Integer gender;
    public String birthday;
    public String hometown;
    public String hometownName;
    public String region;
    public String area;

    //签名
    public String audioSignature;

    public Long audioSignatureDuration;

    //个性签名
    public String signature;

    public Integer notification_mode;

    public Integer dnd_mode;

    public Integer strangerGiftMode;
    /**
     * 智能配对
     */
    public Integer mateMode;

    public List<String> personalImage;

    public Integer friend_mode;
}
