/*
 * Reacts to incoming envelopes that carry a friend notice. onEnvelope keeps only notices of type
 * 8. handleNotice applies the account locale and passes the payload to notifyUser only when its
 * data type is 3. notifyUser shows a system notification only while the app is in the background
 * with notifications enabled, then rings or vibrates under the foreground or background settings.
 * Title and content fall back to generic strings when message detail is disabled, and one lazily
 * built instance is shared through getInstance.
 */
package com.syralia.remote.util;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.storage.NotificationHelper;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.util.AppForegroundHelper;
import com.syralia.lib.message.bean.Notice;
import com.syralia.lib.message.bean.UserData;
import com.syralia.lib.message.bean.notice.UserNotice;
import com.syralia.remote.R;
import com.syralia.remote.bean.Envelope;

/**
 * 好友通知消息
 */
public class FriendNoticeHandler extends NotifierBase {


    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile FriendNoticeHandler instance;

    private FriendNoticeHandler() {
    }


    private boolean isNotifyAllowed() {
        return !AppForegroundHelper.isForeground(BaseApplication.getAppContext())
                && isEnabled();
    }

    private String getNoticeContent(UserNotice<UserData> notice) {
        if (!isMsgDetailEnabled()) {
            return ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.remote_no_msg_detail);
        }
        return notice.getData().getMessage();
    }

    private String getNoticeTitle(UserNotice<UserData> notice) {
        if (!isMsgDetailEnabled()) {
            return ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.app_name);
        }
        // With detail enabled, the remote_add_friend format string gets the sender nickname as its
        // only argument.
        return String.format(ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.remote_add_friend), notice.getData().getNickname());
    }

    private void notifyUser(UserNotice<UserData> notice) {
        if (isNotifyAllowed()) {
            showNotification(notice);
        }

        // 前台与后台分别按各自的设置响铃或振动
        if (AppForegroundHelper.isForeground(BaseApplication.getAppContext())) {
            // In the foreground the alert still plays even though no notification was shown; in
            // the background it also needs isEnabled.
            playAlert(isFrontVoiceEnabled(), isFrontVibrateEnabled());
        } else if (isEnabled()) {
            playAlert(isVoiceEnabled(), isVibrateEnabled());
        }
    }

    private void handleNotice(Notice<UserNotice> notice) {
        LocaleManager.applyLocale(BaseApplication.getAppContext(), LocaleManager.getAccountLocale(true));
        if (notice.getData().getType() == 3) {
            notifyUser(notice.getData());
        }
    }

    public static FriendNoticeHandler getInstance() {
        if (null == instance) {
            synchronized (FriendNoticeHandler.class) {
                if (null == instance) {
                    instance = new FriendNoticeHandler();
                }
            }
        }
        return instance;
    }


    private void showNotification(UserNotice<UserData> notice) {
        NotificationHelper.showFriendRequestNotification(BaseApplication.getAppContext(), -1,
                getNoticeTitle(notice), getNoticeContent(notice));
    }


    private boolean isFriendAddNotice(Notice notice) {
        return 8 == notice.getType();
    }

    @Override
    public void onEnvelope(Envelope envelope) {
        // The base handler sees every envelope first, before the null and type filters below.
        super.onEnvelope(envelope);

        Notice notice = envelope.getNotice();

        if (notice == null) {
            return;
        }

        if (!isFriendAddNotice(notice)) {
            return;
        }

        if (notice.getType() == 8) {
            handleNotice(notice);
        }
    }
}
