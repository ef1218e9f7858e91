/*
 * Flattens the sender, moment and comment fields of one notification into a single Gson-parsed
 * object. snake_case JSON keys are mapped through @SerializedName.
 */
package com.syralia.moment.bean.momentmsg;

import com.google.gson.annotations.SerializedName;

public class MomentMessage {

    /**
     * Private and without accessors in this class, but Gson still fills it by reflection from the
     * key id.
     */
    private long id;

    public long created;

    public String content;                    //动态内容

    public int type;

    @SerializedName("from_user_id")
    public long fromUserId;               //消息发起方用户ID

    @SerializedName("from_user_nick_name")
    public String fromUserNickName;           //消息发起方用户昵称

    @SerializedName("from_user_type")
    public int fromUserType;              //消息发起方用户类型
    @SerializedName("from_user_avatar")
    public String fromUserAvatar;                 //消息发起方用户头像url

    @SerializedName("moment_id")
    public String momentId;                   //动态ID

    @SerializedName("moment_type")
    public int momentType;                   //动态类型

    @SerializedName("moment_owner")
    public String momentOwner;                //动态主人ID

    @SerializedName("moment_status")
    public int momentStatus;                      //动态状态

    @SerializedName("moment_image_count")
    public int momentImageCount;           //动态图片数量
    /**
     * Raw text of moment_data, kept as a String; this class does not parse it.
     */
    @SerializedName("moment_data")
    public String momentData;

    @SerializedName("comment_id")
    public int commentId;                    //评论ID

    @SerializedName("comment_reply_user_id")
    public String commentReplyUserId;       //回复的用户ID

    /**
     * A missing comment_deleted key leaves this false.
     */
    @SerializedName("comment_deleted")
    public boolean commentDeleted;                   //评论是否被删除


}
