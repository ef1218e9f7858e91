/*
 * Keeps the state of the match feature. Filters, onboarding and tutorial flags, counters and a
 * like allowance are stored through PrefsUtils' default-store helpers, while mate mode is stored
 * in the account's ext JSON in the database. Getters return a fixed default when a key is absent,
 * and the two filter getters fall back to a gender-based choice until a filter is explicitly
 * saved. clearMatchPreferences removes the preference keys, so those defaults apply again.
 */
package com.syralia.base.util;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.PrefsUtils;

/**
 * 智能匹配
 */
public class MatchPreferences {

    /* 为当前智能匹配筛选条件 */
    private static final String KEY_MATCH_FILTER = "MATCH_FILTER";
    /**
     * Each filter has a companion is-set flag, because the stored value alone cannot tell a saved
     * choice from a missing key; the getters read the flag first.
     */
    private static final String KEY_IS_SET_MATCH_FILTER = "IS_SET_MATCH_FILTER";

    /* 为通过筛选条件 */
    private static final String KEY_COME_ACROSS_FILTER = "COME_ACROSS_FILTER";
    private static final String KEY_IS_SET_COME_ACROSS_FILTER = "IS_SET_COME_ACROSS_FILTER";

    /* 有关智能匹配的引导 */
    private static final String KEY_MATCH_TUTOR = "MATCH_TUTOR";

    /* 智能匹配相册至少有一张写真 */
    private static final String KEY_ALBUM_TAG = "ALBUM_TAG";

    /* 是否上传头像 */
    private static final String KEY_UPLOAD_AVATAR = "UPLOAD_AVATAR";

    /* 首次引导 */
    private static final String KEY_MATCH_ONBOARDING = "MATCH_ONBOARDING";

    /**
     * Public; within this class it is only removed, by clearMatchPreferences, and never read or
     * written.
     */
    public static final String KEY_EAST_7_TIME = "EAST_7_TIME";

    /* 匹配次数 */
    public static final String KEY_MATCH_COUNT = "MATCH_COUNT";

    /* 智能匹配相册 tips 的相册更新次数 */
    public static final String KEY_COUNTS_FOR_ALBUM_UPDATE = "COUNTS_FOR_ALBUM_UPDATE";

    /* 头像检查次数 */
    public static final String KEY_COUNTS_FOR_AVATAR_CHECK = "COUNTS_FOR_AVATAR_CHECK";

    /* 剩余可点赞次数 */
    public static final String KEY_MATCH_LIKE_COUNT = "MATCH_LIKE_COUNT";

    /* 是否已录制智能匹配语音 */
    public static final String KEY_MATCH_AUDIO_RECORDED = "MATCH_AUDIO_RECORDED";

    /**
     * Read-modify-write of the account's ext JSON: the other fields are carried through the parse
     * and re-serialisation, and when parsing yields null a new AccountExt is used, so only
     * mateMode is then set.
     */
    public static void setMateMode(boolean isMate) {
        Account account = DatabaseManager.getAccountDao().getAccount();
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        if (accountExt == null) {
            accountExt = new AccountExt();
        }
        accountExt.mateMode = (isMate ? 1 : 0);
        account.setExt(JsonUtils.toJson(accountExt));
        DatabaseManager.getAccountDao().updateAccount(account);
    }

    public static void setUploadAvatar(boolean upload) {
        PrefsUtils.putDefaultBoolean(BaseApplication.getAppContext(), KEY_UPLOAD_AVATAR, upload);
    }

    public static void setAlbumTag(boolean tag) {
        PrefsUtils.putDefaultBoolean(BaseApplication.getAppContext(), KEY_ALBUM_TAG, tag);
    }

    /**
     * Reads the stored count, 0 when absent, and stores it plus one, so the first call writes 1.
     */
    public static void incrementAlbumUpdateCount() {
        int count = getAlbumUpdateCount();
        ++count;
        PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), KEY_COUNTS_FOR_ALBUM_UPDATE, count);
    }

    public static void incrementAvatarCheckCount() {
        int count = getAvatarCheckCount();
        ++count;
        PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), KEY_COUNTS_FOR_AVATAR_CHECK, count);
    }

    /**
     * Overwrites the counter directly, for example to reset it to 0, without the read that
     * incrementAlbumUpdateCount does.
     */
    public static void setAlbumUpdateCount(int count) {
        PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), KEY_COUNTS_FOR_ALBUM_UPDATE, count);
    }

    public static void setAvatarCheckCount(int count) {
        PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), KEY_COUNTS_FOR_AVATAR_CHECK, count);
    }

    /**
     * Saving a filter also sets its is-set flag, after which getComeAcrossFilter returns the
     * stored value instead of the gender default.
     */
    public static void setComeAcrossFilter(int filter) {
        PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), KEY_COME_ACROSS_FILTER, filter);
        PrefsUtils.putDefaultBoolean(BaseApplication.getAppContext(), KEY_IS_SET_COME_ACROSS_FILTER, true);
    }

    public static void incrementMatchCount() {
        int count = getMatchCount();
        ++count;
        PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), KEY_MATCH_COUNT, count);
    }

    public static void setMatchLikeCount(int count) {
        PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), KEY_MATCH_LIKE_COUNT, count);
    }

    /**
     * Starts from getMatchLikeLimit(), whose default for an absent key is 100, so the first call
     * on a fresh install stores 99.
     */
    public static void decrementMatchLikeCount() {
        int count = getMatchLikeLimit();
        --count;
        setMatchLikeCount(count);
    }

    public static void setMatchFilter(int filter) {
        PrefsUtils.putDefaultInt(BaseApplication.getAppContext(), KEY_MATCH_FILTER, filter);
        PrefsUtils.putDefaultBoolean(BaseApplication.getAppContext(), KEY_IS_SET_MATCH_FILTER, true);
    }

    public static void setMatchOnboarding(boolean b) {
        LogUtils.logDebug("setonboading");
        PrefsUtils.putDefaultBoolean(BaseApplication.getAppContext(), KEY_MATCH_ONBOARDING, b);
    }

    public static void setMatchTutor(boolean b) {
        PrefsUtils.putDefaultBoolean(BaseApplication.getAppContext(), KEY_MATCH_TUTOR, b);
    }

    public static void setMatchAudioRecorded(boolean b) {
        PrefsUtils.putDefaultBoolean(BaseApplication.getAppContext(), KEY_MATCH_AUDIO_RECORDED, b);
    }

    /**
     * KEY_MATCH_TUTOR is not among the removed keys, and mate mode lives in the account record, so
     * both survive this call; afterwards the like allowance reads 100 again and both filters fall
     * back to the gender default.
     */
    public static void clearMatchPreferences() {
        PrefsUtils.removeDefault(BaseApplication.getAppContext(), KEY_MATCH_FILTER);
        PrefsUtils.removeDefault(BaseApplication.getAppContext(), KEY_IS_SET_MATCH_FILTER);

        PrefsUtils.removeDefault(BaseApplication.getAppContext(), KEY_COME_ACROSS_FILTER);
        PrefsUtils.removeDefault(BaseApplication.getAppContext(), KEY_IS_SET_COME_ACROSS_FILTER);

        PrefsUtils.removeDefault(BaseApplication.getAppContext(), KEY_MATCH_ONBOARDING);
        PrefsUtils.removeDefault(BaseApplication.getAppContext(), KEY_EAST_7_TIME);

        PrefsUtils.removeDefault(BaseApplication.getAppContext(), KEY_MATCH_COUNT);

        PrefsUtils.removeDefault(BaseApplication.getAppContext(), KEY_MATCH_LIKE_COUNT);
        PrefsUtils.removeDefault(BaseApplication.getAppContext(), KEY_ALBUM_TAG);
        PrefsUtils.removeDefault(BaseApplication.getAppContext(), KEY_UPLOAD_AVATAR);
        PrefsUtils.removeDefault(BaseApplication.getAppContext(), KEY_MATCH_AUDIO_RECORDED);

        PrefsUtils.removeDefault(BaseApplication.getAppContext(), KEY_COUNTS_FOR_AVATAR_CHECK);
        PrefsUtils.removeDefault(BaseApplication.getAppContext(), KEY_COUNTS_FOR_ALBUM_UPDATE);
    }

    /**
     * Every boolean flag here reads false until set, so a fresh install reports no album tag,
     * onboarding, tutorial, recording or avatar upload.
     */
    public static boolean hasAlbumTag() {
        return PrefsUtils.getDefaultBoolean(BaseApplication.getAppContext(), MatchPreferences.KEY_ALBUM_TAG, false);
    }

    public static int getComeAcrossFilter() {
        boolean flag = PrefsUtils.getDefaultBoolean(BaseApplication.getAppContext(), MatchPreferences.KEY_IS_SET_COME_ACROSS_FILTER, false);
        if (flag) {
            // Read with the two-argument getDefaultInt, so the value for a missing entry is
            // whatever PrefsUtils chooses, not one given here.
            return PrefsUtils.getDefaultInt(BaseApplication.getAppContext(), MatchPreferences.KEY_COME_ACROSS_FILTER);
        } else {
            String userId = AppPreferences.getInstance().getNowUserId();
            User user = DatabaseManager.getUserRepository().findUser(userId);
            if (user == null) {
                return 0;
            }

            // 未设置时按当前用户性别给出默认筛选
            int gender = user.getGender();
            // Trace for an unset filter: gender 0 returns 0, gender 1 returns 2, any other gender
            // returns 1, and a user that is not found returns 0.
            if (gender == 0) {
                return 0;
            } else if (gender == 1) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    public static int getAlbumUpdateCount() {
        return PrefsUtils.getDefaultInt(BaseApplication.getAppContext(), KEY_COUNTS_FOR_ALBUM_UPDATE, 0);
    }

    public static int getAvatarCheckCount() {
        return PrefsUtils.getDefaultInt(BaseApplication.getAppContext(), KEY_COUNTS_FOR_AVATAR_CHECK, 0);
    }

    /**
     * Reads KEY_MATCH_LIKE_COUNT, the same key that setMatchLikeCount writes, with 100 when
     * nothing is stored.
     */
    public static int getMatchLikeLimit() {
        return PrefsUtils.getDefaultInt(BaseApplication.getAppContext(), KEY_MATCH_LIKE_COUNT, 100);
    }

    public static int getMatchCount() {
        return PrefsUtils.getDefaultInt(BaseApplication.getAppContext(), KEY_MATCH_COUNT, 0);
    }

    /**
     * Same decision as getComeAcrossFilter, but on the match filter keys; a change to the gender
     * mapping has to be made in both methods.
     */
    public static int getMatchFilter() {
        boolean flag = PrefsUtils.getDefaultBoolean(BaseApplication.getAppContext(), MatchPreferences.KEY_IS_SET_MATCH_FILTER, false);
        if (flag) {
            return PrefsUtils.getDefaultInt(BaseApplication.getAppContext(), MatchPreferences.KEY_MATCH_FILTER);
        } else {
            String userId = AppPreferences.getInstance().getNowUserId();
            User user = DatabaseManager.getUserRepository().findUser(userId);
            if (user == null) {
                return 0;
            }

            // 未设置时按当前用户性别给出默认筛选
            int gender = user.getGender();
            if (gender == 0) {
                return 0;
            } else if (gender == 1) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    public static boolean isMatchOnboarding() {
        return PrefsUtils.getDefaultBoolean(BaseApplication.getAppContext(), KEY_MATCH_ONBOARDING, false);
    }

    public static boolean isMatchTutor() {
        return PrefsUtils.getDefaultBoolean(BaseApplication.getAppContext(), KEY_MATCH_TUTOR, false);
    }

    public static boolean isMatchAudioRecorded() {
        return PrefsUtils.getDefaultBoolean(BaseApplication.getAppContext(), KEY_MATCH_AUDIO_RECORDED, false);
    }

    public static boolean isUploadAvatar() {
        return PrefsUtils.getDefaultBoolean(BaseApplication.getAppContext(), KEY_UPLOAD_AVATAR, false);
    }

    /**
     * True only when the parsed ext holds a non-zero mateMode; an ext that parses to null reads as
     * false.
     */
    public static boolean isMateMode() {
        AccountExt accountExt = JsonUtils.fromJson(DatabaseManager.getAccountDao().getAccount().getExt(),
                AccountExt.class);
        if (accountExt == null) {
            return false;
        } else {
            return accountExt.mateMode != 0;
        }
    }
}
