package com.syralia.lib_agency.work;

/**
 * 参数key
 */
public class WorkerParams {

    /**
     * 参数字段-陌生人礼物模式
     */
    public static final String PARAM_UPDATE_USER_STRANGER_GIFT_MODE = "worker_param_update_user_stranger_gift_mode";

    /* 返回参数部分 */
    /**
     * 输出字段-成功
     */
    public static final String OUT_IS_SUCCESS = "worker_out_is_success";

    /**
     * 输出字段-失败
     */
    public static final String OUT_IS_FAILED = "worker_out_is_failed";

    /**
     * 输出字段-性质改变
     */
    public static final String OUT_IS_CHANGED = "worker_out_is_changed";

    /**
     * 输出字段-立即执行
     */
    public static final String OUT_IS_IMMEDIATELY = "worker_out_is_immediately";

    /**
     * 输出字段-数据锁定
     */
    public static final String OUT_IS_LOCKED = "worker_out_is_locked";

    /**
     * 输出字段-用户不存在
     */
    public static final String OUT_NO_USER = "worker_out_no_user";

    /**
     * 输出字段-名称违法
     */
    public static final String OUT_NAME_ILLICIT = "worker_out_name_illicit";

    /**
     * 输出字段-用户
     */
    public static final String OUT_USER = "worker_out_user";

    /**
     * 输出字段-个人信息
     */
    public static final String OUT_PERSONAL = "worker_out_personal";

    /**
     * 输出字段-数据
     */
    public static final String OUT_DATA = "worker_out_data";

    /**
     * 输出字段-进度
     */
    public static final String OUT_PROGRESS = "worker_out_progress";

    /* 常用参数部分 */
    /**
     * 参数字段-ID
     */
    public static final String PARAM_ID = "worker_param_id";

    /**
     * 参数字段-类型
     */
    public static final String PARAM_TYPE = "worker_param_type";

    /**
     * 参数字段-链接
     */
    public static final String PARAM_URL = "worker_param_url";

    /**
     * 参数字段-MD5
     */
    public static final String PARAM_MD5 = "worker_param_md5";

    /**
     * 参数字段-位置
     */
    public static final String PARAM_POSITION = "worker_param_position";

    /**
     * 参数字段-错误消息
     */
    public static final String PARAM_ERR_TOAST = "worker_param_err_toast";

    /**
     * 参数字段-扫描二维码
     */
    public static final String PARAM_SCAN_QR = "worker_param_scan_qr";

    /**
     * 参数字段-二维码
     */
    public static final String PARAM_QR_CODE = "worker_param_qr_code";

    /* 检测参数域 */

    /**
     * 参数字段-检测-被锁定
     */
    public static final String PARAM_USE_LOCKED = "worker_param_use_locked";

    /**
     * 参数字段-检测-不存在
     */
    public static final String PARAM_USE_NO_EXIST = "worker_param_use_no_exist";

    /**
     * 参数字段-检测-名称非法
     */
    public static final String PARAM_USE_NAME_ILLICIT = "worker_param_use_name_illicit";

    /**
     * 参数字段-检测-事件
     */
    public static final String PARAM_USE_EVENT = "worker_param_use_event";

    /* 用户对应参数域 */

    /**
     * 参数字段-用户
     */
    public static final String PARAM_UPDATE_USER = "worker_param_update_user";

    /**
     * 参数字段-用户-JSON
     */
    public static final String PARAM_UPDATE_USER_JSON = "worker_param_update_user_json";

    /**
     * 参数字段-用户-性别
     */
    public static final String PARAM_UPDATE_USER_GENDER = "worker_param_update_user_gender";

    /**
     * 参数字段-用户-昵称
     */
    public static final String PARAM_UPDATE_USER_NICKNAME = "worker_param_update_user_nickname";

    /**
     * 参数字段-用户-签名
     */
    public static final String PARAM_UPDATE_USER_SIGNATURE = "worker_param_update_user_signature";

    /**
     * 参数字段-用户-头像
     */
    public static final String PARAM_UPDATE_USER_AVATAR = "worker_param_update_user_avatar";

    /**
     * 参数字段-用户-图片
     */
    public static final String PARAM_UPDATE_USER_PICTURE = "worker_param_update_user_picture";

    /**
     * 参数字段-用户-地区
     */
    public static final String PARAM_UPDATE_USER_AREA = "worker_param_update_user_area";

    /**
     * 参数字段-好友模式
     */
    public static final String PARAM_UPDATE_USER_FRIEND_MODE = "worker_param_update_user_friend_mode";

    /**
     * 参数字段-勿扰模式
     */
    public static final String PARAM_UPDATE_USER_DND_MODE = "worker_param_update_user_dnd_mode";

    /**
     * 参数字段-消息通知
     */
    public static final String PARAM_UPDATE_USER_NOTIFY_MODE = "worker_param_update_user_notify_mode";

    /**
     * 参数字段-语音签名
     */
    public static final String PARAM_UPDATE_USER_AUDIO_SIGNATURE = "worker_param_update_user_audio_signature";

    /**
     * 参数字段-语音签名-时长
     */
    public static final String PARAM_UPDATE_USER_AUDIO_SIGNATURE_DURATION = "worker_param_update_user_audio_signature_duration";

    /**
     * 参数字段-个人照片
     */
    public static final String PARAM_UPDATE_USER_PERSONAL_IMAGE = "worker_param_update_user_personal_image";

    /**
     * 参数字段-生日
     */
    public static final String PARAM_UPDATE_USER_BIRTHDAY = "worker_param_update_user_birthday";

    /**
     * 参数字段-家乡
     */
    public static final String PARAM_UPDATE_USER_HOMETOWN = "worker_param_update_user_hometown";

    /**
     * 参数字段-家乡名称
     */
    public static final String PARAM_UPDATE_USER_HOMETOWN_NAME = "worker_param_update_user_hometown_name";

    /**
     * 参数字段-用户-地区
     */
    public static final String PARAM_UPDATE_USER_REGION = "worker_param_update_user_region";

    /**
     * 参数字段-匹配模式
     */
    public static final String PARAM_UPDATE_USER_MATE_MODE = "worker_param_update_user_mate_mode";
}
