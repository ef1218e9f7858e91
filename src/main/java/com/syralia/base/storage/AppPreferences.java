/*
 * Keeps app-wide flags, push tokens, login details and cached server settings in one private
 * SharedPreferences file, reached through a lazily created singleton. init must run once with a
 * Context before any method that touches preferences or editor, or those calls fail with a
 * NullPointerException. Writes go through one shared Editor followed by apply; setNowUserId uses
 * commit instead, and the secret-shard pair delegates to UserPreferences. Getters read the same
 * file with a default chosen per key. Some keys are made per user by appending "_" and
 * getNowUserId().
 */
package com.syralia.base.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syralia.base.BaseApplication;
import com.syralia.base.util.UserPreferences;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.notice.AppSettingsNotice;
import com.syralia.lib.message.bean.notice.AppVersionNotice;

/**
 * 用于存储app全局的状态设置
 */

public class AppPreferences {

    /**
     * Name of the private preferences file opened in init. Every key below except
     * KEY_SECRET_SHARD_GO_INTO_LOOK is read and written there.
     */
    private static final String PREFS_NAME = "com.syralia.messager";
    private static final String KEY_OLD_USER_MOBILE_PHONE = "app_old_user_mobile_phone";     // 上一次登录手机号
    @Deprecated
    public static final String KEY_IS_PUBLISH = "app_is_publish";                             // 是否为发布版本
    private static final String KEY_FIRST_LAUNCH = "app_first_launch";                      // 安装app后是否第一次启动
    private static final String KEY_MINE_AVATAR = "app_mine_avatar";                // 当前登录用户的头像
    private static final String KEY_NOW_USER_ID = "app_now_user_id";                // 当前登录的账号id
    private static final String KEY_FCM_TOKEN = "app_fcm_token";                // FCM token
    private static final String KEY_NOW_USER_MOBILE_PHONE = "app_now_user_mobile_phone";            // 当前登录手机号
    private static final String KEY_NOW_USER_MOBILE_COUNTRY_CODE = "app_now_user_mobile_country_code";    // 当前登录手机号对应国际区号
    private static final String KEY_APP_SETTINGS = "app_settings";                          // App 状态设置
    private static final String KEY_COME_ACROSS_ONBOARDING = "app_come_across_onboarding";  // 曾经遇见过引导页
    private static final String KEY_FIRST_OPEN = "app_first_open";                          // app是否为首次打开
    private static final String KEY_FIRST_LOGIN = "app_first_login";                        // 是否为账号首次登录
    /**
     * Never stored under this exact name: the methods append "_" and the current user id, e.g.
     * "new_fans_notice_42" for user "42".
     */
    public static final String KEY_NEW_FANS_NOTICE = "new_fans_notice";                    // 是否存在新增粉丝
    private static final String KEY_UMENG_TOKEN = "app_umeng_token";                        // 友盟推送token
    private static final String KEY_VERSION_NOTICE = "app_version_notice";
    /**
     * Joined with a hostname so each host gets its own counter and timestamp, e.g. host "h1" gives
     * "api_request_count_h1" and "api_request_time_h1".
     */
    private static final String PREFIX_API_REQUEST_COUNT = "api_request_count_";
    private static final String PREFIX_API_REQUEST_TIME = "api_request_time_";
    private static final String KEY_ACCOUNT_ID = "app_account_id";                          // 账号ID
    private static final String KEY_CAMERA_SHOW_HINT = "app_camera_show_hint";              // 相机底部提示
    private static final String KEY_VIDEO_MESSAGE_SHOW_HINT = "app_video_message_show_hint";// 视频消息底部提示
    private static final String KEY_FIRST_COMMUNITY = "app_first_community";                // 发现页引导

    private static final String KEY_FIRST_AUDIO_TIP = "app_first_audio_tip";                // 聊天室-发声音提示

    private static final String KEY_FIRST_GIF_TIP = "app_first_gif_tip";                    // 聊天室-表情提示

    private static final String KEY_FIRST_GIF_COLLECT = "app_first_gif_collect";            // 表情收藏

    private static final String KEY_FIRST_RECOMMEND_FRIEND = "app_first_recommend_friend";  // 添加推荐页面

    private static final String KEY_FIRST_NEW_USER = "app_first_new_user";

    /**
     * Stored per user like KEY_NEW_FANS_NOTICE, as this value plus "_" and getNowUserId().
     */
    public static final String KEY_NEW_FRIEND_REQUEST_COUNT = "new_friend_request_count";          // 新好友请求数量
    private static final String KEY_FIRST_SECRET_GUIDE = "app_first_secret_guide";               // 密聊引导页
    private static final String KEY_AUTOPLAY_COMMUNITY_IN_4G = "app_autoplay_community_in_4g";  // 4G 网络下，发现中视频是否自动播放
    private static final String KEY_AUTOPLAY_CONVERSATION_VIDEO_IN_4G = "app_autoplay_conversation_video_in_4g"; // 4G 网络下，会话页面中视频是否自动播放
    private static final String KEY_AUTOPLAY_CALLSHOW_IN_4G = "app_autoplay_callshow_in_4g";  // 4G 网络下，来电秀视频是否自动播放

    private static final String KEY_SECRET_GO_INTO_LOOK = "app_secret_go_into_look";  // 密聊 是否已进入查看
    private static final String KEY_SECRET_SHARD_GO_INTO_LOOK = "app_secret_shard_go_into_look";

    /**
     * Both stay null until init runs. The one editor is shared by every setter, and its puts stay
     * pending until the next apply or commit writes them.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * The JVM initialises the holder class on the first getInstance call, so the single instance
     * is created lazily and only once without explicit locking.
     */
    private static class InstanceHolder {

        private static final AppPreferences INSTANCE = new AppPreferences();
    }

    public static AppPreferences getInstance() {
        return AppPreferences.InstanceHolder.INSTANCE;
    }

    /**
     * Only the first call, made while preferences is still null, opens the file; later calls
     * change nothing whatever Context they pass. The null check is repeated inside the lock so two
     * racing threads open the file and editor only once.
     */
    public void init(Context context) {
        if (preferences == null) {
            synchronized (AppPreferences.class) {
                if (preferences == null) {
                    preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    editor = preferences.edit();
                }
            }
        }
    }

    private AppPreferences() {
    }

    /**
     * Reads true when the key has never been written.
     */
    public boolean isPublish() {
        return preferences.getBoolean(KEY_IS_PUBLISH, true);
    }

    public void setPublish(boolean isPublish) {
        editor.putBoolean(KEY_IS_PUBLISH, isPublish);
        editor.apply();
    }

    /**
     * 判断 app 是否为第一次启动（在安装 app 之后的第一次）
     *
     * @return app 是否第一次启动
     */
    public boolean isFirstLaunch() {
        // Reads true until setFirstLaunch(false) has been stored, so a fresh install reports a
        // first launch.
        return preferences.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean isFirst) {
        editor.putBoolean(KEY_FIRST_LAUNCH, isFirst);
        editor.apply();
    }

    public void setSecretShardGoIntoLook(boolean result) {
        // Delegates to UserPreferences with the application context instead of this class's
        // preferences and editor, so this pair does not depend on init.
        UserPreferences.putDefaultBoolean(BaseApplication.getAppContext(), KEY_SECRET_SHARD_GO_INTO_LOOK,
                result);
    }

    public boolean isSecretShardGoIntoLook() {
        return UserPreferences.getDefaultBoolean(BaseApplication.getAppContext(), KEY_SECRET_SHARD_GO_INTO_LOOK);
    }


    public void setSecretGoIntoLook(boolean result) {
        editor.putBoolean(KEY_SECRET_GO_INTO_LOOK, result);
        editor.apply();
    }

    public boolean isSecretGoIntoLook() {

        // Reads false until setSecretGoIntoLook(true) is stored.
        return preferences.getBoolean(KEY_SECRET_GO_INTO_LOOK, false);
    }

    /**
     * 保存当前登录手机号
     *
     * @param phone 当前登录手机号
     */
    public void setNowUserMobilePhone(String phone) {
        // Null or empty input returns early, so this method can never clear the stored number; the
        // last non-empty value stays.
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        editor.putString(KEY_NOW_USER_MOBILE_PHONE, phone);
        editor.apply();
    }

    /**
     * 获取当前登录手机号
     *
     * @return 当前用户登录手机号
     */
    public String getNowUserMobilePhone() {
        return preferences.getString(KEY_NOW_USER_MOBILE_PHONE, "");
    }

    /**
     * 保存当前登录手机号对应国际区号
     *
     * @param countryCode 当前登录手机号对应国际区号
     */
    public void setNowUserMobileCountryCode(String countryCode) {
        // Unlike setNowUserMobilePhone, there is no empty check, so an empty string overwrites the
        // stored code.
        editor.putString(KEY_NOW_USER_MOBILE_COUNTRY_CODE, countryCode);
        editor.apply();
    }

    /**
     * 获取当前登录手机号对于国际区号
     *
     * @return 当前登录手机号对应国际区号
     */
    public String getNowUserMobileCountryCode() {
        return preferences.getString(KEY_NOW_USER_MOBILE_COUNTRY_CODE, "");
    }

    /**
     * 保存之前登录手机号
     *
     * @param phone 之前登录手机号
     */
    public void setOldUserMobilePhone(String phone) {
        editor.putString(KEY_OLD_USER_MOBILE_PHONE, phone);
        editor.apply();
    }

    /**
     * 获取之前登录手机号
     *
     * @return 之前登录手机号
     */
    public String getOldUserMobilePhone() {
        return preferences.getString(KEY_OLD_USER_MOBILE_PHONE, "");
    }

    /**
     * 设置当前登录的用户id
     *
     * @param nowUserId 当前登录的用户id
     */
    public void setNowUserId(String nowUserId) {
        // commit writes to disk synchronously before returning, unlike the apply calls elsewhere;
        // its boolean result is not checked.
        editor.putString(KEY_NOW_USER_ID, nowUserId);
        editor.commit();
    }

    /**
     * 获取当前登录的用户id
     *
     * @return 当前登录的用户id
     */
    public String getNowUserId() {
        // Returns "" when no user is stored, and the per-user keys then end in a bare "_", shared
        // by everyone without an id.
        return preferences.getString(KEY_NOW_USER_ID, "");
    }

    public void setFcmToken(String fcmToken) {
        editor.putString(KEY_FCM_TOKEN, fcmToken);
        editor.apply();
    }

    public String getFcmToken() {
        return preferences.getString(KEY_FCM_TOKEN, "");
    }

    public void setAppSettings(AppSettingsNotice settings) {
        // Stored as JSON text, which getAppSettings parses back into the same type.
        editor.putString(KEY_APP_SETTINGS, JsonUtils.toJson(settings));
        editor.apply();
    }

    public AppSettingsNotice getAppSettings() {
        String settingsNotice = preferences.getString(KEY_APP_SETTINGS, "");
        // Absent or empty text yields null without parsing, so callers must handle a null result.
        if (!TextUtils.isEmpty(settingsNotice)) {
            return JsonUtils.fromJson(settingsNotice, AppSettingsNotice.class);
        }
        return null;
    }

    public boolean isTextTranslationEnabled() {
        // Parses the stored JSON again on every call. Missing settings and a missing translation
        // section both give false.
        AppSettingsNotice appSettingsNotice = getAppSettings();
        if (appSettingsNotice != null) {
            AppSettingsNotice.Translation translation = appSettingsNotice.getTranslation();
            if (translation != null) {
                return translation.isText();
            }
        }
        return false;
    }

    public boolean isSpeechTranslationEnabled() {
        // Follows the same path as isTextTranslationEnabled but returns the speech flag.
        AppSettingsNotice appSettingsNotice = getAppSettings();
        if (appSettingsNotice != null) {
            AppSettingsNotice.Translation translation = appSettingsNotice.getTranslation();
            if (translation != null) {
                return translation.isSpeech();
            }
        }
        return false;
    }

    public void setComeAcrossOnboarding(boolean comeAcrossOnboarding) {
        editor.putBoolean(KEY_COME_ACROSS_ONBOARDING, comeAcrossOnboarding);
        editor.apply();
    }

    public boolean isComeAcrossOnboarding() {
        return preferences.getBoolean(KEY_COME_ACROSS_ONBOARDING, false);
    }

    public boolean isFirstOpen() {
        // Reads true until setFirstOpen(false) is stored.
        return preferences.getBoolean(KEY_FIRST_OPEN, true);
    }

    public void setFirstOpen(boolean isFirstOpen) {
        editor.putBoolean(KEY_FIRST_OPEN, isFirstOpen);
        editor.apply();
    }

    public boolean isFirstLogin() {
        return preferences.getBoolean(KEY_FIRST_LOGIN, false);
    }

    public void setFirstLogin(boolean firstLogin) {
        editor.putBoolean(KEY_FIRST_LOGIN, firstLogin);
        editor.apply();
    }

    public boolean isNewFansNotice() {
        // The key depends on getNowUserId() at call time, so switching users switches which flag
        // is read. Example: user "7" reads "new_fans_notice_7".
        return preferences.getBoolean(KEY_NEW_FANS_NOTICE + "_" + getNowUserId(), false);
    }

    public void setNewFansNotice(boolean show) {
        editor.putBoolean(KEY_NEW_FANS_NOTICE + "_" + getNowUserId(), show);
        editor.apply();
    }

    public String getMineAvatar() {
        return preferences.getString(KEY_MINE_AVATAR, "");
    }

    public void setMineAvatar(String avatar) {
        editor.putString(KEY_MINE_AVATAR, avatar);
        editor.apply();
    }

    public void setUmengToken(String token) {
        editor.putString(KEY_UMENG_TOKEN, token);
        editor.apply();
    }

    public String getUmengToken() {
        return preferences.getString(KEY_UMENG_TOKEN, "");
    }

    public AppVersionNotice getVersionNotice() {
        String versionNotice = preferences.getString(KEY_VERSION_NOTICE, "");
        // There is no empty check here, so the stored text goes straight to JsonUtils.fromJson.
        // That includes the "" that setVersionNotice writes for a null notice.
        return JsonUtils.fromJson(versionNotice, AppVersionNotice.class);
    }

    public void setVersionNotice(AppVersionNotice versionNotice) {
        // A null notice is stored as an empty string rather than removing the key.
        editor.putString(KEY_VERSION_NOTICE, versionNotice != null ? JsonUtils.toJson(versionNotice) : "");
        editor.apply();
    }

    public void setApiRequestCount(String hostname, int count) {
        // Each hostname keeps its own count, so resetting one host leaves the others untouched.
        editor.putInt(PREFIX_API_REQUEST_COUNT + hostname, count);
        editor.apply();
    }

    public int getApiRequestCount(String hostname) {
        // An unseen host reads 0.
        return preferences.getInt(PREFIX_API_REQUEST_COUNT + hostname, 0);
    }

    public void setApiRequestTime(String hostname, long time) {
        editor.putLong(PREFIX_API_REQUEST_TIME + hostname, time);
        editor.apply();
    }

    public long getApiRequestTime(String hostname) {
        // An unseen host reads 0.
        return preferences.getLong(PREFIX_API_REQUEST_TIME + hostname, 0);
    }

    public void setAccountId(long accountId) {
        editor.putLong(KEY_ACCOUNT_ID, accountId);
        editor.apply();
    }

    public long getAccountId() {
        // Defaults to 1, not 0, when no account id has been stored.
        return preferences.getLong(KEY_ACCOUNT_ID, 1L);
    }

    /**
     * Raw key access for callers with their own keys; putStringValue does the same thing.
     */
    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public boolean isCameraShowHint() {
        return preferences.getBoolean(KEY_CAMERA_SHOW_HINT, false);
    }

    public void setCameraShowHint(boolean hint) {
        editor.putBoolean(KEY_CAMERA_SHOW_HINT, hint);
        editor.apply();
    }

    public boolean isVideoMessageShowHint() {
        return preferences.getBoolean(KEY_VIDEO_MESSAGE_SHOW_HINT, false);
    }

    public void setVideoMessageShowHint(boolean hint) {
        editor.putBoolean(KEY_VIDEO_MESSAGE_SHOW_HINT, hint);
        editor.apply();
    }

    public boolean isFirstCommunity() {
        return preferences.getBoolean(KEY_FIRST_COMMUNITY, false);
    }

    public void setFirstCommunity(boolean firstCommunity) {
        editor.putBoolean(KEY_FIRST_COMMUNITY, firstCommunity);
        editor.apply();
    }

    /**
     * SharedPreferences.getInt throws ClassCastException when the key holds a non-int value, and
     * the throws clause makes that visible. An absent key gives 0.
     */
    public int getIntByKey(String key) throws ClassCastException {
        return preferences.getInt(key, 0);
    }

    public String getStringByKey(String key) {
        return preferences.getString(key, "");
    }

    public void putStringValue(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 设置首次聊天室音频播放引导
     */
    public void setFirstAudioTip(boolean value) {
        editor.putBoolean(KEY_FIRST_AUDIO_TIP, value);
        editor.apply();
    }

    public boolean isFirstAudioTip() {
        return preferences.getBoolean(KEY_FIRST_AUDIO_TIP, false);
    }

    public void setFirstGifTip(boolean value) {
        editor.putBoolean(KEY_FIRST_GIF_TIP, value);
        editor.apply();
    }

    public boolean isFirstGifTip() {
        return preferences.getBoolean(KEY_FIRST_GIF_TIP, false);
    }

    public void setFirstGifCollect(boolean value) {
        editor.putBoolean(KEY_FIRST_GIF_COLLECT, value);
        editor.apply();
    }

    public boolean isFirstGifCollect() {
        return preferences.getBoolean(KEY_FIRST_GIF_COLLECT, false);
    }

    public void setFirstRecommendFriend(boolean value) {
        editor.putBoolean(KEY_FIRST_RECOMMEND_FRIEND, value);
        editor.apply();
    }

    public boolean isFirstRecommendFriend() {
        return preferences.getBoolean(KEY_FIRST_RECOMMEND_FRIEND, false);
    }

    public void setFirstRecommendFriendAlt(boolean value) {
        // Uses KEY_FIRST_RECOMMEND_FRIEND, the same key as setFirstRecommendFriend, so both method
        // pairs read and write one shared flag.
        editor.putBoolean(KEY_FIRST_RECOMMEND_FRIEND, value);
        editor.apply();
    }

    public boolean isFirstRecommendFriendAlt() {
        return preferences.getBoolean(KEY_FIRST_RECOMMEND_FRIEND, false);
    }

    public void setVerify(String accountId, String verify) {
        // The key is "verify_" plus the given account id, e.g. "verify_7". getVerify reads the
        // same key and defaults to "0".
        editor.putString("verify_" + accountId, verify);
        editor.apply();
    }

    public String getVerify(String accountId) {
        return preferences.getString("verify_" + accountId, "0");
    }

    public boolean isFirstNewUser() {
        return preferences.getBoolean(KEY_FIRST_NEW_USER, false);
    }

    public void setFirstNewUser(boolean isFirstNewUser) {
        editor.putBoolean(KEY_FIRST_NEW_USER, isFirstNewUser);
        editor.apply();
    }

    public void setNewFriendRequestCount(int count) {
        // The key depends on the current user id at call time. If the user changes between set and
        // get, the count is read from another key.
        editor.putInt(KEY_NEW_FRIEND_REQUEST_COUNT + "_" + getNowUserId(), count);
        editor.apply();
    }

    public int getNewFriendRequestCount() {
        return preferences.getInt(KEY_NEW_FRIEND_REQUEST_COUNT + "_" + getNowUserId(), 0);
    }

    public void clearNewFriendRequestCount() {
        // Removes the per-user key instead of writing 0, so getNewFriendRequestCount falls back to
        // its default of 0.
        editor.remove(KEY_NEW_FRIEND_REQUEST_COUNT + "_" + getNowUserId());
        editor.apply();
    }

    public boolean isAutoplayCommunityIn4G() {
        return preferences.getBoolean(KEY_AUTOPLAY_COMMUNITY_IN_4G, false);
    }

    public void setAutoplayCommunityIn4G(boolean enable) {
        editor.putBoolean(KEY_AUTOPLAY_COMMUNITY_IN_4G, enable);
        editor.apply();
    }

    public boolean isAutoDownloadVideoIn4G() {
        // Uses a literal key with no constant, so the setter below must keep the same spelling.
        return preferences.getBoolean("autoDownloadVideoIn4G", false);
    }

    public void setAutoDownloadVideoIn4G(boolean enable) {
        editor.putBoolean("autoDownloadVideoIn4G", enable);
        editor.apply();
    }

    public boolean isAutoplayConversationVideoIn4G() {
        return preferences.getBoolean(KEY_AUTOPLAY_CONVERSATION_VIDEO_IN_4G, false);
    }

    public void setAutoplayConversationVideoIn4G(boolean enable) {
        editor.putBoolean(KEY_AUTOPLAY_CONVERSATION_VIDEO_IN_4G, enable);
        editor.apply();
    }

    public boolean isAutoplayCallshowIn4G() {
        return preferences.getBoolean(KEY_AUTOPLAY_CALLSHOW_IN_4G, false);
    }

    public void setAutoplayCallshowIn4G(boolean enable) {
        editor.putBoolean(KEY_AUTOPLAY_CALLSHOW_IN_4G, enable);
        editor.apply();
    }

}
