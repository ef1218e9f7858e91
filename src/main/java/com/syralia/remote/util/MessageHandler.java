/*
 * Processes each incoming user message in a fixed order. It marks the message received and caches
 * its media. Voice and video calls are only acknowledged. Any other message is saved, its
 * conversation is refreshed and an ACK is sent. Then it decides how to surface the message: a
 * foreground message whose sender matches the push service record ends with at most an in-app cue,
 * background messages may show a notification, messages from another client only refresh unread
 * counts, and the rest ring or vibrate under the foreground or background settings.
 */
package com.syralia.remote.util;

import android.text.TextUtils;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.storage.NotificationHelper;
import com.syralia.base.util.BlockDndUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.MsgType;
import com.syralia.database.utils.MessageMediaUtils;
import com.syralia.lib.base.util.AppForegroundHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.InfoData;
import com.syralia.lib.message.bean.message.InfoUrlMessage;
import com.syralia.remote.R;
import com.syralia.remote.bean.ChatMessageHint;
import com.syralia.remote.bean.Envelope;
import com.syralia.remote.manager.PushServiceManager;

import java.util.List;

/**
 * 用户消息处理：保存、回复ACK、通知与响铃提示
 */
public class MessageHandler extends NotifierBase {

    private static volatile MessageHandler instance;

    private MessageHandler() {
    }

    /**
     * Needs background state, enabled notifications and a sender that BlockDndUtil.isDnd does not
     * match, so foreground messages never produce a system notification here.
     */
    private boolean shouldNotify(UserMessage message) {
        return !AppForegroundHelper.isForeground(BaseApplication.getAppContext())
                && isEnabled()
                && !isSystemSender(message);
    }

    private void onReceived(UserMessage message) {
    }

    /**
     * Parses the content JSON as an InfoUrlMessage and returns its first InfoData, or null when
     * parsing yields null or the list is missing or empty.
     */
    private InfoData getFirstInfoData(UserMessage message) {
        InfoUrlMessage infoUrlMessage = JsonUtils.fromJson(message.getContent(), InfoUrlMessage.class);
        if (infoUrlMessage != null && infoUrlMessage.getInfoDataList() != null && infoUrlMessage.getInfoDataList().size() > 0) {
            List<InfoData> infoDataList = infoUrlMessage.getInfoDataList();
            if (null != infoDataList && !infoDataList.isEmpty()) {
                return infoDataList.get(0);
            }
        }
        return null;
    }

    private String getMessageTitle(UserMessage message) {
        if (!isMsgDetailEnabled()) {
            return ResourceUtils.getString3(BaseApplication.getAppContext(),
                    R.string.remote_no_msg_detail);
        }

        // With detail enabled, messages from another client get the same generic text as when
        // detail is disabled, plus a trailing '!'.
        if (isFromOtherClient(message)) {
            return ResourceUtils.getString3(BaseApplication.getAppContext(),
                    R.string.remote_no_msg_detail) + '!';
        } else {
            // 消息详情
            LocaleManager.applyLocale(BaseApplication.getAppContext(), LocaleManager.getAccountLocale(true));
            // The hint is built only after the account locale is applied, so any resource text it
            // uses follows the account language.
            return ChatMessageHint.getHint(message);
        }
    }

    private String getSenderName(UserMessage message) {
        if (!isMsgDetailEnabled() || isFromOtherClient(message)) {
            return ResourceUtils.getString3(BaseApplication.getAppContext(),
                    R.string.app_name);
        } else {
            // Starts from the nickname carried by the message and replaces it with the stored
            // user's name when the sender id is non-empty and found in the user repository.
            String nickname = message.getFromUserNickname();
            String fromUserId = message.getFromUserId();
            if (!TextUtils.isEmpty(fromUserId)) {
                User user = DatabaseManager.getUserRepository().findUser(fromUserId);
                if (user != null) {
                    nickname = user.getName();
                }
            }
            return nickname;
        }
    }

    private void saveMessage(UserMessage message) {
        // 保存消息并刷新，然后回复ACK
        DatabaseManager.getProfileDao().save(message);
        DatabaseManager.getAvatarDao().updateConversation(message);
        DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
        // The ACK goes out only after the database writes, and its seq tells the server which
        // message was stored.
        MessageHelper.sendNotice(MessageHelper.createAckNotice(message.getSeq()));
    }

    private boolean handleOwnMessage(UserMessage message) {
        // 应用在前台且发送者与推送服务当前记录一致时，只做提示并结束处理
        if (AppForegroundHelper.isForeground(BaseApplication.getAppContext())
                && PushServiceManager.getInstance().isEnabled() && message.getFromUserId()
                .equals(PushServiceManager.getInstance().getServerAddress())) {
            // The in-app cue needs front vibration enabled and a non-system sender; for
            // other-client messages it fires only when the account DAO count is 0.
            if (isFrontVibrateEnabled() && !isSystemSender(message)) {
                if (isFromOtherClient(message)) {
                    if (DatabaseManager.getAccountDao().getCount() == 0) {
                        EnvelopeHelper.notifyOwnMessage();
                    }
                } else {
                    EnvelopeHelper.notifyOwnMessage();
                }
            }
            // Returning true ends onEnvelope even when no cue fired, so neither a notification nor
            // an alert follows.
            return true;
        }
        return false;
    }

    private boolean isSystemSender(UserMessage message) {
        return BlockDndUtil.isDnd(message.getFromUserId());
    }

    /**
     * True only for a logged-in account and a sender type equal to 2.
     */
    private boolean isFromOtherClient(UserMessage message) {
        return DatabaseManager.getAccountDao().isLoggedIn() && 2 == message.getFromUserType();
    }

    public static MessageHandler getInstance() {
        if (null == instance) {
            synchronized (MessageHandler.class) {
                if (null == instance) {
                    instance = new MessageHandler();
                }
            }
        }
        return instance;
    }

    private void showMessageNotification(UserMessage message) {
        String title = getMessageTitle(message);
        String link = null;
        // 弹出分享消息Hint
        if (MsgType.INFO == message.getType()) {

            // Shared-info messages replace the hint title with the first entry's title and pass
            // its image as the link; without entries the hint title stays and link stays null.
            InfoData infoData = getFirstInfoData(message);
            if (null != infoData) {
                title = infoData.getTitle();
                link = infoData.getImage();
            }

        }

        // The sender id is parsed to an int here, so it must be a decimal integer string or
        // NumberFormatException propagates out of onEnvelope.
        NotificationHelper.showMessageNotificationWithAvatar(BaseApplication.getAppContext(),
                Integer.parseInt(message.getFromUserId()), getSenderName(message), title,
                message.getFromUserId(), null, message.getFromUserType(), link);
    }

    private boolean shouldSkipMediaMessage(UserMessage message) {
        // 这里将audio和video的acknowledge转变为在进入message handler的时候处理
        if (MsgType.PHONE_VIDEO == message.getType() || MsgType.PHONE_VOICE == message.getType()) {
            LogUtils.logDebug("[ACK机制优化]音视频直接通知消息进程发送ACK包给WebSocket服务端");
            MessageHelper.sendNotice(MessageHelper.createAckNotice(message.getSeq()));
            // Returning false stops onEnvelope, so voice and video calls are acknowledged but not
            // saved, notified or alerted by this handler.
            return false;
        }
        return true;
    }

    /**
     * 返回TRUE则继续后续的响铃提示
     */
    private boolean handleDesktopMessage(UserMessage message) {
        // 来自其他客户端的消息只刷新未读数，不再响铃
        if (isFromOtherClient(message)) {

            // An account count of 0 clears unread state through EnvelopeHelper; otherwise unread
            // counts are resynced through SyncHelper.
            if (DatabaseManager.getAccountDao().getCount() == 0) {
                EnvelopeHelper.clearUnread();
            } else {
                SyncHelper.refreshUnread();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onEnvelope(Envelope envelope) {
        super.onEnvelope(envelope);

        UserMessage message = envelope.getMessage();

        if (message == null) {
            return;
        }

        // 作为消息被成功收到的标识
        message.setStatus(3);
        // 文件留存
        message.setContent(MessageMediaUtils.cacheMediaContent(BaseApplication.getAppContext(),
                DatabaseManager.getSettingStore(), message.getType(), message.getContent()));

        // 收到用户消息
        onReceived(message);

        if (!shouldSkipMediaMessage(message)) {
            return;
        }

        saveMessage(message);

        // Own-message handling comes after saving, so a message that ends here is still stored and
        // acknowledged.
        if (handleOwnMessage(message)) {
            return;
        }

        if (shouldNotify(message)) {
            showMessageNotification(message);
        }

        // Other-client messages may already have shown a notification above, but they stop here
        // before any sound or vibration.
        if (!handleDesktopMessage(message)) {
            return;
        }

        if (isSystemSender(message)) {
            return;
        }

        // 前台与后台分别按各自的设置响铃或振动
        if (AppForegroundHelper.isForeground(BaseApplication.getAppContext())) {
            playAlert(isFrontVoiceEnabled(), isFrontVibrateEnabled());
        } else if (isEnabled()) {
            playAlert(isVoiceEnabled(), isVibrateEnabled());
        }
    }
}
