/*
 * Message type codes, plus helpers that work on them. Core content types run from 1 to 13, calls
 * are 21 and 22, system messages run from 10051 to 10063, and notices sit in the 10100, 10200 and
 * 10300 blocks. The helpers decide which types may be forwarded, choose a MIME type, flag codes
 * outside the known ranges and pick out system messages.
 */
package com.syralia.database.constants;

public class MsgType {

    /**
     * Content types fill 1 to 13 without gaps, and isUnKnownType treats exactly this range as
     * known, so a new type placed after 13 also needs that range widened.
     */
    public static final int TEXT = 1;

    public static final int PICTURE = 2;

    public static final int AUDIO = 3;

    public static final int VIDEO = 4;

    public static final int FILE = 5;

    public static final int CARD = 6;

    public static final int LOCATION = 7;

    public static final int EMOJI = 8;

    public static final int GAME = 9;

    public static final int URL = 10;

    public static final int RICH_TEXT = 11;

    public static final int INFO = 12;

    public static final int GIFT = 13;

    //Phone 会话
    public static final int PHONE_VOICE = 21;

    public static final int PHONE_VIDEO = 22;
    /**
     * CUSTOM lies outside every range in isUnKnownType, so that check reports it as unknown.
     */
    public static final int CUSTOM = 10000;

    //通知
    public static final int NOTICE_MESSAGE = 10200;//Notification status.
    /**
     * The 10200 notice codes, like the 10100 and 10300 blocks, also lie outside the ranges in
     * isUnKnownType.
     */
    public static final int NOTICE_MESSAGE_REJECT = 10201;//If the user reject relation invite, send this msg.
    public static final int NOTICE_MESSAGE_VERIFY = 10202;//If the user accept relation invite, send this msg.
    public static final int NOTICE_MESSAGE_RECALL = 10203;// 撤回消息

    /**
     * Room notices use 10301 to 10311, each one above the base value 10300.
     */
    public static final int NOTICE_ROOM = 10300;
    public static final int NOTICE_ROOM_CREATE = 10301;// 创建群
    public static final int NOTICE_ROOM_INVITE = 10302;//群主邀请
    public static final int NOTICE_ROOM_QR_JOIN = 10303;//群二维码加群
    public static final int NOTICE_ROOM_QR_SHARE = 10304;// 转发群名片
    public static final int NOTICE_ROOM_CODE_JOIN = 10305;//  房间代码加入
    public static final int NOTICE_ROOM_CODE_SHARE = 10306;// 转发房间代码
    public static final int NOTICE_ROOM_EXIT = 10307;//退群
    public static final int NOTICE_ROOM_DEL_USER = 10308;// 踢出群
    public static final int NOTICE_ROOM_NEW_OWNER = 10309;//群主转移
    public static final int NOTICE_ROOM_NEW_NAME = 10310;//改群名
    public static final int NOTICE_ROOM_NEW_AVATAR = 10311;//改群头像

    /**
     * All four user-notice constants equal 10100, so comparisons cannot tell them apart, and no
     * two of them can be separate case labels in one switch.
     */
    public static final int NOTICE_USER = 10100;//用户推送
    public static final int NOTICE_USER_ADD_USER = 10100;// 添加用户
    public static final int NOTICE_USER_ADD_FRIEND = 10100;// 加好友
    public static final int NOTICE_USER_ADD_ACCEPT = 10100;//处理好友申请


    /**
     * 系统消息
     */
    //system 验证
    public static final int SYS_VERIFY = 10051;
    //system 单纯的提示类型
    public static final int SYS_TEXT = 10052;
    //系统消息 草稿
    public static final int SYS_DRAFT = 10053;
    //系统消息 陌生人
    @Deprecated
    public static final int SYS_STRANGE = 10054;
    //系统消息 包含控件的类型
    public static final int SYS_BUTTON = 10055;
    //系统消息 个人名片
    @Deprecated
    public static final int SELF_FRIEND_CARD = 10056;
    //系统消息 警告类型
    public static final int SYS_WARN = 10057;
    //群公告
    public static final int GROUP_ANNOUNCEMENT = 10058;
    //陌生人配对
    public static final int STRANGE_PAIRING = 10059;

    /**
     * 系统号私信相关
     */
    //未设置和好友关系
    @Deprecated
    public static final int FOLLOW_NONE = 10060;
    //单边关系
    @Deprecated
    public static final int FOLLOW_SINGLE = 10061;
    //赠送礼物
    public static final int PRESENT_GIFT = 10062;
    //拉黑
    public static final int BLOCK_SEND = 10063;



    /**
     * 不允许转发的消息类型
     * @param type 消息类型
     * @return boolean
     */
    public static boolean disableFroward(int type) {
        // Six types are blocked: card, location, voice and video calls, game, and info. Any other
        // code, including an unknown one, returns false.
        return type == MsgType.CARD
                || type == MsgType.LOCATION
                || type == MsgType.PHONE_VOICE
                || type == MsgType.PHONE_VIDEO
                || type == MsgType.GAME
                || type == MsgType.INFO;
    }

    /**
     * Example: EMOJI gives image/jpeg and VIDEO gives video/mp4, while TEXT or any unlisted code
     * falls back to application/octet-stream.
     */
    public static String getContentType(int type) {
        if (PICTURE == type || EMOJI == type) {
            return "image/jpeg";
        } else if (AUDIO == type) {
            return "audio/mp3";
        } else if (VIDEO == type) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    /**
     * Unlike the one-argument form, pictures, emoji and video return the caller's contentType
     * unchanged, null included, while audio stays fixed at audio/mp3.
     */
    public static String getContentType(int type, String contentType) {
        if (PICTURE == type || EMOJI == type) {
            return contentType;
        } else if (AUDIO == type) {
            return "audio/mp3";
        } else if (VIDEO == type) {
            return contentType;
        }
        return "application/octet-stream";
    }

    /**
     * Known codes form four ranges: 1 to 13, 21 to 22, 10051 to 10056 and 10057 to 10063; the last
     * two together cover 10051 to 10063 without a gap. Example: 14 or 10000 returns true, while
     * 10058 returns false.
     */
    public static boolean isUnKnownType(int msgType){
        if (msgType >= MsgType.TEXT && msgType <= MsgType.GIFT) {
            return false;
        } else if (msgType >= MsgType.PHONE_VOICE && msgType <= MsgType.PHONE_VIDEO) {
            return false;
        }  else if (msgType >= MsgType.SYS_VERIFY && msgType <= MsgType.SELF_FRIEND_CARD) {
            return false;
        } else if (msgType >= MsgType.SYS_WARN && msgType <= MsgType.BLOCK_SEND) {
            return false;
        }
        return true;
    }
    //是否为系统消息
    //目前系统消息
    //SYS_VERIFY,SYS_TEXT,SYS_STRANGE,SYS_BUTTON,SELF_FRIEND_CARD,SYS_WARN,GROUP_ANNOUNCEMENT
    public static boolean isSystemMsg(int msgType){

        // SYS_DRAFT (10053), STRANGE_PAIRING and the codes 10060 to 10063 fall to default and
        // return false, even though isUnKnownType counts them as known.
        switch (msgType){
            case MsgType.SYS_VERIFY:
            case MsgType.SYS_TEXT:
            case MsgType.SYS_STRANGE:
            case MsgType.SYS_BUTTON:
            case MsgType.SELF_FRIEND_CARD:
            case MsgType.GROUP_ANNOUNCEMENT:
            case MsgType.SYS_WARN:
                return true;
            default:
                return false;
        }
    }
}
