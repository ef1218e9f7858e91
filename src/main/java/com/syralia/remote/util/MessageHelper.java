/*
 * Builds chat records for one-to-one and group conversations, stores them through
 * DatabaseManager's DAOs and hands them to PushServiceManager for delivery. Each factory stamps a
 * fresh seq from ClockSync.nextUniqueId, and most also reuse it as the uuid string, so a stored
 * record can be found again by seq. The store-and-send paths work in a fixed order: insert the
 * record, refresh the conversation-list entry and notify observers, queue a MessageStatusTask that
 * rechecks the record by seq twenty seconds later, then push. Recall handling rewrites a stored
 * record into a system-button row. It refreshes the conversation summary only when that record is
 * still the newest in its chat. Call-signalling factories wrap a CallMessage, whose numeric type
 * marks the signalling step, and serialise it as JSON content.
 */
package com.syralia.remote.util;

import android.text.TextUtils;
import android.util.Log;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.AtHtml;
import com.syralia.base.util.ClockSync;
import com.syralia.base.util.StringUtil;
import com.syralia.base.util.TaskExecutorHolder;
import com.syralia.base.util.TimeFormatter;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.DBConstants;
import com.syralia.database.constants.MsgType;
import com.syralia.database.constants.SendStatus;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.Answer;
import com.syralia.lib.message.bean.ForwardData;
import com.syralia.lib.message.bean.GiftName;
import com.syralia.lib.message.bean.IceUpdate;
import com.syralia.lib.message.bean.Notice;
import com.syralia.lib.message.bean.Offer;
import com.syralia.lib.message.bean.message.AttachmentMessage;
import com.syralia.lib.message.bean.message.AudioMessage;
import com.syralia.lib.message.bean.message.CallMessage;
import com.syralia.lib.message.bean.message.CardMessage;
import com.syralia.lib.message.bean.message.EmojiMessage;
import com.syralia.lib.message.bean.message.FileMessage;
import com.syralia.lib.message.bean.message.GiftMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib.message.bean.message.URLMessage;
import com.syralia.lib.message.bean.message.UserExtra;
import com.syralia.lib.message.bean.message.VideoMessage;
import com.syralia.lib.message.bean.notice.AckNotice;
import com.syralia.lib.message.bean.notice.MessageNotice;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * All members are static and the class keeps no state of its own. Sender and recipient ids are
 * read from AppPreferences or the account DAO at the moment each factory runs.
 */
public class MessageHelper {

    /**
     * Used by the android.util.Log calls; the other paths log through LogUtils instead.
     */
    private static final String TAG = "MessageHelper";

    /**
     * Builds an unsaved private message of the given type. The at flag only chooses the direction.
     * True makes the message look received from toUserId and addressed to the signed-in account;
     * false makes it an outgoing message to toUserId. Card, URL and gift content is parsed back
     * from JSON to fill the searchable text; other types get no search content.
     */
    public static UserMessage buildUserMessage(int type, String toUserId, String content, boolean at) {
        UserMessage message;
        // With at true, toUserId is treated as the sender, so a user missing from the repository
        // leaves avatar and nickname unset rather than stopping the build.
        if (at) {
            message = MessageHelper.createIncomingUserMessage(toUserId);
        } else {
            message = MessageHelper.createOutgoingUserMessage(toUserId);
        }
        // Each listed branch stores the same value it tested, and so does the final else, so the
        // resulting type always equals the argument.
        if (type == MsgType.LOCATION) {
            message.setType(MsgType.LOCATION);
        } else if (type == MsgType.GAME) {
            message.setType(MsgType.GAME);
        } else if (type == MsgType.CARD) {
            message.setType(MsgType.CARD);
        } else if (type == MsgType.TEXT) {
            message.setType(MsgType.TEXT);
        } else if (type == MsgType.RICH_TEXT) {
            message.setType(MsgType.RICH_TEXT);
        } else if (type == MsgType.EMOJI) {
            message.setType(MsgType.EMOJI);
        } else if (type == MsgType.PICTURE) {
            message.setType(MsgType.PICTURE);
        } else if (type == MsgType.VIDEO) {
            message.setType(MsgType.VIDEO);
        } else if (type == MsgType.FILE) {
            message.setType(MsgType.FILE);
        } else if (type == MsgType.AUDIO) {
            message.setType(MsgType.AUDIO);
        } else if (type == MsgType.URL) {
            message.setType(MsgType.URL);
        } else if (type == MsgType.GIFT) {
            message.setType(MsgType.GIFT);
        } else {
            message.setType(type);
        }
        message.setContent(content);
        // Search content is derived after setContent because it is parsed back out of
        // getContent().
        if (message.getType() == MsgType.CARD) {
            // If the content does not parse into a CardMessage, the null check skips search
            // content entirely.
            CardMessage cardMessage = JsonUtils.fromJson(message.getContent(), CardMessage.class);
            if (cardMessage != null) {
                String introduction = "";
                if (cardMessage.getExtra() != null) {
                    // The extra field is converted with new String(...) and parsed as UserExtra.
                    // The introduction stays the empty string when extra is absent or does not
                    // parse.
                    UserExtra extra = JsonUtils.fromJson(new String(cardMessage.getExtra()), UserExtra.class);
                    if (extra != null) {
                        introduction = extra.getIntroduction();
                    }
                }
                // Search text is the card name followed by formatDesc(introduction). For example,
                // name "Ann" with introduction "hi" gives "Ann" + formatDesc("hi").
                String desc= DBConstants.formatDesc(introduction);
                message.setSearchContent(cardMessage.getName() + desc);
            }
        } else if (message.getType() == MsgType.URL) {
            // URL messages become searchable by their title followed by the formatted description.
            // Unparsable content leaves search content unset.
            URLMessage urlMessage = JsonUtils.fromJson(message.getContent(), URLMessage.class);
            if (urlMessage != null) {
                String desc= DBConstants.formatDesc(urlMessage.getDescription());
                message.setSearchContent(urlMessage.getTitle() + desc);
            }
        } else if (message.getType() == MsgType.GIFT) {
            GiftMessage giftMessage = JsonUtils.fromJson(message.getContent(), GiftMessage.class);
            // Gift names are collected in list order and joined by formatSearchName. When the gift
            // or its name list is missing, no search content is set.
            List<String> names = new ArrayList<>();
            if (giftMessage != null && giftMessage.getNames() != null) {
                for (GiftName name : giftMessage.getNames()) {
                    names.add(name.getName());
                }
                // Two gifts named A and B pass the array {"A", "B"} to formatSearchName.
                message.setSearchContent(DBConstants.formatSearchName(names.toArray(new String[0])));
            }
        }
        return message;
    }

    /**
     * 判断是否撤回
     */
    public static boolean isRecalled(boolean isGroup, long seq) {
        // Looks up the stored record by seq, in the private table or the group log, and reports
        // true when its status is 106 or 6. The looked-up record is used without a null check, so
        // callers pass the seq of a record already stored.
        if (!isGroup) {
            UserMessage message = DatabaseManager.getProfileDao().findByMessageId(seq);
            return message.getStatus() == 106
                    || message.getStatus() == 6;
        } else {
            GroupMessage message = DatabaseManager.getLogDao().findById(seq);
            return message.getStatus() == 106
                    || message.getStatus() == 6;
        }
    }

    /**
     * 判断是否为群聊界面中最新消息
     */
    public static void insertTakeBackNoticeGroup(long seq, String content, String roomId) {
        // Turns a stored group message into a recall row. Text messages get TAKE_BACK_EDITABLE,
        // all others get TAKE_BACK_UNEDITABLE, and the type becomes SYS_BUTTON. The row is written
        // and observers are notified before the newest-message check, so the chat view updates
        // even when the conversation summary does not.
        LogUtils.logDebug("insertTakeBackNotice: ");
        GroupMessage message = DatabaseManager.getLogDao().findById(seq);
        if (message.isTextType()) {
            // Only for text messages, resetStatusForUser is called with the signed-in account id
            // as a string, before the recalled row's own status is changed.
            String tips=String.valueOf(AppPreferences.getInstance().getAccountId());
            DatabaseManager.getLogDao().resetStatusForUser(tips);
            message.setStatus(SendStatus.TAKE_BACK_EDITABLE);
        } else {
            message.setStatus(SendStatus.TAKE_BACK_UNEDITABLE);
        }
        message.setType(MsgType.SYS_BUTTON);
        DatabaseManager.getLogDao().updateMessage(message);
        DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
        // The room's latest seq is compared with the recalled one. Only when they match is the
        // conversation-list entry refreshed, with its content replaced by the notice text. That
        // content is set after updateMessage has already been called.
        long seqTemp = DatabaseManager.getLogDao().findLatestMessage(roomId).getSeq();
        if (seqTemp == seq) {   // 当前操作的消息是最新的会话
            message.setContent(content);
            DatabaseManager.getAvatarDao().notifyGroupMessage(message);
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        }

    }

    /**
     * 判断是否为私聊界面最新传过来的消息
     */
    public static void insertTakeBackNoticeUser(long seq, String content, String toUserId) {
        // Private-chat counterpart of the group recall rewrite; for text messages, markAsFailed is
        // first called with the signed-in account id. The newest non-notice message in the chat
        // with toUserId decides whether the conversation-list entry is rewritten. That entry is
        // saved through saveSilentUserMessage with the message's own sender nickname and avatar.
        LogUtils.logDebug("insertTakeBackNotice: ");
        UserMessage userMessage = DatabaseManager.getProfileDao().findByMessageId(seq);
        if (userMessage.isTextType()) {
            String fromUserId=String.valueOf(AppPreferences.getInstance().getAccountId());
            DatabaseManager.getProfileDao().markAsFailed(fromUserId);
            userMessage.setStatus(SendStatus.TAKE_BACK_EDITABLE);
        } else {
            userMessage.setStatus(SendStatus.TAKE_BACK_UNEDITABLE);
        }
        userMessage.setType(MsgType.SYS_BUTTON);
        DatabaseManager.getProfileDao().updateMessage(userMessage);
        // resetDatabase runs right after the update and before the latest message is queried.
        DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
        UserMessage user = DatabaseManager.getProfileDao().findLatestNonNotice(toUserId);
        long seqTemp = user.getSeq();
        // The same latest-seq comparison as the group path: the content becomes the notice text
        // only for the summary of the newest message.
        if (seqTemp == seq) {
            userMessage.setContent(content);
            DatabaseManager.getAvatarDao().saveSilentUserMessage(userMessage, userMessage.getFromUserNickname(), userMessage.getFromUserAvatar());
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        }
    }

    public static boolean isWithinRecallTime(long timestamp) {
        // True while TimeFormatter.isElapsed says 60 minutes have not yet passed since timestamp.
        // For example, a message sent 59 minutes ago passes and one sent 61 minutes ago does not.
        return !TimeFormatter.isElapsed(timestamp, 60L, TimeUnit.MINUTES);
    }

    public static void sendGroupMessage(GroupMessage message) {
        // Pushes a group message without inserting it; only the 20-second status check is queued
        // first. If no record has this seq, the check finds nothing and changes nothing.
        TaskExecutorHolder.getExecutor().execute(new MessageStatusTask(true, message.getSeq()));
        PushServiceManager.getInstance().sendGroupMessage(message);
    }

    public static void sendUserMessage(UserMessage message){
        // Private counterpart of sendGroupMessage, with the same check-then-push order and no
        // insert.
        TaskExecutorHolder.getExecutor().execute(new MessageStatusTask(false, message.getSeq()));
        PushServiceManager.getInstance().sendMessage(message);
    }

    /**
     * 发送名片消息
     *
     * @param toUserId 目标用户Id
     * @param cardMessage 名片内容
     */
    public final static void sendCardMessage(String toUserId, CardMessage cardMessage) {
        // Sends a card to toUserId without storing it, queuing a status check or setting search
        // content, unlike the card path in buildUserMessage.
        UserMessage message = MessageHelper.createOutgoingUserMessage(toUserId);
        message.setType(MsgType.CARD);
        message.setContent(JsonUtils.toJson(cardMessage));
        PushServiceManager.getInstance().sendMessage(message);
    }

    /**
     * 发送消息，包括文本、图片等...
     *
     * @param message  消息体
     */
    public static void storeAndSendGroupMessage(GroupMessage message, String toRoomId, String icon) {
        // 先在本地数据库插入一条数据
        if (TextUtils.isEmpty(message.getFromUserNickname())) {
            // Stores a group message, then, for rooms whose id does not start with "temp", updates
            // the conversation list, queues the status check and pushes. Temp rooms are only
            // stored locally. Sender name and avatar are looked up only when the nickname is
            // empty; an unknown sender leaves both unset.
            User user = DatabaseManager.getUserRepository().findUser(message.getFromUserId());
            if (user != null) {
                message.setFromUserNickname(user.getNickName());
                message.setFromUserAvatar(user.getAvatar());
            }
        }
        // The insert comes before the room check, so the local chat shows the message even for
        // temp rooms.
        DatabaseManager.getLogDao().insert(message);
        DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());

        if (!message.getRoomId().startsWith("temp")) {
            // 保存到本地数据库
            message.setFromRoomIcon(icon);
            // The second argument is written as the room name. Together with the icon, it
            // overrides the Group values set in createOutgoingGroupMessage before the conversation
            // list is notified.
            message.setFromRoomName(toRoomId);
            DatabaseManager.getAvatarDao().notifyGroupMessage(message);
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());

            // The status task is queued before the push, so its 20-second window starts no later
            // than the send.
            TaskExecutorHolder.getExecutor().execute(new MessageStatusTask(true, message.getSeq()));
            PushServiceManager.getInstance().sendGroupMessage(message);
        }
    }

    public static void sendGroupTakeBackNotice(GroupMessage message) {
        // Only the recall notice is sent; the message record itself is neither changed nor stored
        // here.
        LogUtils.logDebug("sendTakeBackNotice: ");
        sendNotice(createGroupMessageNotice(message));
    }

    /**
     * 发送文本消息
     *
     * @param toRoomId 目标群Id
     * @param text     文本内容
     */
    public final static GroupMessage createGroupTextMessage(String toRoomId, String text, String toRoomName, String icon) {

        // The returned message has already been stored and, for rooms not starting with "temp",
        // pushed.
        GroupMessage message = MessageHelper.createGroupMessage(toRoomId, text, toRoomName, icon, false);

        return message;
    }

    /**
     * Builds, stores and sends a group message of type 11 when at is true and type 1 otherwise.
     */
    public final static GroupMessage createGroupMessage(String toRoomId, String text, String toRoomName, String icon, boolean at){
        GroupMessage message = MessageHelper.createOutgoingGroupMessage(toRoomId);
        message.setType(at ? 11 : 1);
        message.setContent(text);
        if(at){
            // For at-messages, the mentioned names extracted from the content become toUserId. The
            // text rendered by AtHtml becomes the search content, so markup is not matched in
            // search.
            if (StringUtil.hasAtMention(message.getContent())) {
                message.setToUserId(StringUtil.getAtMentionNames(message.getContent()));
            }
            String newText=AtHtml.fromHtml(message.getContent()).toString();
            message.setSearchContent(newText);
        }
        MessageHelper.storeAndSendGroupMessage(message, toRoomName, icon);
        return message;
    }


    /**
     * 保存临时消息到本地
     */
    public static void saveAndSendUserMessage(UserMessage userMessage) {
        // Returns without storing or sending when the recipient is not in the user repository.
        User user = DatabaseManager.getUserRepository().findUser(userMessage.getToUserId());

        if (user == null) {
            return;
        }
        LogUtils.logDebug("发送消息");
        // 保存到本地数据库
        if (userMessage.getType() != MsgType.PHONE_VIDEO && userMessage.getType() != MsgType.PHONE_VOICE) {
            // PHONE_VIDEO and PHONE_VOICE messages skip storage, the list update and the status
            // check, but are still pushed below.
            DatabaseManager.getProfileDao().insert(userMessage);
            // The list entry is updated via notifyUserMessage, which takes no explicit name or
            // avatar, unlike the WithSender variant.
            DatabaseManager.getAvatarDao().notifyUserMessage(userMessage);
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());

            TaskExecutorHolder.getExecutor().execute(new MessageStatusTask(false, userMessage.getSeq()));
        }

        PushServiceManager.getInstance().sendMessage(userMessage);
    }

    public static void saveAndSendUserMessageWithSender(UserMessage userMessage, String fromUserNickname, String fromUserAvatar) {
        // The same store, notify, check and push order as saveAndSendUserMessage, but without the
        // recipient lookup. The conversation-list entry is saved through saveSilentUserMessage
        // with the given name and avatar.
        LogUtils.logDebug("发送消息");
        // 保存到本地数据库
        if (userMessage.getType() != MsgType.PHONE_VIDEO && userMessage.getType() != MsgType.PHONE_VOICE) {
            DatabaseManager.getProfileDao().insert(userMessage);
            DatabaseManager.getAvatarDao().saveSilentUserMessage(userMessage, fromUserNickname, fromUserAvatar);
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());

            TaskExecutorHolder.getExecutor().execute(new MessageStatusTask(false, userMessage.getSeq()));
        }

        PushServiceManager.getInstance().sendMessage(userMessage);
    }

    /**
     * 发送通知
     *
     * @param notice 通知体
     */
    public static void sendNotice(Notice notice) {
        // Notices go straight to PushServiceManager; nothing is stored or rechecked.
        Log.d(TAG, "sendNotice: ");
        PushServiceManager.getInstance().sendNotice(notice);
    }

    public static void sendUserTakeBackNotice(UserMessage message) {
        LogUtils.logDebug("sendTakeBackNotice: ");
        // The recall notice carries the message's seq, recipient and device type, built by
        // createUserMessageNotice.
        sendNotice(createUserMessageNotice(message));
    }

    /**
     * 创建文本消息
     *
     * @param toUserId 目标用户Id
     * @param text     文本内容
     */
    public final static void createAndSendUserTextMessage(String toUserId, String text, String toNickName, String toAvtar) {

        // Builds a plain text message to toUserId and stores and sends it in one step. toNickName
        // and toAvtar label the conversation-list entry.
        UserMessage message = MessageHelper.createOutgoingUserMessage(toUserId);
        message.setType(MsgType.TEXT);
        message.setContent(text);

        saveAndSendUserMessageWithSender(message, toNickName, toAvtar);
    }

    /**
     * 创建ACK通知
     *
     * @param seq 聊天消息序号
     */
    public static Notice<AckNotice> createAckNotice(long seq) {
        // Wraps the seq in an AckNotice inside a Notice of type 1. The notice is only built here;
        // the caller sends it.
        LogUtils.logDebug("[ACK机制优化]聊天消息已成功存入数据库，准备发送ACK通知往消息进程");

        Notice<AckNotice> notice = new Notice<>();
        AckNotice ack = new AckNotice();
        ack.setChatMessageSeq(seq);
        notice.setData(ack);
        notice.setType(1);
        return notice;
    }

    /**
     * The call factories that follow set these CallMessage types: 1 offer, 2 answer, 3 ICE update,
     * 4 status, 5 ring and failure, 6 cancel, 7 end, 8 forward. The outer message type is the
     * caller's type argument, and none of these factories store or send. This one builds type 2
     * carrying an Answer with the given description.
     */
    public final static UserMessage createAnswerMessage(String toUserId, String description, int type, String token) {
        CallMessage<Answer> status = new CallMessage<>();
        Answer answer = new Answer();
        answer.setDescription(description);
        status.setType(2);
        status.setData(answer);
        status.setToken(token);

        UserMessage message = MessageHelper.createOutgoingUserMessage(toUserId);
        message.setType(type);
        message.setContent(JsonUtils.toJson(status));
        return message;
    }

    /**
     * 创建通话状态的消息
     *
     * @param toUserId 被叫方Id
     * @param type     通话类型，音频通话/视频通话
     */
    public final static UserMessage createCallStatusMessage(String toUserId, int type) {
        // Delegates with a null token, giving a type 4 status message without a token.
        return createCallTokenStatusMessage(toUserId, type, null);
    }

    /**
     * Type 4 status message whose CallMessage carries no data, only the token.
     */
    public final static UserMessage createCallTokenStatusMessage(String toUserId, int type, String token) {

        CallMessage<String> status = new CallMessage<>();
        status.setType(4);
        status.setToken(token);
        UserMessage message = MessageHelper.createOutgoingUserMessage(toUserId);
        message.setType(type);
        message.setContent(JsonUtils.toJson(status));
        return message;
    }

    /**
     * Type 7 signal carrying only the token.
     */
    public final static UserMessage createCallEndMessage(String toUserId, int type, String token) {

        CallMessage<String> status = new CallMessage<>();
        status.setType(7);
        status.setToken(token);
        UserMessage message = MessageHelper.createOutgoingUserMessage(toUserId);
        message.setType(type);
        message.setContent(JsonUtils.toJson(status));
        return message;
    }

    /**
     * Type 8 signal carrying the ForwardData payload and the token.
     */
    public final static UserMessage createCallForwardMessage(String toUserId, ForwardData data, int type, String token) {
        CallMessage<ForwardData> status = new CallMessage<>();
        status.setType(8);
        status.setData(data);
        status.setToken(token);
        UserMessage message = MessageHelper.createOutgoingUserMessage(toUserId);
        message.setType(type);
        message.setContent(JsonUtils.toJson(status));
        return message;
    }

    public final static UserMessage createCallDefaultMessage(String toUserId, int type) {
        // Delegates with a null token, so the result is a type 5 ring signal.
        return createCallRingMessage(toUserId, type, null);
    }

    /**
     * Type 5 ring signal. The failure factories use the same CallMessage type and differ by
     * carrying desc and setting message status 3.
     */
    public final static UserMessage createCallRingMessage(String toUserId, int type, String token) {
        CallMessage<String> ring = new CallMessage<>();
        ring.setType(5);
        ring.setToken(token);
        UserMessage message = MessageHelper.createOutgoingUserMessage(toUserId);
        message.setType(type);
        message.setContent(JsonUtils.toJson(ring));
        return message;
    }

    /**
     * Type 3 signal carrying a single IceUpdate.
     */
    public final static UserMessage createCallIceMessage(String toUserId, IceUpdate iceUpdate, int type, String token) {
        CallMessage<IceUpdate> status = new CallMessage<>();
        status.setType(3);
        status.setData(iceUpdate);
        status.setToken(token);
        UserMessage message = MessageHelper.createOutgoingUserMessage(toUserId);
        message.setType(type);
        message.setContent(JsonUtils.toJson(status));
        return message;
    }

    /**
     * Type 1 signal carrying an Offer whose description is the given string.
     */
    public final static UserMessage createCallOfferMessage(String toUserId, String description, int type, String token) {
        CallMessage<Offer> status = new CallMessage<>();
        Offer offer = new Offer();
        offer.setDescription(description);
        status.setType(1);
        status.setData(offer);
        status.setToken(token);

        UserMessage message = MessageHelper.createOutgoingUserMessage(toUserId);
        message.setType(type);
        message.setContent(JsonUtils.toJson(status));
        return message;
    }

    /**
     * Type 6 signal carrying only the token.
     */
    public final static UserMessage createCallCancelMessage(String toUserId, int type, String token) {
        CallMessage<String> status = new CallMessage<>();
        status.setType(6);
        status.setToken(token);
        UserMessage message = MessageHelper.createOutgoingUserMessage(toUserId);
        message.setType(type);
        message.setContent(JsonUtils.toJson(status));
        return message;
    }

    /**
     * CallMessage type 5 with desc. The outer status is set to 3 up front, whereas the other call
     * factories leave status unset.
     */
    public final static UserMessage createCallFailedMessage(String toUserId, String desc, int type, String token) {
        CallMessage<String> status = new CallMessage<>();
        status.setType(5);
        status.setDesc(desc);
        status.setToken(token);
        UserMessage message = MessageHelper.createOutgoingUserMessage(toUserId);
        message.setType(type);
        message.setContent(JsonUtils.toJson(status));
        message.setStatus(3);
        return message;
    }

    /**
     * Same as createCallFailedMessage plus the abnormal flag. The sender id, avatar and nickname
     * set by createOutgoingUserMessage are overwritten with the given values, while toUserId stays
     * the recipient.
     */
    public final static UserMessage createCallFailedFromMessage(String toUserId, String desc, int type, String fromUserId, String fromUserAvatar, String fromUserNickname, boolean abnormal, String token) {
        CallMessage<String> status = new CallMessage<>();
        status.setType(5);
        status.setDesc(desc);
        status.setAbnormal(abnormal);
        status.setToken(token);
        UserMessage message = MessageHelper.createOutgoingUserMessage(toUserId);
        message.setType(type);
        message.setContent(JsonUtils.toJson(status));
        message.setFromUserId(fromUserId);
        message.setFromUserAvatar(fromUserAvatar);
        message.setFromUserNickname(fromUserNickname);
        message.setStatus(3);
        return message;
    }

    /**
     * 创建群消息
     */
    public static GroupMessage createTypedGroupMessage(int type, String toRoomId, String content) {
        // Group counterpart of buildUserMessage that is always outgoing and has no gift branch, so
        // gift content gets no search text here. The type ends up equal to the argument for every
        // input.
        GroupMessage message = MessageHelper.createOutgoingGroupMessage(toRoomId);
        if (type == MsgType.LOCATION) {
            message.setType(MsgType.LOCATION);
        } else if (type == MsgType.GAME) {
            message.setType(MsgType.GAME);
        } else if (type == MsgType.CARD) {
            message.setType(MsgType.CARD);
        } else if (type == MsgType.TEXT) {
            message.setType(MsgType.TEXT);
        } else if (type == MsgType.RICH_TEXT) {
            message.setType(MsgType.RICH_TEXT);
        } else if (type == MsgType.EMOJI) {
            message.setType(MsgType.EMOJI);
        } else if (type == MsgType.PICTURE) {
            message.setType(MsgType.PICTURE);
        } else if (type == MsgType.VIDEO) {
            message.setType(MsgType.VIDEO);
        } else if (type == MsgType.FILE) {
            message.setType(MsgType.FILE);
        } else if (type == MsgType.AUDIO) {
            message.setType(MsgType.AUDIO);
        } else if (type == MsgType.URL) {
            message.setType(MsgType.URL);
        } else {
            message.setType(type);
        }
        message.setContent(content);
        // Card and URL search text is derived the same way as in buildUserMessage.
        if (message.getType() == MsgType.CARD) {
            CardMessage cardMessage = JsonUtils.fromJson(message.getContent(), CardMessage.class);
            if (cardMessage != null) {
                String introduction = "";
                if (cardMessage.getExtra() != null) {
                    UserExtra extra = JsonUtils.fromJson(new String(cardMessage.getExtra()), UserExtra.class);
                    if (extra != null) {
                        introduction = extra.getIntroduction();
                    }
                }
                String desc= DBConstants.formatDesc(introduction);
                message.setSearchContent(cardMessage.getName() + desc);
            }
        } else if (message.getType() == MsgType.URL) {
            URLMessage urlMessage = JsonUtils.fromJson(message.getContent(), URLMessage.class);
            if (urlMessage != null) {
                String desc= DBConstants.formatDesc(urlMessage.getDescription());
                message.setSearchContent(urlMessage.getTitle() + desc);
            }
        }
        return message;
    }

    public static GroupMessage createOutgoingGroupMessage(String toRoomId) {
        // The sender's user record is read without a null check, so the signed-in account must be
        // in the user repository. A missing Group record only leaves room name and icon unset.
        String fromUserId = String.valueOf(AppPreferences.getInstance().getAccountId());
        User user = DatabaseManager.getUserRepository().findUser(fromUserId);
        Group group = DatabaseManager.getRecordDao().findGroup(toRoomId);

        GroupMessage message = new GroupMessage();
        // The uuid is the seq in decimal; for example, seq 170000 gives uuid "170000".
        message.setSeq(ClockSync.getInstance().nextUniqueId());
        message.setUuid(String.valueOf(message.getSeq()));

        message.setFromUserId(user.getUserId());
        message.setFromUserAvatar(user.getAvatar());
        message.setFromUserNickname(user.getNickName());
        message.setRoomId(toRoomId);
        // The timestamp comes from ClockSync.now rather than the device clock directly.
        message.setTimestamp(ClockSync.getInstance().now());
        if (group != null) {
            message.setFromRoomName(group.getGroupName());
            message.setFromRoomIcon(group.getIcon());
        }
        return message;
    }

    public static GroupMessage createGroupAttachmentMessage(String roomId, AttachmentMessage attachmentMessage) {
        // Maps the attachment's runtime class to a message type and serialises the whole
        // attachment as content. Any other AttachmentMessage class yields null, so callers must
        // check the result.
        GroupMessage message = MessageHelper.createOutgoingGroupMessage(roomId);
        if (attachmentMessage instanceof ImageMessage) {
            message.setType(MsgType.PICTURE);
        } else if (attachmentMessage instanceof AudioMessage) {
            message.setType(MsgType.AUDIO);
        } else if (attachmentMessage instanceof FileMessage) {
            message.setType(MsgType.FILE);
            // Only file attachments get search content, set to the file name.
            message.setSearchContent(((FileMessage) attachmentMessage).getFileName());
        } else if (attachmentMessage instanceof EmojiMessage) {
            message.setType(MsgType.EMOJI);
        } else if (attachmentMessage instanceof VideoMessage) {
            message.setType(MsgType.VIDEO);
        } else {
            return null;
        }
        message.setContent(JsonUtils.toJson(attachmentMessage));
        return message;
    }

    public static UserMessage createUserAttachmentMessage(String toUserId, AttachmentMessage attachmentMessage) {
        // Private counterpart of createGroupAttachmentMessage, with the same type mapping and the
        // same null return.
        UserMessage message = MessageHelper.createOutgoingUserMessage(toUserId);

        if (attachmentMessage instanceof ImageMessage) {
            message.setType(MsgType.PICTURE);
        } else if (attachmentMessage instanceof AudioMessage) {
            message.setType(MsgType.AUDIO);
        } else if (attachmentMessage instanceof FileMessage) {
            message.setType(MsgType.FILE);
            message.setSearchContent(((FileMessage) attachmentMessage).getFileName());
        } else if (attachmentMessage instanceof EmojiMessage) {
            message.setType(MsgType.EMOJI);
        } else if (attachmentMessage instanceof VideoMessage) {
            message.setType(MsgType.VIDEO);
        } else {
            return null;
        }
        message.setContent(JsonUtils.toJson(attachmentMessage));
        return message;
    }

    public static GroupMessage createGroupMessageNow(String groupId) {
        // Bare group message stamped with the current synced time.
        return createGroupMessageAt(groupId, ClockSync.getInstance().now());
    }

    public static GroupMessage createGroupMessageAt(String groupId, long at) {
        // Only seq, uuid, room and the given timestamp are set; sender, type and content are left
        // for the caller.
        GroupMessage message = new GroupMessage();
        message.setSeq(ClockSync.getInstance().nextUniqueId());
        message.setUuid(String.valueOf(message.getSeq()));

        message.setRoomId(groupId);
        message.setTimestamp(at);
        return message;
    }

    /**
     * 创建群聊消息通知
     *
     * @param message 消息
     * @return 通知
     */
    private static Notice<MessageNotice> createGroupMessageNotice(GroupMessage message) {
        // Builds the recall notice: a MessageNotice of type 6 carrying the recalled seq, room and
        // device type, wrapped in a Notice of type 7. Its timestamp is the time the notice is
        // built, not the message's own time.
        MessageNotice messageNotice = new MessageNotice();
        messageNotice.setType(6);
        messageNotice.setSeq(message.getSeq());
        messageNotice.setToRoomId(message.getRoomId());
        messageNotice.setToDeviceType(message.getToDeviceType());
        messageNotice.setTimestamp(ClockSync.getInstance().now());
        Notice<MessageNotice> notice = new Notice<>();
        notice.setData(messageNotice);
        notice.setType(7);
        return notice;
    }

    public static UserMessage createOutgoingUserMessage(String toUserId) {
        // The sender is the account DAO's user. Its avatar and nickname come from the repository
        // without a null check, so that user must be stored before any outgoing message is built.
        Account account = DatabaseManager.getAccountDao().getAccount();
        User user = DatabaseManager.getUserRepository().findUser(account.getUserId());

        UserMessage message = new UserMessage();
        message.setSeq(ClockSync.getInstance().nextUniqueId());
        message.setUuid(String.valueOf(message.getSeq()));
        Log.d(TAG, "createMessage: seq==>" + message.getSeq());
        message.setFromUserId(account.getUserId());
        message.setFromUserAvatar(user.getAvatar());
        message.setFromUserNickname(user.getNickName());
        message.setToUserId(toUserId);
        message.setTimestamp(ClockSync.getInstance().now());
        return message;
    }

    public static UserMessage createUserMessageFrom(String fromUserId, int type, String content) {
        // Builds a message received from fromUserId by the signed-in account, with the given type
        // and content. Unlike the other factories, it sets no uuid and no sender avatar or
        // nickname.
        UserMessage message = new UserMessage();
        message.setSeq(ClockSync.getInstance().nextUniqueId());
        message.setFromUserId(fromUserId);
        message.setToUserId(String.valueOf(AppPreferences.getInstance().getAccountId()));
        message.setTimestamp(ClockSync.getInstance().now());
        message.setType(type);
        message.setContent(content);
        return message;
    }

    public static UserMessage createIncomingUserMessage(String fromUserId) {

        // Unlike the outgoing builder, a sender missing from the repository is tolerated and
        // leaves avatar and nickname unset. The recipient comes from AppPreferences rather than
        // the account DAO.
        User user = DatabaseManager.getUserRepository().findUser(fromUserId);

        UserMessage message = new UserMessage();
        message.setSeq(ClockSync.getInstance().nextUniqueId());
        message.setUuid(String.valueOf(message.getSeq()));
        Log.d(TAG, "createMessage: seq==>" + message.getSeq());
        message.setFromUserId(fromUserId);
        if (user != null) {
            message.setFromUserAvatar(user.getAvatar());
            message.setFromUserNickname(user.getNickName());
        }
        message.setToUserId(String.valueOf(AppPreferences.getInstance().getAccountId()));
        message.setTimestamp(ClockSync.getInstance().now());
        return message;
    }

    public static UserMessage createUserMessageFromSender(String fromUserId, String fromUserAvatar, String fromUserNickName) {
        // Incoming message with sender details passed in. Empty avatar or nickname strings are
        // skipped, so those fields keep their defaults. The recipient is the account DAO's user
        // id.
        Account account = DatabaseManager.getAccountDao().getAccount();

        UserMessage message = new UserMessage();
        message.setSeq(ClockSync.getInstance().nextUniqueId());
        message.setUuid(String.valueOf(message.getSeq()));

        message.setFromUserId(fromUserId);
        if (!TextUtils.isEmpty(fromUserAvatar)) {
            message.setFromUserAvatar(fromUserAvatar);
        }
        if (!TextUtils.isEmpty(fromUserNickName)) {
            message.setFromUserNickname(fromUserNickName);
        }
        message.setToUserId(account.getUserId());
        message.setTimestamp(ClockSync.getInstance().now());
        return message;
    }

    /**
     * Stores the relationship that sourceId made with userId: the user's name and avatar, and their
     * chat in sourceId's conversation list with a line to greet them. Nothing is sent.
     */
    public static void saveRelationship(String userId, String sourceId, String nickName, String avatar) {
        // User info is saved first, so the repository holds the name and avatar before the
        // greeting row is written.
        DatabaseManager.getUserRepository().saveUserInfo(userId, nickName, avatar);
        UserMessage message = createUserMessageFromSender(userId, avatar, nickName);
        // Replaces the recipient set by createUserMessageFromSender, so the greeting lands in
        // sourceId's chat with userId.
        message.setToUserId(sourceId);
        message.setType(MsgType.SYS_TEXT);
        // The text is the message_greet_sb string resource formatted with nickName.
        message.setContent(String.format(ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.message_greet_sb), nickName));
        DatabaseManager.getProfileDao().insert(message);
        DatabaseManager.getAvatarDao().saveSilentUserMessage(message, nickName, avatar);
        DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
        DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
    }

    public static UserMessage createUserMessageWithType(int type, String toUserId, String content) {
        // Outgoing shorthand for buildUserMessage with at set to false.
        return MessageHelper.buildUserMessage(type, toUserId, content, false);
    }

    /**
     * 创建私聊消息通知
     *
     * @param message 消息
     * @return 通知
     */
    private static Notice<MessageNotice> createUserMessageNotice(UserMessage message) {
        // Private counterpart of createGroupMessageNotice, with the same types 6 and 7, addressed
        // by toUserId instead of a room.
        MessageNotice messageNotice = new MessageNotice();
        messageNotice.setType(6);
        messageNotice.setSeq(message.getSeq());
        messageNotice.setToUserId(message.getToUserId());
        messageNotice.setToDeviceType(message.getToDeviceType());
        messageNotice.setTimestamp(ClockSync.getInstance().now());
        Notice<MessageNotice> notice = new Notice<>();
        notice.setData(messageNotice);
        notice.setType(7);
        return notice;
    }

    public static UserMessage createWelcomeMessage() {
        // Builds an unsaved empty TEXT message from the signed-in account to the fixed recipient
        // id "99999"; nothing is stored or sent here.
        Account account = DatabaseManager.getAccountDao().getAccount();
        User user = DatabaseManager.getUserRepository().findUser(account.getUserId());

        UserMessage message = new UserMessage();
        message.setSeq(ClockSync.getInstance().nextUniqueId());
        message.setUuid(String.valueOf(message.getSeq()));

        message.setFromUserId(account.getUserId());
        message.setFromUserAvatar(user.getAvatar());
        message.setFromUserNickname(user.getNickName());
        message.setToUserId("99999");
        message.setTimestamp(ClockSync.getInstance().now());
        message.setType(MsgType.TEXT);
        message.setContent("");
        return message;
    }
}
