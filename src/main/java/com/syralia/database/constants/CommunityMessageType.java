/*
 * Codes 1 to 4 for community notifications: a comment or like on a post, a like on a comment, or a
 * reply to one.
 */
package com.syralia.database.constants;

public class CommunityMessageType {
    public static final int TYPE_COMMENT_ARTICLE = 1;//评论动态
    public static final int TYPE_LIKE_ARTICLE = 2;//点赞动态
    public static final int TYPE_LIKE_COMMENT = 3;//点赞评论
    public static final int TYPE_REPLY_COMMENT = 4;//评论回复

}
