/*
 * Follow relation between the current user and another, from 0 to 3: none, following, mutual, or
 * followed by them.
 */
package com.syralia.database.constants;

public class UserRelation {

    /**
     * 陌生人
     */
    public static final int STRANGER = 0;

    /**
     * 我关注了别人
     */
    public static final int FOLLOW = 1;


    /**
     * 我们相互关注了
     */
    public static final int FRIEND = 2;


    /**
     * 有人关注了我
     */
    public static final int FANS = 3;


}
