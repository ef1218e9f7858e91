/*
 * Conversation kinds as codes 1 to 3, with isGroup true only for the group code 2.
 */
package com.syralia.database.constants;

public class ConversationType {
    public static final int ONE = 1; //单人
    public static final int GROUP = 2;//组
    public static final int ALL = 3;//ALL

    public static final boolean isGroup(int type) {
        return GROUP == type;
    }
}
