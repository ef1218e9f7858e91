package com.syralia.database.loader;

/**
 * Column names of the chat cursor (MessageListQuery's message select: a message joined with its
 * sender's USER row), as ChatMessageAdapter reads them.
 */
public class MessagePairQuery {

    public static final String SENDER_ID = MessageListQuery.MESSAGE_SENDER_COLUMN;
    public static final String CREATED_TIME = MessageListQuery.MESSAGE_TIME_COLUMN;
    public static final String EXTRA = MessageListQuery.MESSAGE_EXTRA_COLUMN;
    public static final String FRIEND_TYPE = MessageListQuery.USER_NICKNAME_COLUMN;
    public static final String AVATAR = MessageListQuery.USER_AVATAR_COLUMN;
    public static final String NICK_NAME = MessageListQuery.USER_NAME_COLUMN;
    public static final String REMARK = MessageListQuery.USER_REMARK_COLUMN;
    public static final String AVATAR_FLAG = MessageListQuery.USER_FLAG_COLUMN;
    public static final String SKIN_ID = MessageListQuery.USER_EXTRA_COLUMN;
}
