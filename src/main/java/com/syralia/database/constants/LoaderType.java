/*
 * Distinct integer codes 1 to 12 that name what to load: contact lists, group info and members,
 * chat messages, the community mask and service messages.
 */
package com.syralia.database.constants;

public class LoaderType {
    /**
     * 朋友
     */
    public static final int CONTACT_FRIEND = 1;
    public static final int CONTACT_BLOCKED = 2;
    public static final int CONTACT_MOMENT = 3;
    public static final int CONTACT_RECENTLY = 4;
    public static final int CONTACT_OFFICIAL = 5;
    public static final int CONTACT_NETWORK = 6;
    public static final int CONTACT_NEW = 7;

    /**
     * 群信息
     */
    public static final int GROUP_NORMAL = 8;
    /**
     * The group codes continue the contact sequence at 8 and 9 instead of restarting at 1, so
     * every code stays unique.
     */
    public static final int GROUP_MEMBER = 9;
    /**
     * 消息
     */
    public static final int CHAT_MESSAGE = 10;
    //社区蒙版
    public static final int COMMUNITY_MASK = 11;
    //服务号消息
    public static final int SERVICE_OFFICIAL = 12;

}
