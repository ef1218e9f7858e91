/*
 * Handles each incoming envelope that carries a group message. It caches the message's media
 * content, stores the message, sends an acknowledgement notice with its sequence number, and then
 * decides how to alert the user. The inherited onEnvelope reloads the account notification
 * settings first, so every later check reads current values. A system notification and the sound
 * or vibration are decided separately. The notification depends on background state, the enabled
 * flag and do-not-disturb. The sound and vibration depend on foreground state, the current room
 * and the front or background settings.
 */
package com.syralia.remote.util;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.storage.NotificationHelper;
import com.syralia.base.util.StringUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.GroupExt;
import com.syralia.database.utils.MessageMediaUtils;
import com.syralia.lib.base.util.AppForegroundHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.remote.R;
import com.syralia.remote.bean.ChatMessageHint;
import com.syralia.remote.bean.Envelope;
import com.syralia.remote.manager.PushServiceManager;

public class MessageNotifier extends NotifierBase {

    /**
     * Created lazily; volatile makes the double-checked locking in getInstance publish a fully
     * built instance to other threads.
     */
    private static volatile MessageNotifier instance;

    private MessageNotifier() {
    }

    public static MessageNotifier getInstance() {
        if (instance == null) {
            synchronized (MessageNotifier.class) {
                if (instance == null) {
                    instance = new MessageNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * All three must hold: the app is in the background, notifications are enabled (true if no
     * settings are loaded), and the message's room is not marked do-not-disturb.
     */
    private boolean shouldNotify(GroupMessage message) {
        return !AppForegroundHelper.isAppForeground(BaseApplication.getAppContext())
                && isEnabled()
                && !isDoNotDisturb(message);
    }

    @Override
    public void onEnvelope(Envelope envelope) {
        // Must run first: it reloads notificationSettings, which every enabled check below reads.
        super.onEnvelope(envelope);
        GroupMessage message = envelope.getGroupMessage();
        if (message == null) return;

        // The content returned by the media cache replaces the original, so the saved row and the
        // notification text both use it.
        message.setContent(MessageMediaUtils.cacheMediaContent(
                BaseApplication.getAppContext(),
                DatabaseManager.getSettingStore(),
                message.getType(),
                message.getContent()
        ));
        message.setStatus(3);

        // Runs before any alert checks, so the message is stored and acknowledged whether or not
        // the user is alerted.
        saveMessage(message);

        // Starts a contact task for the room when the sender was just added to it or their avatar
        // differs from the stored one.
        if (needsAvatarRefresh(message)) {
            AgencyRouter.startContactTaskForName(message.getRoomId());
        }

        if (shouldNotify(message)) {
            sendNotification(message);
        }

        // 前台且匹配当前房间时，只按设置震动，不执行后面的提示音逻辑
        if (handleForegroundMessage(message)) return;
        // 如果免打扰模式， 不进行声音，震动提示
        if (isDoNotDisturb(message)) return;
        // 根据前后台和通知设置，播放提示音 震动
        if (AppForegroundHelper.isAppForeground(BaseApplication.getAppContext())) {
            // Foreground in another room uses the front settings; for example, frontVoice false
            // and frontVibrate true gives vibration only.
            playAlert(isFrontVoiceEnabled(), isFrontVibrateEnabled());
        } else if (isEnabled()) {
            // In the background, the alert plays only if notifications are enabled, using the
            // background voice and vibrate settings; if they are disabled, neither a notification
            // nor an alert occurs.
            playAlert(isVoiceEnabled(), isVibrateEnabled());
        }
    }

    private void sendNotification(GroupMessage message) {
        String title = buildTitle(message);
        String text = buildContentText(message);
        // fromUserId must parse as a decimal int, because it is also passed as the numeric
        // argument. A non-numeric id makes parseInt throw NumberFormatException out of onEnvelope
        // after the message has already been saved.
        NotificationHelper.showMessageNotificationWithAvatar(BaseApplication.getAppContext(), Integer.parseInt(message.getFromUserId()),  title, text, message.getFromUserId(), message.getRoomId(), message.getFromUserType(), null);
    }

    /**
     * 获得消息通知内容
     *
     * @param message 消息body
     */
    private String buildContentText(GroupMessage message) {
        // With details hidden, the only thing revealed is whether the current user was mentioned;
        // any other message gets the generic no-detail string.
        String text = "";
        if (!isMsgDetailEnabled()) {
            if (message.isRichTextType() && StringUtil.hasBeenAt(message.getContent(), AppPreferences.getInstance().getNowUserId())) {
                text = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_someone_mention_you);
            }
            else {
                text = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.remote_no_msg_detail);
            }
        } else {
            // The account locale is applied before the hint is built, so the preview text comes
            // out in the account's language.
            LocaleManager.applyLocale(BaseApplication.getAppContext(), LocaleManager.getAccountLocale(true));
            text = ChatMessageHint.getHint(message);
        }
        return text;
    }

    /**
     * 获取消息来源
     *
     * @param message 消息体
     */
    private String buildTitle(GroupMessage message) {
        String title = "";
        if (!isMsgDetailEnabled()) {
            // With details hidden, the app name replaces the room name, matching the generic body
            // text.
            title = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.app_name);
        } else {
            title = message.getFromRoomName();
        }
        return title;
    }

    private boolean needsAvatarRefresh(GroupMessage groupMessage) {
        // addMember runs on every message, and its result is the fallback answer when the avatar
        // check does not already return true.
        boolean refresh = DatabaseManager.getTagDao().addMember(groupMessage.getRoomId(), false, groupMessage.getFromUserId());

        User user = DatabaseManager.getUserRepository().findUser(groupMessage.getFromUserId());
        if (user != null) {
            // A null avatar in the message never forces a refresh, and a sender missing from the
            // local user store skips this check entirely.
            if (groupMessage.getFromUserAvatar() != null && !groupMessage.getFromUserAvatar().equals(user.getAvatar())) {
                return true;
            }
        }
        return refresh;
    }

    private void saveMessage(GroupMessage groupMessage) {
        DatabaseManager.getLogDao().save(groupMessage);
        // Same mention rule as buildContentText: rich-text content that mentions the current user
        // id.
        boolean mentioned = groupMessage.isRichTextType() && StringUtil.hasBeenAt(groupMessage.getContent(), AppPreferences.getInstance().getNowUserId());
        DatabaseManager.getAvatarDao().save(groupMessage,mentioned);

        // Both change notifications fire only after both saves, in this order: the avatar store
        // first, then the log store.
        DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());

        // The acknowledgement is sent even if the room later turns out to be muted or no alert is
        // played.
        MessageHelper.sendNotice(MessageHelper.createAckNotice(groupMessage.getSeq()));
    }

    private boolean handleForegroundMessage(GroupMessage message) {
        // 前台且房间匹配时，按设置震动后返回 true，跳过后续提示
        if (AppForegroundHelper.isAppForeground(BaseApplication.getAppContext())
                && PushServiceManager.getInstance().isEnabled() && message.getRoomId().equals(PushServiceManager.getInstance().getServerName()) ) {
            // This vibration ignores the sound settings; returning true still skips all later
            // alert logic, even when nothing vibrated.
            if (isFrontVibrateEnabled() && !isDoNotDisturb(message)) {
                ringtonePlayer.vibrateShort();
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean isDoNotDisturb(GroupMessage message) {
        // The group is loaded on every call, so a single envelope may read it several times and
        // may start several refresh tasks.
        Group group = DatabaseManager.getRecordDao().loadGroup(message.getRoomId(), true);
        if (group != null ) {
            GroupExt groupExt = JsonUtils.fromJson(group.getExt(), GroupExt.class);
            // An ext that parses to null, or a dnd of false, counts as not muted.
            return groupExt != null && groupExt.dnd;
        } else {
            // An unknown group starts a contact refresh and is treated as not muted, so the
            // message can still notify and alert.
            AgencyRouter.startContactRefreshTask();
        }
        return false;
    }

}
