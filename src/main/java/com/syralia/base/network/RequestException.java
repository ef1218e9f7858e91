/*
 * Represents a failed request by its numeric result code plus optional JSON data, and maps codes
 * to string resources for the user. Static helpers handle the codes that end a session, 99998 and
 * 99999. exitAccount clears the stored session and related local state, then handError or
 * handGlobalError open the token-invalid screen through RouteNavigator. getMessage and both
 * getMessageRes methods resolve the code through the one switch at the end.
 */
package com.syralia.base.network;

import android.text.TextUtils;

import androidx.work.WorkManager;

import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.media.core.manager.CleanupManager;
import com.syralia.router.navigation.RouteNavigator;

/**
 * 项目内的请求异常的 error code
 *
 */
public class RequestException extends Exception {

    /**
     * Stays 0 when built from a null QueryResult.
     */
    private int code;
    /**
     * JSON form of the result's data, null when the result had none; setData can replace it.
     */
    private String data;

    private static final String TAG = "RequestException";


    /**
     * Package-private constructors limit creation to classes in this network package.
     */
    RequestException(int code) {
        this.code = code;
    }

    RequestException(QueryResult qr) {
        // A null result leaves code 0 and data null, which getMessageRes maps to the generic
        // network error string.
        if (null == qr)
            return;
        this.code = qr.getCode();
        if (null != qr.getData()) {
            // The data object is stored as a JSON string, so callers read it back with getData and
            // parse it themselves.
            this.data = JsonUtils.toJson(qr.getData());
        }
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }


    /**
     * Returns true only when a stored account still had a token, which this call then clears. The
     * preference key, the new friend request count and the secret mode are reset first, even when
     * the method returns false.
     */
    public static boolean exitAccount() {
        PrefsUtils.removeDefault(BaseApplication.getAppContext(), "recently_unicode");
        AppPreferences.getInstance().clearNewFriendRequestCount();
        // 关闭账号做掉秘蜜模式
        SecretModeHelper.setSecretMode(0);

        Account current = DatabaseManager.getAccountDao().getAccount();
        if (null != current) {
            // An account whose token is already empty counts as an ended session, so nothing more
            // is cleared and false is returned.
            if (TextUtils.isEmpty(current.getToken())) {
                return false;
            }
            current.setToken(null);
            // The empty token is saved before work and files are cleared, so a repeated call stops
            // at the empty-token check above.
            DatabaseManager.getAccountDao().updateAccount(current);

            // 清除所有WorkManager
            WorkManager.getInstance().cancelAllWork();
            // 清除所有相关缓存文件
            CleanupManager.INSTANCE.cleanAll();
            return true;
        }

        return false;
    }

    /**
     * Returns true for code 0, and for 99998 when no session was active. Returns false when 99998
     * has just ended a session (after opening the token-invalid screen) and for every other code.
     */
    public static boolean handError(int code) {
         if (code == 0) return true;
         if (99998 == code) {
             LogUtils.logInfo("账号被踢，Token无效; 注：客户端收到此错误后，需要退出要求重登录");
             // A true result means this call ended the session, so the token-invalid screen opens
             // once; later 99998 results find the token empty and return true without navigating.
             boolean currentExist = exitAccount();
             if (currentExist) {
                RouteNavigator.showTokenInvalid(0, "h", code);
                return false;
             }
             return true;
         }

         return false;
    }

    /**
     * Follows the same rules as handError but also treats 99999 as ending the session; the first
     * argument to showTokenInvalid is 0 for 99998 and 1 for 99999.
     */
    public static boolean handGlobalError(int code) {
        if (code == 0) return true;
        if (99998 == code) {
            LogUtils.logInfo("账号被踢，Token无效; 注：客户端收到此错误后，需要退出要求重登录");
            boolean currentExist = exitAccount();
            if (currentExist) {
                RouteNavigator.showTokenInvalid(0, "h", code);

                return false;
            }
            return true;
        }else if (99999 == code) {

            LogUtils.logInfo("账号被禁，Token失效; 注：客户端收到此错误后，需要退出要求重登录");
            boolean currentExist = exitAccount();
            if (currentExist) {
                RouteNavigator.showTokenInvalid(1, "h", code);
                return false;
            }
            return true;
        }

        return false;
    }

    @Override
    public String getMessage() {
        // The text comes only from the string resource for the code, looked up in the application
        // context, never from the server's reply.
        return ResourceUtils.getString3(BaseApplication.getAppContext(), getMessageRes(code));
    }

    public int getMessageRes() {
        // Uses the code stored in this exception, so a code of 0 gives the fallback string.
        return getMessageRes(code);
    }

    public void setData(String data) {
        this.data = data;
    }


    /**
     * 根据不同的 errorCode 返回不同的错误消息
     * @param code errorCode
     * @return 消息的字符串resid
     */
    public static int getMessageRes(int code) {

        // Several codes share a message: 30000, 30002, 30003, 30007, 41002 and 42021 to 42026
        // except 42024 all give base_err_a_invalid_param. 43014 to 43027 share
        // base_err_d_not_support with 41004.
        switch (code) {
            case 30001:     // 手机格式不正确
                return R.string.base_err_a_invalid_phone;

            case 30000:     // 参数缺失
            case 30002:     // 参数不正确
            case 30003:     // 参数不合法
                return R.string.base_err_a_invalid_param;

            case 30004:     // 无权限
                return R.string.base_err_a_permission;

            case 30005:
            case 30006:
                return R.string.base_err_a_data_overlay;

            case 30007:     // 参数错误
                return R.string.base_err_a_invalid_param;

            case 30008:     // 手机被绑定
                return R.string.base_err_phone_be_bind;

            case 31001:
                return R.string.base_err_vcode_invalid;

            case 31002:
                return R.string.base_err_vcode_internal;
            case 31003:
                return R.string.base_vcode_limit;

            case 41001:
                return R.string.base_err_login_empty_pwd;

            case 41002:
                return R.string.base_err_a_invalid_param;

            case 41003:     // 用户不存在
                return R.string.base_err_login_no_user;

            case 41004:
                return R.string.base_err_d_not_support;

            case 41005:
                return R.string.base_err_login_decrypt;
            case 41008:
                return R.string.base__err_login_password_err_more;
            case 42001:     // 用户被拉黑
                return R.string.base_err_friend_blocked;

            case 42002:     // 用户未被拉黑
                return R.string.base_err_friend_unblocked;

            case 42003:     // 不存在向相应用户发请求
                return R.string.base_err_friend_no_id;

            case 42004:     // 好友用户不存在
                return R.string.base_err_friend_no_user;

            case 42005:     // 你们已经是好友了
                return R.string.base_err_friend_already;

            case 42006:     // 不存在添加相应好友请求
                return R.string.base_err_friend_no_verify;

            case 42007:     // 存在待接收的好友请求
                return R.string.base_err_friend_accept;

            case 42008:
                return R.string.base_err_friend_update;

            case 42009:     // 好友验证消息不可为空
                return R.string.base_err_friend_empty_verify;

            case 42010:     // 相应的用户已经添加了你
                return R.string.base_err_friend_verify_add;

            case 42011:     // 对方无权追加验证消息
                return R.string.base_err_friend_refuse;

            case 42012:
                return R.string.base_err_friend_new_friend;

            case 42016:
                return R.string.base_err_friend_no_add;

            case 42013:     // 删除联系人失败
                return R.string.base_err_friend_delete;

            case 42014:
                return R.string.base_err_friend_invalid_key;
            case 42015:
                return R.string.base_err_friend_sync_ver;
            case 42017:
                return R.string.base_err_friend_add_self;
            case 42018:
                return R.string.base_err_friend_sync_mobile;
            case 42019:
                return R.string.base_err_friend_no_login;

            case 42020:
                return R.string.follow_failed_because_blocklist;

            case 42021:
            case 42022:
            case 42023:
            case 42025:
            case 42026:
                return R.string.base_err_a_invalid_param;
            case 42057:
                return R.string.base_err_friend_update_self;

            case 42024:
                return R.string.base_err_friend_replay;
            case 42064:
                return R.string.base_qrcode_failed;
            case 42060:
                return R.string.base_qrcode_invalid;
            case 42061:
                return R.string.base_update_qrcode_failed;
            case 44015:
                return R.string.base_err_friend_locked;

            case 52001:
                return R.string.base_err_group_locked;

            case 52002:     // 群聊不存在
                return R.string.base_err_group_no_exsit;

            case 52003:     // 自己已经在群聊中
                return R.string.base_err_group_add_self;

            case 52004:     // 自己创建的群超过上限
                return R.string.base_err_group_count_overlay;

            case 52005:     // 群聊二维码错误
                return R.string.base_err_group_qrcode_invalid;

            case 51011:
            // 51011 and 52007 share base_group_qrcode_invalid, a different string from the one
            // 52005 returns.
            case 52007:     // 群聊二维码错误
                return R.string.base_group_qrcode_invalid;

            case 52010:
                return R.string.base_err_secret_join_room_err_secret;

            case 51001:     // 只有群成员可执行该操作
                return R.string.base_err_group_valid_member;

            case 51002:     // 群主不可以退群，只能解散群
                return R.string.base_err_group_disable_quit;

            case 51003:     // 非群主无权解散群
                return R.string.base_err_group_not_master;

            case 51004:     // 用户已经在群中
                return R.string.base_err_group_already;

            case 52016:
                return R.string.base_err_group_user_locked;

            case 45001:
                return R.string.base_err_attach_no_permission;

            case 99997:
                return R.string.base_err_a_busy;

            // 99998 and 99999 also end the session in handGlobalError; here they only select a
            // message.
            case 99999:
                return R.string.base_err_a_locked;
            case 99998:
                return R.string.base_token_invalid_error;
            case 42068:
                return R.string.base_err_secret_setting_fail;


            case 42069:
                return R.string.base_err_secret_cannot_setting;

            case 42070:
                return R.string.base_err_secret_pwd_setting;

            case 42096:
                return R.string.base_err_secret_already_open;

            case 42097:
                return R.string.base_err_secret_count_time;

            case 42098:
                return R.string.base_err_secret_need_pwd;

            case 42099:
            // 42099 and 43001 share the same verification message.
            case 43001:
                return R.string.base_err_secret_verify;

            case 42100:
                return R.string.be_ban_friend_not_secret;

            case 43000:
                return R.string.base_err_secret_pwd_error;

            case 43002:
                return R.string.base_password_disable_forever;

            case 43009:
            case 43010:
                return R.string.base_bind_phone_faile;
            case 43011:
                return R.string.base_err_password_err;

            case 43012:
                return R.string.base_err_account_no_exit;

            case 43013:
                return R.string.base_setting_password_faile;

            case 43014:
            case 43015:
            case 43016:
            case 43017:
            case 43018:
            case 43019:
            case 43020:
            case 43021:
            case 43022:
            case 43023:
            case 43024:
            case 43025:
            case 43026:
            case 43027:
                return R.string.base_err_d_not_support;

            case 400016:
                return R.string.base_err_no_recognition;

            default:
                // Any code not listed, including 0, falls back to the generic network error
                // string.
                return R.string.base_network_error;
        }

    }
}
