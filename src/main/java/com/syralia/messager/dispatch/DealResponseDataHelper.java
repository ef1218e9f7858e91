/*
 * Routes each envelope from the messaging connection to a handler chosen by numeric type codes.
 * Each handler turns its payload into local effects: rows written through the DatabaseManager
 * DAOs, generated system lines in private or group chats, observer notifications, EventBusHelper
 * events, and intents for WebRtcCallService. Envelopes enter through handleAndDispatch, which
 * splits them into user messages and notices; handleUserOfflineNotice and handleAppVersionNotice
 * are also public and can be called directly. For user messages, types 21 and 22 carry call
 * signaling, and any other type at most posts one event. Notices fan out by notice type and then
 * by a nested sub-type. The class keeps no state of its own; handlers share state through the
 * database, AppPreferences, static flags such as CallFlags.active and ModeState.mode, and
 * singletons such as OfflineCallManager and AudioPlayManager.
 */
package com.syralia.messager.dispatch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.listener.CallStateListener;
import com.syralia.base.network.RequestException;
import com.syralia.base.service.TranslateService;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.storage.ModeState;
import com.syralia.base.storage.MomentNoteManager;
import com.syralia.base.storage.MomentNoticeHelper;
import com.syralia.base.storage.NotificationHelper;
import com.syralia.base.storage.OfflineCallManager;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.util.ClockSync;
import com.syralia.base.util.MissionToast;
import com.syralia.base.util.TimeFormatter;
import com.syralia.base.util.UserPreferences;
import com.syralia.base.view.ToastUtils;
import com.syralia.callshow.helper.CallShowHelper;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.comp.base.ui.FileHelper;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.CallShow;
import com.syralia.database.bean.Conversation;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.GroupMember;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.MatchMate;
import com.syralia.database.bean.Moment;
import com.syralia.database.bean.MomentComment;
import com.syralia.database.bean.MomentLike;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.database.beanextra.MessageExt;
import com.syralia.database.beanextra.TranslateExt;
import com.syralia.database.DatabaseManager;
import com.syralia.database.constants.MsgType;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.AppForegroundHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.lib.base.util.ReflectionHelper;
import com.syralia.lib.message.bean.Answer;
import com.syralia.lib.message.bean.AvatarOrBubbleData;
import com.syralia.lib.message.bean.IceUpdate;
import com.syralia.lib.message.bean.NewContactData;
import com.syralia.lib.message.bean.NewMomentData;
import com.syralia.lib.message.bean.Notice;
import com.syralia.lib.message.bean.Offer;
import com.syralia.lib.message.bean.TaskCompletedData;
import com.syralia.lib.message.bean.UserData;
import com.syralia.lib.message.bean.message.AudioMessage;
import com.syralia.lib.message.bean.message.EmojiMessage;
import com.syralia.lib.message.bean.message.FileMessage;
import com.syralia.lib.message.bean.message.GameMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib.message.bean.message.VideoMessage;
import com.syralia.lib.message.bean.notice.AppSettingsNotice;
import com.syralia.lib.message.bean.notice.AppVersionNotice;
import com.syralia.lib.message.bean.notice.DataUpdatedNotice;
import com.syralia.lib.message.bean.notice.DeleteNotice;
import com.syralia.lib.message.bean.notice.GroupAnnouncementNotice;
import com.syralia.lib.message.bean.notice.GroupCardUpdateNotice;
import com.syralia.lib.message.bean.notice.JoinNotice;
import com.syralia.lib.message.bean.notice.MessageNotice;
import com.syralia.lib.message.bean.notice.NewMomentNotice;
import com.syralia.lib.message.bean.notice.NewMomentNoticeCommentExtra;
import com.syralia.lib.message.bean.notice.OnlineDeviceNotice;
import com.syralia.lib.message.bean.notice.OperateResultNotice;
import com.syralia.lib.message.bean.notice.RoomNotice;
import com.syralia.lib.message.bean.notice.ServerTimeUpdateNotice;
import com.syralia.lib.message.bean.notice.SyncDataNotice;
import com.syralia.lib.message.bean.notice.SystemNotice;
import com.syralia.lib.message.bean.notice.TransferNotice;
import com.syralia.lib.message.bean.notice.TranslationResultNotice;
import com.syralia.lib.message.bean.notice.UserNotice;
import com.syralia.lib.message.bean.notice.UserOfflineNotice;
import com.syralia.lib.message.bean.notice.WebSocketAvailabilityNotice;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.message.manager.AudioPlayManager;
import com.syralia.message.manager.AudioRecognitionManager;
import com.syralia.messager.R;
import com.syralia.messager.badge.BadgeManager;
import com.syralia.remote.bean.Envelope;
import com.syralia.remote.util.MessageHelper;
import com.syralia.remote.util.MessageNotifier;
import com.syralia.remote.watcher.MessageWatcherManager;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.webrtc.activity.WebRtcCallActivity;
import com.syralia.webrtc.bean.Caller;
import com.syralia.webrtc.service.WebRtcCallService;
import com.syralia.webrtc.util.CallHistoryHelper;

import app.channel.ChannelUtil;
import androidx.core.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DealResponseDataHelper {
    private static final String TAG = "DealResponseDataHelper";

    /**
     * 处理并分发所有已接收到的数据
     *
     * @param envelope The envelope to handle.
     */
    public static final void handleAndDispatch(Envelope envelope) {
        // An envelope that reports neither a message nor a notice fails both checks and is dropped
        // after this log line.
        Log.d(TAG, "handleAndDispatch: ");
        if (envelope.isMessage()) {
            dispatchMessage(envelope.getMessage());
        } else if (envelope.isNotice()) {
            dispatchNotice(envelope);
        }
    }

    private static void dispatchMessage(UserMessage message) {
        LogUtils.logDebug("handleAndDispatchMessage:");
        // A null message ends dispatch here with no event posted.
        if (message == null) {
            return;
        }
        // Only types 21 and 22 reach call signaling. Each first posts its own empty event, then
        // sets the sender relation to -1 on this same object. Receivers that later get this
        // message object from handleCallSignaling therefore see -1, not the stored relation.
        switch (message.getType()) {
            case 21:
                EventBusHelper.postEmpty(8006);
                message.setFromUserRelation(-1);
                handleCallSignaling(message);
                break;
            case 22:
                EventBusHelper.postEmpty(8005);
                message.setFromUserRelation(-1);
                handleCallSignaling(message);
                break;
            default:
                // Any other message type only posts event 1020 with TRUE, and only when the
                // secret-mode value reads 0 and the sender type is 2. The message itself is not
                // stored or changed here.
                if (SecretModeHelper.getSecretMode() == 0 && message.getFromUserType() == 2) {
                    EventBusHelper.post(1020, Boolean.TRUE);
                }
                break;
        }
    }

    private static void dispatchNotice(Envelope envelope) {
        LogUtils.logDebug("handleAndDispatchNotice: ");
        // The notice type picks the handler, and the payload is cast to the matching class. A
        // payload whose class disagrees with its type code throws ClassCastException here. Types
        // other than these eight cases are ignored.
        switch (envelope.getNotice().getType()) {
            case 4:
                handleUserOfflineNotice((UserOfflineNotice) envelope.getNotice().getData());
                break;
            case 7:
                handleMessageNotice((MessageNotice) envelope.getNotice().getData());
                break;
            case 9:
                // Room and system notices pass both the unwrapped data and the whole notice,
                // because their handlers switch on a sub-type and then read the payload nested
                // inside the data.
                Notice<RoomNotice> roomNotice = envelope.getNotice();
                handleRoomNotice(roomNotice.getData(), roomNotice);
                break;
            case 5:
                Notice<SystemNotice> systemNotice = envelope.getNotice();
                handleSystemNotice(systemNotice.getData(), systemNotice);
                break;
            case 8:
                handleUserNotice((envelope.getNotice()));
                break;
            case 50:
                handleWebSocketAvailability((WebSocketAvailabilityNotice) envelope.getNotice().getData());
                break;
            case 51:
                handleServerTimeUpdate((ServerTimeUpdateNotice) envelope.getNotice().getData());
                break;
            case 52:
                handleOperateResultNotice(envelope.getNotice());
                break;
        }
    }

    private static void handleOperateResultNotice(Notice<OperateResultNotice> envelope) {
        LogUtils.logDebug("handleAndDispatchOperateResultNotice: ");
        // Only result type 1 is handled. It confirms that a recall made by the current account
        // succeeded; any other result type is ignored.
        switch (envelope.getData().getType()) {
            case 1:
                handleTakeBackSuccessfulNotice(envelope);
                break;
            default:
                break;
        }
    }

    private static void handleServerTimeUpdate(ServerTimeUpdateNotice notice) {
        // The server timestamp is handed to the ClockSync singleton unchanged; no local clock is
        // read here.
        ClockSync.getInstance().setServerTime(notice.getTimeStamp());

    }

    private static void handleWebSocketAvailability(WebSocketAvailabilityNotice notice) {
        LogUtils.logDebug("handleWebSocketAvailabilityNotice: " + notice.getType());
        // The static mode is written before event 50 is posted, so a subscriber that reads
        // ModeState.mode in its handler sees the new value.
        ModeState.mode = notice.getType();
        EventBusHelper.post(50, notice);
    }

    private static void handleTakeBackSuccessfulNotice(Notice<OperateResultNotice> envelope) {
        LogUtils.logDebug("handleTakeBackSuccessfulNotice");
        // The operate result wraps a MessageNotice whose seq identifies the recalled message.
        // isGroupNotice decides whether that message is looked up in the group table or the
        // private table.
        MessageNotice notice = (MessageNotice) envelope.getData().getData();
        if (notice.isGroupNotice()) {
            GroupMessage message = DatabaseManager.groupMessageDao().findById(notice.getSeq());
            // Only audio needs extra work here. handleAudioTakeBackCore is called with isSelf
            // true, which stops the player or trims its queue without showing the recall toast. If
            // the lookup returns null, only the notice line is inserted.
            if (message != null && message.getType() == MsgType.AUDIO) {
                handleAudioTakeBackCore(message.getId(), message.getContent(), true);
            }
            // The notice text is message_take_back_success formatted with the localized "you"
            // string. It is inserted for the target room under the recalled seq.
            MessageHelper.insertTakeBackNoticeGroup(notice.getSeq(), String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_take_back_success), ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_you)), notice.getToRoomId());
        } else {
            UserMessage message = DatabaseManager.userMessageDao().findByMessageId(notice.getSeq());
            if (message != null && message.getType() == MsgType.AUDIO) {
                handleAudioTakeBackCore(message.getId(), message.getContent(), true);
            }
            MessageHelper.insertTakeBackNoticeUser(notice.getSeq(), String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_take_back_success), ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_you)), notice.getToUserId());
        }
        // Event 2064 carries the MessageNotice itself and is posted after both the audio cleanup
        // and the insert have run.
        EventBusHelper.post(2064, notice);
    }

    private static void handleCallSignaling(UserMessage userMessage) {
        // The content is a JSON object with an integer type, an optional token and, for offers and
        // ICE updates, a data object. A missing token leaves token as the empty string.
        JsonObject jsonObject = JsonUtils.fromJson(userMessage.getContent(), JsonObject.class);
        int type = jsonObject.get("type").getAsInt();
        String token = "";

        JsonElement tokenElement = jsonObject.get("token");

        if (tokenElement != null) {
            token = tokenElement.getAsString();
        }

        LogUtils.logDebug("[在线音视频流程]rcv :" + type + " token=" + token);

        // Type 1 (offer) and type 5 (hangup) are de-duplicated by token. Types 3 and 7 go to
        // WebRtcCallService as intents. Types 2, 4, 6 and 8 are only forwarded as events with the
        // raw message, and any other value does nothing.
        switch (type) {
            case 1:
                //这里判断一下是否刚刚处理过
                if (DatabaseManager.callTokenDao().hasCallTemp(1, token)) {
                    LogUtils.logDebug(String.format("[在线音视频流程]重复offer包 token = %s", token));
                    return;
                }
                DatabaseManager.callTokenDao().addCallTempIfAbsent(1, token);


                // The offer sits under data and is serialized back to a string so JsonUtils can
                // map it onto Offer.
                Offer offer = JsonUtils.fromJson(jsonObject.getAsJsonObject("data").toString(), Offer.class);
                handleOffer(offer, userMessage, token);
                break;
            case 2:
                EventBusHelper.post(8009, userMessage);
                break;
            case 3:
                IceUpdate iceUpdate = JsonUtils.fromJson(jsonObject.getAsJsonObject("data").toString(), IceUpdate.class);
                // An ICE update that fails to map is dropped rather than sent to the service with
                // empty fields.
                if (iceUpdate != null) {
                    startCandidateService(iceUpdate, token);
                }
                break;
            case 4:
                EventBusHelper.post(8003, userMessage);
                break;
            case 5:
                //这里判断一下是否刚刚处理过
                if (DatabaseManager.callTokenDao().hasCallTemp(5, token)) {
                    LogUtils.logDebug(String.format("[在线音视频流程]重复挂断包 token = %s", token));
                    return;
                }
                DatabaseManager.callTokenDao().addCallTempIfAbsent(5, token);

                // When a call is active in this process, the hangup goes to WebRtcCallService.
                // Otherwise it goes to listeners: broadcast as 8012 when a token exists, posted as
                // 8001 when it does not.
                if (CallFlags.active) {
                    startHangupService(token);
                } else {
                    if (!TextUtils.isEmpty(token)) {
                        EventBusHelper.broadcast(8012, userMessage);
                    } else {
                        EventBusHelper.post(8001, userMessage);
                    }

                    // When the app is in the background, the hangup is also handed to
                    // OfflineCallManager with its token, in addition to the event above.
                    if (!AppForegroundHelper.isAppForeground(BaseApplication.getAppContext())) {
                        OfflineCallManager.getInstance().handleHangupMessage(userMessage, token);
                    }
                }
                break;
            case 7:
                // Type 7 posts no event; it only sends REMOTE_FAILED with the token to the call
                // service.
                startFailedService(token);
                break;
            case 6:
                EventBusHelper.post(8002, userMessage);
                break;
            case 8:
                EventBusHelper.post(8007, userMessage);

                break;
        }
    }

    private static void startHangupService(String token) {
        // Each start*Service helper builds an explicit intent for WebRtcCallService and sets an
        // action naming the remote event. It passes the call token under caller_token, and
        // startService delivers the intent to the running service or starts it.
        Intent intent = new Intent(BaseApplication.getAppContext(), WebRtcCallService.class);
        intent.setAction("REMOTE_HANGUP");
        intent.putExtra("caller_token", token);
        BaseApplication.getAppContext().startService(intent);
    }

    private static void startFailedService(String token) {
        Intent intent = new Intent(BaseApplication.getAppContext(), WebRtcCallService.class);
        intent.putExtra("caller_token", token);
        intent.setAction("REMOTE_FAILED");
        BaseApplication.getAppContext().startService(intent);
    }

    private static void startAnswerService(Answer answer, String token) {
        Bundle args = new Bundle();
        args.putString("caller_token", token);
        args.putString("remote_description", answer.getDescription());

        Intent intent = new Intent(BaseApplication.getAppContext(), WebRtcCallService.class);
        intent.putExtras(args);
        intent.setAction("REMOTE_ANSWER");
        BaseApplication.getAppContext().startService(intent);
    }

    private static void startCandidateService(IceUpdate iceUpdate, String token) {
        // The three ICE fields are stored under ice_* keys next to the token, and all of them
        // reach the service in one Bundle.
        Bundle args = new Bundle();
        args.putString("caller_token", token);
        args.putString("ice_sdp", iceUpdate.getSdp());
        args.putString("ice_sdp_mid", iceUpdate.getSdpMid());
        args.putInt("ice_sdp_line_index", iceUpdate.getSdpMlineIndex());
        args.putString("caller_token", token);

        Intent intent = new Intent(BaseApplication.getAppContext(), WebRtcCallService.class);
        intent.putExtras(args);
        intent.setAction("REMOTE_CANDIDATE");
        BaseApplication.getAppContext().startService(intent);
    }

    private static void startBusyService(String token) {
        Intent intent = new Intent(BaseApplication.getAppContext(), WebRtcCallService.class);
        intent.setAction("REMOTE_BUSY");
        intent.putExtra("caller_token", token);
        BaseApplication.getAppContext().startService(intent);
    }

    private static void handleMessageRoomLocked(MessageNotice notice) {
        // The warning is built as an outgoing group message to the room, then its sender avatar
        // and nickname are cleared so none is stored with the line.
        GroupMessage message = MessageHelper.createOutgoingGroupMessage(notice.getToRoomId());
        message.setType(MsgType.SYS_WARN);
        message.setContent(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_room_locked_notice));
        message.setFromUserAvatar("");
        message.setFromUserNickname("");
        // The conversation is updated from the message before the row is inserted, and observers
        // are notified only after both writes. Most generated group system lines in this class use
        // this same save, insert, notify order.
        DatabaseManager.conversationDao().saveGroupMessageUnread(message);
        DatabaseManager.groupMessageDao().insert(message);
        DatabaseManager.conversationDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.groupMessageDao().notifyChanged(BaseApplication.getAppContext());
    }

    private static void handleMessageNotice(MessageNotice messageNotice) {

        // Registered watchers see every message notice first, before any row is changed or any
        // system line is added.
        MessageWatcherManager.getInstance().dispatchNotice(messageNotice);
        // id starts as the client seq. handleMessageDelivered replaces it with the server seq when
        // a delivery receipt carries one, and the final status write after the switch uses this
        // id.
        long id = messageNotice.getSeq();

        switch (messageNotice.getType()) {
            case 1:
                //实现了对端的消息未到达
                LogUtils.logDebug("消息未到达");
                // A private notice has both room ids empty. The three checks are independent, so a
                // call notice can get event 10 as well as either the unreachable line (private) or
                // the non-member line (group).
                if (TextUtils.isEmpty(messageNotice.getToRoomId()) && TextUtils.isEmpty(messageNotice.getFromRoomId())) {
                    handleUnreachableNotice(messageNotice);
                }
                if (messageNotice.isGroupNotice()) {
                    handleNonMemberNotice(messageNotice);
                }
                if (messageNotice.isCallType()) {
                    // 接听方显示未接通
                    EventBusHelper.post(10, messageNotice);
                }
                break;
            case 2:
                LogUtils.logDebug("消息被拒收");
                Log.d(TAG, "handleMessageNotice: 消息类型==》" + messageNotice.getMsgType());
                // For call types, only event 11 fires. The private reject line and the group
                // locked line apply only to other message types.
                if (messageNotice.isCallType()) {
                    // 接听方显示未接通
                    EventBusHelper.post(11, messageNotice);
                } else {
                    if (TextUtils.isEmpty(messageNotice.getToRoomId()) && TextUtils.isEmpty(messageNotice.getFromRoomId())) {
                        handleRejectNotice(messageNotice);
                    }
                    if (messageNotice.isGroupNotice()) {
                        // In a group, a rejection adds the locked-room warning only when the
                        // notice flags the target as banned; an unflagged group rejection adds no
                        // line.
                        if (messageNotice.isToTargetBanned()) {
                            handleMessageRoomLocked(messageNotice);
                        }
                    }
                }
                break;
            case 3:
                LogUtils.logDebug("消息已转发");
                // 消息已转发
                id = handleMessageDelivered(messageNotice);
                break;
            case 4:
                LogUtils.logDebug("消息未转发");
                break;
            case 5:
                // 已读消息
                LogUtils.logDebug("消息已读");
                break;
            case 6:
                LogUtils.logDebug("消息撤回");
                // A recall from the peer clears local media and turns the row into a recall line.
                // The group and private paths differ in how they find the row and how they name
                // the sender.
                if (messageNotice.isGroupNotice()) {
                    handleGroupTakeBackNotice(messageNotice);
                } else {
                    handleTakeBackNotice(messageNotice);
                }
                //只是撤消消息，如果消息通知有可能消失
                NotificationHelper.cancelNotification(BaseApplication.getAppContext(), (int) id);

                break;
        }

        // Every notice type ends here, including 4 and 5, which only log. The type is written as
        // the message's notice type, in the private or group table chosen by the same
        // empty-room-id test.
        if (TextUtils.isEmpty(messageNotice.getToRoomId()) && TextUtils.isEmpty(messageNotice.getFromRoomId())) {
            DatabaseManager.userMessageDao().updateNoticeType(id, messageNotice.getType());
            DatabaseManager.userMessageDao().resetDatabase(BaseApplication.getAppContext());
        } else {
            DatabaseManager.groupMessageDao().updateNoticeType(id, messageNotice.getType());
            DatabaseManager.groupMessageDao().notifyChanged(BaseApplication.getAppContext());
        }
    }

    private static void handleUnreachableNotice(MessageNotice messageNotice) {
        // The line is created as an outgoing message to the unreachable user, then its from and to
        // ids are swapped. It is therefore stored as if that user had sent it into this chat.
        UserMessage message = MessageHelper.createOutgoingUserMessage(messageNotice.getToUserId());

        // A blocked target gets the BLOCK_SEND type with notify_send_to_block. Any other
        // unreachable case gets a SYS_VERIFY line with message_verify_notice.
        if (messageNotice.isToTargetBlocked()) {
            // 防骚扰
            message.setType(MsgType.BLOCK_SEND);
            message.setContent(ResourceUtils.getStringById(R.string.notify_send_to_block));
        } else {
            message.setType(MsgType.SYS_VERIFY);
            message.setContent(ResourceUtils.getStringById(R.string.message_verify_notice));
        }
        String swap = message.getFromUserId();
        message.setFromUserId(message.getToUserId());
        message.setToUserId(swap);
        message.setFromUserAvatar("");
        message.setFromUserNickname("");
        // The original message's status is set to the notice type, which is 1 on this path. This
        // happens before the generated line is inserted and the conversation preview moves to it.
        DatabaseManager.userMessageDao().setStatusByMessageId(messageNotice.getSeq(), messageNotice.getType());
        DatabaseManager.userMessageDao().insert(message);
        DatabaseManager.conversationDao().updateConversation(message);
        DatabaseManager.userMessageDao().resetDatabase(BaseApplication.getAppContext());
        DatabaseManager.conversationDao().notifyChanged(BaseApplication.getAppContext());
    }

    private static void handleTakeBackNotice(MessageNotice messageNotice) {

        LogUtils.logDebug("handleTakeBackNotice==>" + messageNotice.toString());

        // The recall notice's seq is the message id in the local private table. If the message is
        // not stored locally, there is nothing to clean up and nothing is rewritten.
        UserMessage message = DatabaseManager.userMessageDao().findByMessageId(messageNotice.getSeq());
        if (message == null) {
            return;
        }
        // Type codes 2, 3, 8, 4 and 5 carry local media, and each is cleaned up by its matching
        // helper. Picture and video pass false for isRoom because this is the private table. Other
        // types skip straight to the status update.
        switch (message.getType()) {
            case 2:
                handlePictureTakeBack(message.getId(), false, message.getContent());
                break;
            case 3:
                handleAudioTakeBack(message.getId(), message.getContent());
                break;
            case 8:
                handleEmojiTakeBack(message.getId(), message.getContent());
                break;
            case 4:
                handleVideoTakeBack(message.getId(), false, message.getContent());
                break;
            case 5:
                handleFileTakeBack(message.getId(), message.getContent());
                break;
        }

        // Status 6 matches the recall notice type, and SYS_BUTTON turns the row into a recall
        // line. The row is written before the conversation check, so it changes even when the
        // preview does not.
        message.setStatus(6);
        message.setType(MsgType.SYS_BUTTON);
        DatabaseManager.userMessageDao().updateMessage(message);
        DatabaseManager.userMessageDao().resetDatabase(BaseApplication.getAppContext());

        //如果此条消息的seq与会话的最后一条消息的seq一致，那么会话的内容需要更新。
        UserMessage chatMessage = DatabaseManager.userMessageDao().findLatestNonNotice(messageNotice.getFromUserId());
        // If no non-notice message from this peer remains, the conversation is left untouched.
        if (chatMessage == null) {
            return;
        }

        if (chatMessage.getSeq() == messageNotice.getSeq()) {
            // The recall text is set after updateMessage has run. The stored row therefore keeps
            // its old content, and only the conversation preview, through updateConversation,
            // receives the string for a recall by the other side.
            message.setContent(String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_take_back_success), ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_other)));
            DatabaseManager.conversationDao().updateConversation(message);
            DatabaseManager.conversationDao().notifyChanged(BaseApplication.getAppContext());
        }
    }

    /**
     * 检查@过我的消息是否被撤回了，如果撤回了，删除@我的消息。
     */
    private static void checkTakeBackAtMessage(GroupMessage message) {
        // If the room has no matching conversation, there is no mention marker to clear.
        Conversation conversation = DatabaseManager.conversationDao().queryConversation(message.getRoomId(), 2, true);
        if (conversation == null) {
            return;
        }
        // Only a mention marker that points at this exact message id is reset to 0; a marker on
        // any other message stays.
        if (conversation.getBeMentionedId() == message.getId().longValue()) {
            Log.d(TAG, "checkIfTakeBackAtMessage: 撤回的是最早一条@提醒消息");
            DatabaseManager.conversationDao().updateMentionedId(0L, message.getRoomId());
            DatabaseManager.conversationDao().notifyChanged(BaseApplication.getAppContext());
        }
    }


    private static void handleEmojiTakeBack(long id, String content) {
        LogUtils.logDebug("handleEmojiTakeBack");
        // Event 2065 carries only the row id and is posted before the content is parsed. Listeners
        // are told even when the content is not valid EmojiMessage JSON, and the file is deleted
        // only when it parses.
        EventBusHelper.post(2065, id);
        EmojiMessage emojiMessage = JsonUtils.fromJson(content, EmojiMessage.class);
        if (emojiMessage != null) {
            FileHelper.deleteFile(emojiMessage.getPath());
        }
    }

    private static void handleFileTakeBack(long id, String content) {
        LogUtils.logDebug("handleFileTakeBack");
        // Same order as the emoji case: event 2068 with the id first, then the file deleted only
        // if the content parses as FileMessage.
        EventBusHelper.post(2068, id);
        FileMessage fileMessage = JsonUtils.fromJson(content, FileMessage.class);
        if (fileMessage != null) {
            FileHelper.deleteFile(fileMessage.getPath());
        }
    }

    private static void handleAudioTakeBack(long id, String content) {
        handleAudioTakeBackCore(id, content, false);
    }

    private static void handleAudioTakeBackCore(long id, String content, boolean isSelf) {
        LogUtils.logDebug("handleAudioTakeBack");
        // If this message is the one AudioPlayManager reports as current, playIntroSound is
        // called; for a recall by someone else, a toast is also shown. Otherwise the message is
        // removed from the playlist, so the queue no longer holds it.
        if (id == AudioPlayManager.getInstance().getCurrentId()) {
            AudioPlayManager.getInstance().playIntroSound();
            if (!isSelf) {
                ToastUtils.showToast(R.string.message_has_been_take_back);
            }
        } else {
            AudioPlayManager.getInstance().removeFromPlaylist(id);
        }
        // The local audio file is deleted whenever the content parses, whether or not it was
        // playing.
        AudioMessage audioMessage = JsonUtils.fromJson(content, AudioMessage.class);
        if (audioMessage != null) {
            FileHelper.deleteFile(audioMessage.getPath());
        }
    }

    private static void handleVideoTakeBack(long id, boolean isRoom, String content) {
        LogUtils.logDebug("handleVideoTakeBack:" + id);
        // The event payload names the message by id, isRoom and type 4. Path and md5 are added
        // when the content parses; an empty path is left out, but md5 is always added in that
        // branch.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("isRoom", isRoom);
        jsonObject.addProperty("type", 4);
        VideoMessage message = JsonUtils.fromJson(content, VideoMessage.class);
        if (message != null) {
            if (!TextUtils.isEmpty(message.getPath())) {
                jsonObject.addProperty("path", message.getPath());
            }
            jsonObject.addProperty("md5", message.getMd5());
            // 通知删除相关数据
            EventBusHelper.post(2067, jsonObject);
            Observable.create(emitter -> FileHelper.deleteFile(message.getPath()))
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribe();
        } else {
            // 通知删除相关数据
            EventBusHelper.post(2067, jsonObject);
        }
    }

    private static void handlePictureTakeBack(long id, boolean isRoom, String content) {
        LogUtils.logDebug("handlePictureTakeBack:" + id);
        // Same shape as the video case, with type 2 and event 2066. Id and isRoom are always
        // present; path and md5 only when the content parses as ImageMessage.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("isRoom", isRoom);
        jsonObject.addProperty("type", 2);
        ImageMessage message = JsonUtils.fromJson(content, ImageMessage.class);
        if (message != null) {
            if (!TextUtils.isEmpty(message.getPath())) {
                jsonObject.addProperty("path", message.getPath());
            }
            jsonObject.addProperty("md5", message.getMd5());

            // 通知删除相关数据
            EventBusHelper.post(2066, jsonObject);
            Observable.create(emitter -> FileHelper.deleteFile(message.getPath()))
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribe();
        } else {
            // 通知删除相关数据
            EventBusHelper.post(2066, jsonObject);
        }
    }

    /**
     * 处理离线状态
     */
    @SuppressLint("CheckResult")
    public static void handleUserOfflineNotice(UserOfflineNotice notice) {
        // exitAccount runs on a new thread, and the dialog choice waits for it on the main thread.
        // The local account is therefore signed out before any prompt is shown.
        LogUtils.logDebug("handleUserOfflineNotice: ");
        Observable.create(emitter -> {
            // 登出账号，清除用户信息
            RequestException.exitAccount();
            emitter.onNext(new Object());
        })
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> {
                // There are three outcomes. A login on another device always opens the dialog with
                // that device name and the reason. A multi-connection notice opens it only when a
                // local account exists and its device id differs from the notice. Anything else
                // shows the token-invalid prompt, with 1 for a locked account and the error code
                // preferred over the reason.
                if (notice.isLoginInOtherDevice()) {
                    // 被踢下线
                    RouteNavigator.openTokenInvalidDialog(2, notice.getDeviceName(), "w", notice.getReason());
                } else if (notice.isMultiConnection()) {
                    Account account = DatabaseManager.accountDao().getAccount();
                    if (account != null && !notice.isTheSameAsLocalDeviceId(account.getDeviceId())) {
                        RouteNavigator.openTokenInvalidDialog(2, notice.getDeviceName(), "w", notice.getReason());
                    }

                } else {
                    RouteNavigator.showTokenInvalid(notice.isLocked() ? 1 : 0, "w", notice.hasErrorCode() ? notice.getErrorCode() : notice.getReason());

                }
            });
    }


    private static void handleUserNotice(Notice<UserNotice> envelope) {
        LogUtils.logDebug("handleUserNotice: ");
        // Sub-types 1, 2 and 7 only start background tasks through AgencyRouter. The others cast
        // the nested payload to their own class and handle it in this file.
        switch (envelope.getData().getType()) {
            case 1:
                LogUtils.logDebug("handleUserNotice: CONTACTS_CHANGED_VALUE");
                AgencyRouter.startContactSyncTask();
                break;
            case 2:
                AgencyRouter.startContactRefreshTask();
                break;
            case 7:
                LogUtils.logDebug("handleUserNotice: CONVERSATION_CHANGED_VALUE");
                AgencyRouter.startMessageTaskDefault();
                break;
            case 3:
                LogUtils.logDebug("handleUserNotice: PENDING_FRIEND_VALUE");
                handlePendingFriend((UserData) envelope.getData().getData());
                break;
            case 4:
                LogUtils.logDebug("handleUserNotice: NEW_CONTACT_VALUE");
                handleStrangerNotice((NewContactData) envelope.getData().getData());
                break;
            case 5:
                handleNewMomentData((NewMomentData) envelope.getData().getData());
                break;
            case 6:
                handleNewMomentNotice((NewMomentNotice) envelope.getData().getData());
                break;
            case 8:
                handleNewCommunityNotice((NewMomentNotice) envelope.getData().getData());
                break;
            case 9:
                handleSyncDataNotice((SyncDataNotice) envelope.getData().getData());
                break;
            case 10:
                handleTaskCompletedData((TaskCompletedData) envelope.getData().getData());
                break;
            case 11:
                handleAvatarOrBubbleUpdate((AvatarOrBubbleData) envelope.getData().getData());
                break;
        }
    }

    private static void handleAvatarOrBubbleUpdate(AvatarOrBubbleData data) {
        // The six values go to the pay task unchanged, avatar first and then bubble, each as
        // frame, url and expire.
        AgencyRouter.startPayTaskWithDetails(
            data.getAvatarFrame(),
            data.getAvatarFrameUrl(),
            data.getAvatarFrameExpire(),
            data.getBubbleFrame(),
            data.getBubbleFrameUrl(),
            data.getBubbleFrameExpire());
    }

    private static void handleTaskCompletedData(TaskCompletedData data) {
        Log.d(TAG, "handleTaskCompletedData: " + JsonUtils.toJson(data));
        // The toast name is chosen in three steps: the last entry whose lang contains the app
        // language, else the en-US entry, else the first entry. For example, with app language fr
        // and entries en-US "Check in" and fr-FR "Pointage", the toast shows Pointage; with app
        // language de, it shows Check in.
        String appLanguageStr = LocaleManager.getAppLanguage();
        // A null or empty name list shows no toast at all, whatever getCoin returns.
        if (data.getNames() != null && !data.getNames()
            .isEmpty()) {
            String name = null;
            String english = null;
            for (TaskCompletedData.TaskName taskName : data.getNames()) {
                if ("en-US".equals(taskName.getLang())) {
                    english = taskName.getName();
                }
                if (taskName.getLang()
                    .contains(appLanguageStr)) {
                    name = taskName.getName();
                }
            }
            if (TextUtils.isEmpty(name)) {
                if (!TextUtils.isEmpty(english)) {
                    name = english;
                } else {
                    name = data.getNames()
                        .get(0)
                        .getName();
                }
            }
            MissionToast.show(BaseApplication.getAppContext(), data.getCoin(), name);
        }
    }

    private static void handleSyncDataNotice(SyncDataNotice data) {
        Log.d(TAG, "handleSyncDataNotice: 处理用户的同步数据通知==>" +
            JsonUtils.toJson(data));
        // Only a notice that reports offline messages schedules anything. The sync task starts on
        // the main thread 10 seconds later, and the subscription is not kept, so it cannot be
        // cancelled from here.
        if (data.getOfflineMessageCount() > 0) {
            Observable.just(data)
                .delay(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SyncDataNotice>() {
                    @Override
                    public void accept(SyncDataNotice data) throws Exception {
                        AgencyRouter.startMessageSyncTask();
                    }
                });
        }
    }

    private static void handleNewCommunityNotice(NewMomentNotice data) {
        Log.d(TAG, "handleNewCommunityNotice: 处理有新的围观通知消息==>" + data.toString());
        // Notices are saved and reloaded only for a positive total, but event 110002 is broadcast
        // for every community notice, including one with a zero total.
        if (data.getTotal() > 0) {
            MomentNoticeHelper.saveNotice(data);
            MomentNoticeHelper.initNotices(BaseApplication.getAppContext());
            updateMomentBadge(BaseApplication.getAppContext(), data, 0);
        }
        EventBusHelper.broadcast(110002, data);
    }

    private static void handleNewMomentNotice(NewMomentNotice data) {
        Log.d(TAG, "handleNewMomentNotice: 处理有新的时光通知消息==>" + data.toString());
        // Counts are saved for any positive total before the secret-friend check below. A hidden
        // notice therefore still updates the saved notes; only the like and comment rows are
        // skipped.
        if (data.getTotal() > 0) {
            MomentNoteManager.saveFromNotice(data);
            MomentNoteManager.clearNotes(BaseApplication.getAppContext());
            if (data.isFresh()) {
                updateMomentBadge(BaseApplication.getAppContext(), data, 1);
            }
        }
        // With secret mode off, notices from a secret friend stop here, so that friend's likes and
        // comments are not written locally.
        if (!SecretModeHelper.isSecretModeOn() && data.isSecretFriend()) {
            return;
        }
        switch (data.getType()) {
            case 2:
                // Type 2 is a like. The like row is inserted, then the moment's whole like list is
                // reloaded from the table and stored on the moment, with an empty list stored as
                // null.
                MomentLike like = new MomentLike();
                like.setMomentId(data.getMomentId());
                like.setUserId(data.getFromUserId());
                like.setCreated(data.getTimestamp());
                like.setStatus(0);
                DatabaseManager.momentLikeDao().insertLike(like);
                Moment moment1 = DatabaseManager.momentDao().findMomentByKey(data.getMomentId());
                if (moment1 != null) {
                    List<MomentLike> likes = DatabaseManager.momentLikeDao().queryLikesByMomentId(data.getMomentId());
                    moment1.setLikes(likes == null || likes.isEmpty() ? null : likes);
                    DatabaseManager.momentDao().updateMoment(moment1);
                    DatabaseManager.momentDao().notifyMomentChange(BaseApplication.getAppContext());
                }
                break;
            case 1:
                NewMomentNoticeCommentExtra extra = data.getExtra();
                // Type 1 is a comment. A deleted comment is removed by its id as a string;
                // otherwise a comment row is built from the notice and its extra.
                if (extra.isCommentDeleted()) {
                    DatabaseManager.momentCommentDao().deleteComment(String.valueOf(extra.getCommentId()));
                } else {
                    MomentComment comment = new MomentComment();
                    comment.setId(String.valueOf(extra.getCommentId()));
                    comment.setUserId(data.getFromUserId());
                    comment.setReplyUserId(extra.getCommentReplyUserId());
                    comment.setCreated(data.getTimestamp());
                    comment.setContent(extra.getContent());
                    comment.setMomentId(data.getMomentId());
                    if (data.getFromUserId() != null) {
                        // The commenter's nickname prefers the locally stored user name over the
                        // nickname in the notice. The reply target's nickname comes only from the
                        // local user table and stays unset when that user is not stored.
                        final User momentUser = DatabaseManager.userDao().findUser(data.getFromUserId());
                        if (momentUser != null) {
                            comment.setUserNickName(momentUser.getName());
                        } else {
                            comment.setUserNickName(data.getFromUserNickname());
                        }
                    }
                    if (extra.getCommentReplyUserId() != null) {
                        final User replyUser = DatabaseManager.userDao().findUser(extra.getCommentReplyUserId());
                        if (replyUser != null) {
                            comment.setReplyUserNickname(replyUser.getName());
                        }
                    }
                    comment.setStatus(0);
                    DatabaseManager.momentCommentDao().saveCommentAndGetId(comment);
                }
                // After a delete or a save, the moment's comment list is reloaded in full and
                // written back, with an empty list stored as null, so the moment's copy matches
                // the comment table.
                final Moment moment2 = DatabaseManager.momentDao().findMomentByKey(data.getMomentId());
                if (moment2 != null) {
                    final List<MomentComment> comments2 = DatabaseManager.momentCommentDao().loadCommentsByMomentId(data.getMomentId());
                    moment2.setComments((comments2 == null || comments2.isEmpty()) ? null : comments2);
                    DatabaseManager.momentDao().updateMoment(moment2);
                    DatabaseManager.momentDao().notifyMomentChange(BaseApplication.getAppContext());
                    break;
                }
                break;
        }
    }

    private static void handleNewMomentData(NewMomentData data) {
        Log.d(TAG, "handleNewMomentData: 处理有新的时光消息==>" + data.toString());
        // The stored version acts as a guard. A notice with the same version as the last one
        // handled does nothing; any different version, higher or lower, is stored, broadcast and
        // saved.
        if (UserPreferences.getDefaultLong(BaseApplication.getAppContext(), "NEW_MOMENT_VERSION") != data.getVersion()) {
            UserPreferences.putDefaultLong(BaseApplication.getAppContext(), "NEW_MOMENT_VERSION", data.getVersion());
            EventBusHelper.broadcast(10001, data);
            MomentNoteManager.saveFromData(data);
            MomentNoteManager.clearNotes(BaseApplication.getAppContext());
        }
    }

    private static void handleMemberDeleted(RoomNotice<DeleteNotice> notice, DeleteNotice data) {
        String roomId = notice.getRoomId();

        StringBuilder nicknames = new StringBuilder();
        List<String> ids = new ArrayList<>();
        boolean hasChanged = false;
        boolean hasRemoved = false;

        // Names are joined with the ideographic comma and none after the last, so users A, B and C
        // give "A、B、C". The ids gathered here feed deleteMembers, and hasRemoved records whether
        // the current account is among them.
        for (int i = 0; i < data.getDeletedUser().size(); i++) {
            UserData userData = data.getDeletedUser().get(i);
            ids.add(userData.getUserId());
            nicknames.append(getDisplayName(notice, userData));
            if (i != data.getDeletedUser().size() - 1) {
                nicknames.append("、");
            }
            if (userData.getUserId().equals(AppPreferences.getInstance().getAccountId())) {
                hasRemoved = true;
            }
        }

        String content = "";

        // The current account as operator is tested first, so the operator text wins even if the
        // current account also appears in the removed list.
        if (data.getOperator().getUserId()
            .equals(AppPreferences.getInstance().getAccountId())) {
            // 管理员踢了群成员
            content = String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_delete_notice), ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_you), nicknames.toString());
            hasChanged = true;
            DatabaseManager.groupMemberDao().deleteMembers(notice.getRoomId(), ids);
        } else {
            // When the current account itself was removed, member rows are left in place and no
            // member sync follows. Instead, the entry roomId_<room> is removed from the preference
            // store named room_looked_<account>.
            if (hasRemoved) {
                // 群成员被踢了
                content = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_deleted_notice);
                String stringKey = "room_looked_" + AppPreferences.getInstance().getAccountId();
                String key = "roomId_" + roomId;
                PrefsUtils.remove(BaseApplication.getAppContext(), stringKey, key);
            } else {
                // 群里有成员被踢了
                content = String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_someone_deleted_notice), nicknames.toString());
                DatabaseManager.groupMemberDao().deleteMembers(notice.getRoomId(), ids);
                hasChanged = true;
            }
        }

        GroupMessage message = MessageHelper.createGroupMessageAt(notice.getRoomId(), notice.getTimestamp());
        message.setType(MsgType.SYS_TEXT);
        message.setContent(content);
        DatabaseManager.conversationDao().saveGroupMessageUnread(message);
        DatabaseManager.groupMessageDao().insert(message);
        DatabaseManager.conversationDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.groupMessageDao().notifyChanged(BaseApplication.getAppContext());

        // Member sync runs only when rows were deleted locally, while the contact refresh runs in
        // all three cases.
        if (hasChanged) {
            AgencyRouter.syncRoomMembers(roomId);
        }
        AgencyRouter.startContactRefreshTask();
    }

    private static void handleNonMemberNotice(MessageNotice messageNotice) {
        // An unreachable group notice adds a SYS_TEXT line with message_non_memeber. Sender avatar
        // and nickname are cleared, and the same save, insert, notify order as the locked warning
        // is used.
        GroupMessage message = MessageHelper.createOutgoingGroupMessage(messageNotice.getToRoomId());
        message.setType(MsgType.SYS_TEXT);
        message.setContent(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_non_memeber));
        message.setFromUserAvatar("");
        message.setFromUserNickname("");
        DatabaseManager.conversationDao().saveGroupMessageUnread(message);
        DatabaseManager.groupMessageDao().insert(message);
        DatabaseManager.conversationDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.groupMessageDao().notifyChanged(BaseApplication.getAppContext());
    }


    private static void handleOwnerTransferNotice(RoomNotice<TransferNotice> notice, TransferNotice data) {
        // isMe compares the new owner's id with the current account, so the text reads "you" for a
        // transfer to this user and a display name otherwise.
        boolean isMe = data.getOwner().getUserId().equals(AppPreferences.getInstance().getAccountId());
        String content = String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_transfer_notice), isMe ? ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_you) : getDisplayName(notice, data.getOwner()));
        GroupMessage message = MessageHelper.createGroupMessageAt(notice.getRoomId(), notice.getTimestamp());
        message.setType(MsgType.SYS_TEXT);
        message.setContent(content);
        // The owner column is changed before the line is saved. Event 1012 with the notice is
        // posted last, after all observers have been notified.
        DatabaseManager.groupDao().updateOwner(BaseApplication.getAppContext(), notice.getRoomId(), data.getOwner().getUserId());
        DatabaseManager.conversationDao().saveGroupMessageUnread(message);
        DatabaseManager.groupMessageDao().insert(message);
        DatabaseManager.conversationDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.groupMessageDao().notifyChanged(BaseApplication.getAppContext());
        EventBusHelper.post(1012, notice);
    }

    private static void handleGroupCardUpdateNotice(RoomNotice<GroupCardUpdateNotice> notice, GroupCardUpdateNotice data) {
        LogUtils.logDebug("handleGroupCardUpdateNotice: ");
        // A group card change only updates the member row and refreshes the member list,
        // conversation and private message observers; no chat line is added.
        DatabaseManager.groupMemberDao().updateGroupCard(data.getGroupCard(), notice.getRoomId(), data.getUserId());
        DatabaseManager.groupMemberDao().notifyMemberListChanged(BaseApplication.getAppContext());
        DatabaseManager.conversationDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.userMessageDao().resetDatabase(BaseApplication.getAppContext());
    }

    private static void handleGroupTakeBackNotice(MessageNotice notice) {
        LogUtils.logDebug("handleGroupTakeBackNotice");
        GroupMessage message = DatabaseManager.groupMessageDao().findById(notice.getSeq());
        if (message == null) {
            return;
        }
        // The mention marker is checked before the type switch. A recalled message that mentioned
        // the user therefore stops being the mention target even when it carries no media.
        checkTakeBackAtMessage(message);
        switch (message.getType()) {
            case 2:
                handlePictureTakeBack(message.getId(), true, message.getContent());
                break;
            case 3:
                handleAudioTakeBack(message.getId(), message.getContent());
                break;
            case 4:
                handleVideoTakeBack(message.getId(), true, message.getContent());
                break;
            case 8:
                handleEmojiTakeBack(message.getId(), message.getContent());
                break;
            case 5:
                handleFileTakeBack(message.getId(), message.getContent());
                break;
        }

        message.setStatus(6);
        message.setType(MsgType.SYS_BUTTON);
        DatabaseManager.groupMessageDao().updateMessage(message);
        DatabaseManager.groupMessageDao().notifyChanged(BaseApplication.getAppContext());
        // The newest message in the room is read after the recall has been written. The
        // conversation preview changes only when that message's seq equals the recalled seq.
        GroupMessage chatMessage = DatabaseManager.groupMessageDao().findLatestMessage(notice.getFromRoomId());
        if (chatMessage == null) {
            return;
        }

        if (notice.getSeq() == chatMessage.getSeq()) {
            User user = DatabaseManager.userDao().findUser(notice.getFromUserId());
            GroupMember member = DatabaseManager.groupMemberDao().findMember(notice.getFromRoomId(), notice.getFromUserId());
            String name = "";
            // When the sender is missing from the local user table, only the group card can be
            // used. Name order: real name, then group card, then nickname.
            if (user != null && !TextUtils.isEmpty(user.getRealName())) {
                name = user.getRealName();
            } else if (member != null && !TextUtils.isEmpty(member.getGroupCard())) {
                name = member.getGroupCard();
            } else if (user != null) {
                name = user.getNickName();
            }
            // For example, a sender with no local user row but group card X gives
            // message_take_back_success formatted with X. With neither row, the name is the empty
            // string.
            message.setContent(String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_take_back_success), name));
            DatabaseManager.conversationDao().saveGroupMessageUnread(message);
            DatabaseManager.conversationDao().notifyChanged(BaseApplication.getAppContext());
        }
    }

    private static void handleRoomNameUpdated(RoomNotice<DataUpdatedNotice> notice, DataUpdatedNotice data) {
        // The operator is not taken from the notice. getRoomOperatorName gives "you" when the
        // current account owns the room and the group-master string otherwise.
        String content = String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_update_room_name), getRoomOperatorName(notice.getRoomId()), data.getNewValue());
        GroupMessage message = MessageHelper.createGroupMessageAt(notice.getRoomId(), notice.getTimestamp());
        message.setType(MsgType.SYS_TEXT);
        message.setContent(content);
        // The new name is written to the message, the group row and the conversation. Group list,
        // conversation and message observers are then notified, and event 1013 follows.
        message.setFromRoomName(data.getNewValue());
        DatabaseManager.groupDao().updateTitle(notice.getRoomId(), data.getNewValue());
        DatabaseManager.conversationDao().updateName(data.getNewValue(), notice.getRoomId());
        DatabaseManager.conversationDao().saveGroupMessageUnread(message);
        DatabaseManager.groupMessageDao().insert(message);
        DatabaseManager.groupDao().notifyGroupListChanged(BaseApplication.getAppContext());
        DatabaseManager.conversationDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.groupMessageDao().notifyChanged(BaseApplication.getAppContext());
        EventBusHelper.post(1013, notice);
    }

    private static void handleGroupAnnouncementNotice(RoomNotice<GroupAnnouncementNotice> notice) {
        LogUtils.logDebug("handleGroupAnnouncementNotice: ");

        // Unlike other room notices, the announcement is not inserted here. It is built as a group
        // message carrying the poster's id, avatar and nickname, then handed to MessageNotifier
        // inside a new Envelope, so it follows the path of an incoming group message.
        GroupAnnouncementNotice data = notice.getData();

        GroupMessage message = MessageHelper.createGroupMessageAt(notice.getRoomId(), notice.getTimestamp());
        message.setType(MsgType.GROUP_ANNOUNCEMENT);
        message.setContent(data.getNotice());
        message.setFromUserAvatar(data.getAvatar());
        message.setFromUserNickname(data.getNickname());
        message.setFromUserId(data.getUserId());
        message.setFromRoomName(notice.getRoomName());
        message.setTimestamp(notice.getTimestamp());
        message.setRoomId(notice.getRoomId());
        // The poster's nickname and avatar overwrite any stored values before the notifier is
        // called.
        saveUserBasicInfo(data.getUserId(), data.getNickname(), data.getAvatar());
        Envelope msgEnvelope = new Envelope();
        msgEnvelope.setGroupMessage(message);
        MessageNotifier.getInstance().onEnvelope(msgEnvelope);
    }

    private static void handleRejectNotice(MessageNotice messageNotice) {
        // Built like the unreachable line: outgoing to the rejecting user, then from and to
        // swapped. The text is message_reject_notice, or base_reject_banned when the target is
        // flagged as banned.
        UserMessage message = MessageHelper.createOutgoingUserMessage(messageNotice.getToUserId());
        message.setType(MsgType.SYS_TEXT);

        String content = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_reject_notice);

        if (messageNotice.isToTargetBanned()) {
            content = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.base_reject_banned);
        }

        message.setContent(content);
        String swap = message.getFromUserId();
        message.setFromUserId(message.getToUserId());
        message.setToUserId(swap);
        message.setFromUserAvatar("");
        message.setFromUserNickname("");
        // On this path the conversation is updated before the row is inserted, and the rejected
        // message's own status is not changed.
        DatabaseManager.conversationDao().updateConversation(message);
        DatabaseManager.userMessageDao().insert(message);
        DatabaseManager.conversationDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.userMessageDao().resetDatabase(BaseApplication.getAppContext());
    }

    /**
     * 消息通知已送达，如果是游戏类型需特殊处理
     */
    private static long handleMessageDelivered(MessageNotice messageNotice) {
        Log.d(TAG, "handleAndDispatchMessageDelivered: ");
        // The returned id is the client seq unless the receipt carries a non-zero server seq; in
        // that case the stored seq is rewritten first and the server seq is returned. For example,
        // seq 100 with server seq 5000 rewrites 100 to 5000 and returns 5000, while server seq 0
        // returns 100 and rewrites nothing.
        long id = messageNotice.getSeq();
        // msgType 9 has the notice's random number stored into its game content, and msgType 3
        // plays the send sound. Other types only take part in the seq rewrite.
        switch (messageNotice.getMsgType()) {
            case 9:
                handleGameNumberNotice(messageNotice);
                break;
            case 3:
                playSendSound(messageNotice);
                break;
        }
        if (messageNotice.getServerMsgSeq() != 0) {
            id = messageNotice.getServerMsgSeq();
            if (TextUtils.isEmpty(messageNotice.getToRoomId()) && TextUtils.isEmpty(messageNotice.getFromRoomId())) {
                DatabaseManager.userMessageDao().updateSeq(BaseApplication.getAppContext(), messageNotice.getSeq(), messageNotice.getServerMsgSeq());
            } else {
                DatabaseManager.groupMessageDao().updateSeq(BaseApplication.getAppContext(), messageNotice.getSeq(), messageNotice.getServerMsgSeq());
            }
        }
        return id;
    }

    private static void showCallNotificationByToken(UserMessage message) {
        JsonObject jsonObject = JsonUtils.fromJson(message.getContent(), JsonObject.class);
        String token = "";
        JsonElement tokenElement = null;
        if (jsonObject != null) {
            tokenElement = jsonObject.get("token");
        }
        if (tokenElement != null) {
            token = tokenElement.getAsString();
        }
        showCallNotification(message, token);
    }

    /**
     * 处理offer时插入通话状态消息并发送
     */
    private static void showCallNotification(UserMessage message, String token) {
        // Used on the offer paths where no call screen opens. A call-token status message
        // addressed to the caller is saved and sent, with the caller's nickname and avatar
        // attached.
        UserMessage tokenStatusMsg = MessageHelper.createCallTokenStatusMessage(message.getFromUserId(), message.getType(), token);

        MessageHelper.saveAndSendUserMessageWithSender(tokenStatusMsg, message.getFromUserNickname(), message.getFromUserAvatar());
    }

    private static void handleGameNumberNotice(MessageNotice messageNotice) {
        // The game content is parsed, the number from the notice is set on it, and the JSON is
        // written back to the same row; a row missing locally is skipped. The private and group
        // paths differ only in the DAO lookup and the notify call.
        if (TextUtils.isEmpty(messageNotice.getToRoomId()) && TextUtils.isEmpty(messageNotice.getFromRoomId())) {
            UserMessage message = DatabaseManager.userMessageDao().findByMessageId(messageNotice.getSeq());
            if (message == null) {
                return;
            }
            GameMessage gameMessage = JsonUtils.fromJson(message.getContent(), GameMessage.class);
            gameMessage.setNumber(messageNotice.getRandomGameNumber());
            message.setContent(JsonUtils.toJson(gameMessage));
            DatabaseManager.userMessageDao().updateMessage(message);
            DatabaseManager.userMessageDao().resetDatabase(BaseApplication.getAppContext());
        } else {
            GroupMessage message = DatabaseManager.groupMessageDao().findById(messageNotice.getSeq());
            if (message == null) {
                return;
            }
            GameMessage gameMessage = JsonUtils.fromJson(message.getContent(), GameMessage.class);
            gameMessage.setNumber(messageNotice.getRandomGameNumber());
            message.setContent(JsonUtils.toJson(gameMessage));
            DatabaseManager.groupMessageDao().updateMessage(message);
            DatabaseManager.groupMessageDao().notifyChanged(BaseApplication.getAppContext());
        }
    }

    /**
     * 处理群名称、群头像的变更
     */
    private static void handleRoomDataUpdated(RoomNotice<DataUpdatedNotice> notice, DataUpdatedNotice data, int dataType) {
        // Only the name (5) and avatar (6) sub-types reach this method; any other value does
        // nothing.
        switch (dataType) {
            case 5:
                handleRoomNameUpdated(notice, data);

                break;
            case 6:
                handleRoomAvatarUpdated(notice, data);
                break;
        }
    }

    private static void handleRoomAvatarUpdated(RoomNotice<DataUpdatedNotice> notice, DataUpdatedNotice data) {
        // Same flow as the name change: operator text from getRoomOperatorName, new icon written
        // to the message, group and conversation, three notifies, then event 1014.
        String content = String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_update_room_avatar), getRoomOperatorName(notice.getRoomId()));
        GroupMessage message = MessageHelper.createGroupMessageAt(notice.getRoomId(), notice.getTimestamp());
        message.setType(MsgType.SYS_TEXT);
        message.setContent(content);
        message.setFromRoomIcon(data.getNewValue());
        DatabaseManager.groupDao().updateIcon(notice.getRoomId(), data.getNewValue());
        DatabaseManager.conversationDao().updateAvatar(data.getNewValue(), notice.getRoomId());
        DatabaseManager.conversationDao().saveGroupMessageUnread(message);
        DatabaseManager.groupMessageDao().insert(message);
        DatabaseManager.groupDao().notifyGroupListChanged(BaseApplication.getAppContext());
        DatabaseManager.conversationDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.groupMessageDao().notifyChanged(BaseApplication.getAppContext());
        EventBusHelper.post(1014, notice);
    }

    /**
     * 处理有人加入的逻辑
     */
    private static void handleJoinNotice(RoomNotice<JoinNotice> notice, JoinNotice data) {
        Log.d(TAG, "handleJoinNotice: " + JsonUtils.toJson(data));
        // Everyone in the notice is stored as a member first, the inviter with the owner flag. The
        // text is then chosen by join mode in the order create, manual, QR code, secret key, hobby
        // group; a notice that matches none gets an empty line.
        StringBuilder nicknames = new StringBuilder();
        boolean isMyGroup = false;
        String roomId = notice.getRoomId();
        addMemberAndSave(roomId, true, data.getInviter());
        for (int i = 0; i < data.getJoinUser()
            .size(); i++) {
            UserData userData = data.getJoinUser()
                .get(i);
            addMemberAndSave(roomId, false, userData);
            boolean isMe = userData.getUserId()
                .equals(AppPreferences.getInstance()
                    .getAccountId());
            if (isMe) {
                isMyGroup = true;
            }
            // The inviter is left out of the name list, and the current account is written as the
            // "you" string. For example, join users inviter, A and the current account build
            // "A、you、", which is trimmed below to "A、you".
            if (!userData.getUserId()
                .equals(data.getInviter()
                    .getUserId())) {
                nicknames.append(isMe ? ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_you) : getDisplayName(notice, userData));
                nicknames.append("、");
            }
        }

        // Only the last character is removed; it is the final separator whenever any name was
        // added.
        if (nicknames.length() > 0) {
            nicknames.replace(nicknames.length() - 1, nicknames.length(), "");
        }

        String content = "";

        // When the current account created the group, the method returns here. No line is
        // inserted, no conversation is created and no member sync is started.
        if (data.isCreate()) {

            if (data.getInviter()
                .getUserId()
                .equals(AppPreferences.getInstance()
                    .getAccountId())) {
                content = String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_created_group), ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_you));
                return;
            } else {
                content = String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_created_group), getDisplayName(notice, data.getInviter()));
            }
        } else if (data.isManual()) {
            content = String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_join_notice), resolveDisplayName(notice.getRoomId(), data.getInviter()
                .getUserId(), getDisplayName(notice, data.getInviter())), nicknames.toString());
        } else if (data.isQRCode()) {
            if (isMyGroup) {
                content = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_join_group_by_qrcode_you);
            } else {
                if (data.getInviter()
                    .getUserId()
                    .equals(AppPreferences.getInstance()
                        .getAccountId())) {
                    content = String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_join_group_by_qrcode_inviter), nicknames.toString());
                } else {
                    content = String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_join_group_by_qrcode_other), nicknames.toString(), getDisplayName(notice, data.getInviter()));
                }
            }
        } else if (data.isSecretKey()) {
            Log.d(TAG, "handleJoinNotice: 通过群口令加入群");
            if (isMyGroup) {
                content = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_join_group_by_secret_you);
            } else {
                content = String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_join_group_by_secret_who), nicknames.toString());
            }
        } else if (data.isHobbyGroup()) {
            if (isMyGroup) {
                content = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_join_group_in_hobby_me);
            } else {
                content = String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_join_group_in_hobby), getDisplayName(notice, data.getInviter()));
            }
        }

        GroupMessage message = MessageHelper.createGroupMessageAt(notice.getRoomId(), notice.getTimestamp());
        message.setType(MsgType.SYS_TEXT);
        message.setContent(content);
        // The room name falls back from the notice, to the stored group name, and then to the
        // inviter and joined names joined by the separator.
        if (TextUtils.isEmpty(notice.getRoomName())) {
            // 查询下库
            Group group = DatabaseManager.groupDao().findGroup(notice.getRoomId());
            if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
                message.setFromRoomName(group.getGroupName());
            } else {
                message.setFromRoomName(new StringBuilder(getDisplayName(notice, data.getInviter())).append("、")
                    .append(nicknames)
                    .toString());
            }
        } else {
            message.setFromRoomName(notice.getRoomName());
        }
        // A create notice moves the timestamp back by 999 and skips createGroupConversation. Other
        // join modes create or update the group conversation from this message.
        if (data.isCreate()) {
            message.setTimestamp(message.getTimestamp() - 999);
        } else {
            DatabaseManager.conversationDao().createGroupConversation(message, notice.getRoomName(), notice.getRoomIcon());
        }

        DatabaseManager.groupMessageDao().insert(message);
        DatabaseManager.groupMessageDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.conversationDao().notifyChanged(BaseApplication.getAppContext());

        // Members are synced only for a group that is already stored locally.
        if (DatabaseManager.groupDao().findGroup(notice.getRoomId()) != null) {
            AgencyRouter.syncRoomMembers(roomId);
        }
    }

    private static String getDisplayName(RoomNotice notice, UserData userData) {
        // Display name order: real name, then group card in this room, then local nickname, then
        // the nickname carried by the notice. For example, a stored user with no real name but
        // group card X gives X.
        User user = DatabaseManager.userDao().findUser(userData.getUserId());
        GroupMember member = DatabaseManager.groupMemberDao().findMember(notice.getRoomId(), userData.getUserId());
        if (user != null && !TextUtils.isEmpty(user.getRealName())) {
            return user.getRealName();
        }
        if (member != null && !TextUtils.isEmpty(member.getGroupCard())) {
            return member.getGroupCard();
        }
        if (user != null && !TextUtils.isEmpty(user.getNickName())) {
            return user.getNickName();
        }
        return userData.getNickname();
    }

    private static void handleMemberQuitNotice(RoomNotice<UserData> notice, UserData data) {
        String roomId = notice.getRoomId();
        // The member row is removed before the quit line is built and the member sync starts.
        // Event 1010 carries the notice last.
        DatabaseManager.groupMemberDao().deleteMember(roomId, data.getUserId());
        String content = String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_quit_notice), getDisplayName(notice, data));
        GroupMessage message = MessageHelper.createGroupMessageAt(notice.getRoomId(), notice.getTimestamp());
        message.setType(MsgType.SYS_TEXT);
        message.setContent(content);
        DatabaseManager.conversationDao().saveGroupMessageUnread(message);
        DatabaseManager.groupMessageDao().insert(message);
        DatabaseManager.conversationDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.groupMessageDao().notifyChanged(BaseApplication.getAppContext());

        AgencyRouter.syncRoomMembers(roomId);
        EventBusHelper.post(1010, notice);
    }

    private static void handleLockedNotice(RoomNotice notice) {
        LogUtils.logDebug("handleLockedNotice: ");
        // Room sub-type 7 produces the same SYS_WARN line as a group rejection of a banned target,
        // built from the notice's room id.
        GroupMessage message = MessageHelper.createOutgoingGroupMessage(notice.getRoomId());
        message.setType(MsgType.SYS_WARN);
        message.setContent(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_room_locked_notice));
        message.setFromUserAvatar("");
        message.setFromUserNickname("");
        DatabaseManager.conversationDao().saveGroupMessageUnread(message);
        DatabaseManager.groupMessageDao().insert(message);
        DatabaseManager.conversationDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.groupMessageDao().notifyChanged(BaseApplication.getAppContext());
    }

    private static void handleOnlineDeviceNotice(OnlineDeviceNotice notice) {
        EventBusHelper.broadcast(2083, notice);
    }

    private static void updateMomentBadge(Context context, NewMomentNotice momentNotice, int bummingNoteNum) {
    }

    private static void handleAppSettings(AppSettingsNotice notice) {
        LogUtils.logDebug("handleAppSettingsNotice: " + JsonUtils.toJson(notice));
        // The whole settings object is stored in AppPreferences first, and each later step reacts
        // to one field. A zero startup picture or callshow version posts no event.
        AppPreferences.getInstance().setAppSettings(notice);
        RouteNavigator.sendFetchWordsAnim();
        LogUtils.logDebug("splash version : " + notice.getStartupPic());
        if (notice.getStartupPic() != 0) {
            EventBusHelper.post(46, notice.getStartupPic());
        }

        // The pay task receives the avatar and bubble frame versions on every settings notice.
        AgencyRouter.startPayTask(notice.getAvatarFrameVersion(), notice.getBubbleFrameVersion());

        // The current account's user row is updated only when its stored skin version differs from
        // the notice, and event 170001 follows only in that case.
        User user = DatabaseManager.userDao().findUser(String.valueOf(AppPreferences.getInstance().getAccountId()));

        if (user != null && user.getSkinVersion() != notice.getAppSkinVersion()) {
            user.setSkinVersion(notice.getAppSkinVersion());
            DatabaseManager.userDao().updateUser(user);
            EventBusHelper.postEmpty(170001);
        }


        // The API host table is stored as a JSON string under API_HOST in default preferences. A
        // null table leaves the previous value in place.
        if (notice.getApiHost() != null) {
            // 保存后台推送的线路表
            LogUtils.logWarn("[线路切换]后端推送的线路表: " + JsonUtils.toJson(notice.getApiHost()));
            PrefsUtils.putDefaultString(BaseApplication.getAppContext(), "API_HOST", JsonUtils.toJson(notice.getApiHost()));
        }
        if (notice.getCallshowVersion() != 0) {
            EventBusHelper.post(56, notice.getCallshowVersion());
        }
    }

    public static void handleAppVersionNotice(AppVersionNotice notice) {
        // Builds from the Google Play channel ignore version notices.
        if (ChannelUtil.isGooglePlay(BaseApplication.getAppContext())) {
            return;
        }
        LogUtils.logDebug("handleAppVersionNotice: " + JsonUtils.toJson(notice));
        // 反射处理
        Observable.just(notice)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AppVersionNotice>() {
                @Override
                public void accept(AppVersionNotice notice) throws Exception {
                    ReflectionHelper.invoke("com.syralia.comp.dynamic.manager.AVUManager", "onAVU", AppVersionNotice.class, notice);
                }
            });
    }

    private static void handleTranslationResultNotice(TranslationResultNotice notice) {
        LogUtils.logDebug("handleTranslationResultNotice: " + JsonUtils.toJson(notice));
        // Type 1 is a text translation; any other type is a speech recognition result. For text,
        // an empty result sets status 3, and a non-empty one sets status 1 with the text.
        if (notice.getType() == 1) {
            if (TextUtils.isEmpty(notice.getTaskExt())) {
                return;
            }
            TranslateExt translateExt = JsonUtils.fromJson(notice.getTaskExt(), TranslateExt.class);
            if (translateExt == null) {
                return;
            }
            boolean isRoom = translateExt.isRoom();
            long seq = translateExt.getSeq();
            if (TextUtils.isEmpty(notice.getResult())) {
                updateTranslateStatus(isRoom, seq, 3, null);
            } else {
                updateTranslateStatus(isRoom, seq, 1, notice.getResult());
            }
            // The result is also handed to TranslateService after the status update, whether or
            // not it is empty.
            TranslateService.saveTranslationResult(translateExt, notice.getResult(), null);
        } else {
            TranslateExt translateExt = JsonUtils.fromJson(notice.getTaskExt(), TranslateExt.class);
            if (translateExt == null) {
                return;
            }
            // Recognition results go to AudioRecognitionManager by task id, with isRoom read from
            // the task extra.
            AudioRecognitionManager.getInstance().onRecognitionCallback(notice.getTaskId(), notice.getResult(), translateExt.isRoom());
        }
    }

    private static void updateTranslateStatus(boolean isRoom, long seq, int status, String result) {
        // Only a message whose extra records translate status 2 is changed, so a result for a
        // message in any other state is dropped. A null or empty result keeps any stored
        // translation text while the status changes.
        if (isRoom) {
            GroupMessage message = DatabaseManager.groupMessageDao().findById(seq);
            if (message == null || TextUtils.isEmpty(message.getExtra())) {
                return;
            }
            MessageExt messageExt = JsonUtils.fromJson(message.getExtra(), MessageExt.class);
            if (messageExt == null || messageExt.getTranslateStatus() != 2) {
                return;
            }
            messageExt.setTranslateStatus(status);
            if (!TextUtils.isEmpty(result)) {
                messageExt.setTranslateResult(result);
            }
            message.setExtra(JsonUtils.toJson(messageExt));
            DatabaseManager.groupMessageDao().updateMessage(message);
            DatabaseManager.groupMessageDao().notifyChanged(BaseApplication.getAppContext());
        } else {
            UserMessage message = DatabaseManager.userMessageDao().findByMessageId(seq);
            if (message == null || TextUtils.isEmpty(message.getExtra())) {
                return;
            }
            MessageExt messageExt = JsonUtils.fromJson(message.getExtra(), MessageExt.class);
            if (messageExt == null || messageExt.getTranslateStatus() != 2) {
                return;
            }
            messageExt.setTranslateStatus(status);
            if (!TextUtils.isEmpty(result)) {
                messageExt.setTranslateResult(result);
            }
            message.setExtra(JsonUtils.toJson(messageExt));
            DatabaseManager.userMessageDao().updateMessage(message);
            DatabaseManager.userMessageDao().resetDatabase(BaseApplication.getAppContext());
        }
    }

    /**
     * 播放发送消息的音效
     */
    private static void playSendSound(MessageNotice messageNotice) {
        AudioPlayManager.getInstance().playSound(R.raw.voice_send, 0.2f, null);
    }

    private static void handleSystemNotice(SystemNotice data, Notice<SystemNotice> envelope) {
        LogUtils.logDebug("handleAndDispatchSystemNotice: ");
        // System sub-types: 1 is version, 4 settings, 2 online devices and 3 translation results;
        // others are ignored.
        switch (data.getType()) {
            case 1:
                handleAppVersionNotice((AppVersionNotice) envelope.getData().getData());
                break;
            case 4:
                handleAppSettings((AppSettingsNotice) envelope.getData().getData());
                break;
            case 2:
                handleOnlineDeviceNotice(((OnlineDeviceNotice) envelope.getData().getData()));
                break;
            case 3:
                handleTranslationResultNotice((TranslationResultNotice) envelope.getData().getData());
                break;
        }
    }


    private static void handleStrangerNotice(NewContactData data) {
        LogUtils.logDebug("handleStrangerNotice:" + data.toString());

        // The message is built as coming from the new contact. Its text defaults to the
        // address-book string with the nickname. A handshake replaces it, and only a notice that
        // is not a handshake can take the pair text instead.
        UserMessage message = MessageHelper.createUserMessageFromSender(data.getUserId(), data.getAvatar(), data.getNickname());

        String content = String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_has_been_added_to_his_address_book), data.getNickname());

        message.setType(MsgType.SYS_TEXT);

        if (data.isShakeHands()) {
            content = String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_shake_hands_friend), data.getNickname());
        } else if (data.isPair()) {
            content = ResourceUtils.getStringById(R.string.pair_success);
        }


        // Every non-pair notice sets the new-fans flag and posts event 81, even when no chat line
        // is added below.
        if (!data.isPair()) {
            AppPreferences.getInstance().setNewFansNotice(true);
            EventBusHelper.postEmpty(81);
        }

        if (data.isPair()) {
            message.setType(MsgType.STRANGE_PAIRING);

            MatchMate matchMate = new MatchMate();
            // The pair path needs a numeric user id: Long.parseLong here and Integer.parseInt for
            // the notification id throw NumberFormatException otherwise. In the background, event
            // 140003 and a system notification are used; in the foreground, only event 140002.
            matchMate.setUserId(Long.parseLong(data.getUserId()));
            matchMate.setAvatar(data.getAvatar());
            matchMate.setNickName(data.getNickname());
            if (!AppForegroundHelper.isAppForeground(BaseApplication.getAppContext())) {
                EventBusHelper.post(140003, matchMate);
                NotificationHelper.showMatchSuccessNotification(BaseApplication.getAppContext(), Integer.parseInt(message.getFromUserId()), ResourceUtils.getString(BaseApplication.getAppContext(), R.string.app_name), ResourceUtils.getStringById(R.string.pair_notification), message.getFromUserId(), null, message.getFromUserType());
            } else {
                EventBusHelper.post(140002, matchMate);
            }
        }


        // The contact's profile is stored for every notice, before the stranger and friend checks
        // can return.
        saveContactUser(data);


        // Stranger and friend additions end here with no chat line; only the remaining cases
        // insert the message.
        if (data.isStranger()) {
            //单项加好友
            return;
        }

        if (data.isFriend()) {
            //双项加好友
            return;
        }

        message.setContent(content);

        DatabaseManager.userMessageDao().insert(message);
        DatabaseManager.userMessageDao().resetDatabase(BaseApplication.getAppContext());
        if (!data.isStranger() || data.isFromQRCode()) {
            DatabaseManager.conversationDao().updateConversation(message);
            DatabaseManager.conversationDao().notifyChanged(BaseApplication.getAppContext());
        }
    }

    private static void handlePendingFriend(UserData data) {
        // The requester's profile is saved first. The JSON payload for event 73 carries userId,
        // name, avatar and the request message.
        saveUserInfo(data);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", data.getUserId());
        jsonObject.addProperty("name", data.getNickname());
        jsonObject.addProperty("avatar", data.getAvatar());
        jsonObject.addProperty("message", data.getMessage());

        AppPreferences.getInstance().setNewFriendRequestCount(data.getPendingCount());

        EventBusHelper.broadcast(73, jsonObject);

        // The app badge is the unread conversation count, taken with the current secret-mode flag,
        // plus the pending request count. For example, 4 unread and 2 pending give 6.
        int messageCount = DatabaseManager.conversationDao().countUnread(SecretModeHelper.isSecretModeOn());

        BadgeManager.getInstance().updateBadge(BaseApplication.getInstance(), null, messageCount + AppPreferences.getInstance().getNewFriendRequestCount());
    }

    private static void handleRoomNotice(RoomNotice data, Notice<RoomNotice> envelope) {
        Log.d(TAG, "handleAndDispatchRoomNotice: ");

        // The sub-type is read from data, while the handlers receive envelope.getData() again;
        // both are the same room notice passed in by dispatchNotice.
        switch (data.getType()) {
            case 1:
                handleJoinNotice(envelope.getData(), (JoinNotice) envelope.getData().getData());
                break;
            case 2:
                handleMemberQuitNotice(envelope.getData(), (UserData) envelope.getData().getData());
                break;
            case 3:
                handleMemberDeleted(envelope.getData(), (DeleteNotice) envelope.getData().getData());
                break;
            case 4:
                handleOwnerTransferNotice(envelope.getData(), ((TransferNotice) envelope.getData().getData()));
                break;
            case 5:
            case 6:
                // Name and avatar updates share one handler, which receives the sub-type to choose
                // between them.
                handleRoomDataUpdated(envelope.getData(), ((DataUpdatedNotice) envelope.getData().getData()), envelope.getData().getType());
                break;
            case 7:
                handleLockedNotice(envelope.getData());
                break;
            case 8:
                handleGroupCardUpdateNotice(envelope.getData(), (GroupCardUpdateNotice) envelope.getData().getData());
                break;
            case 9:
                handleGroupAnnouncementNotice(envelope.getData());
                break;
            default:
                break;
        }

        if (data.isRoomMemberChanged()) {
            // 群成员发生了变化，重新拉群成员表数据
            DatabaseManager.groupDao().resetLastUpdateTime(BaseApplication.getAppContext(), data.getRoomId());
        }
    }


    private static void saveContactUser(NewContactData data) {

        // Each of the nine fields from the notice overwrites the stored user, even when null or
        // empty; a user not yet stored is created.
        User user = DatabaseManager.userDao().findUser(data.getUserId());

        if (user == null) {
            user = new User();
        }

        user.setUserId(data.getUserId());
        user.setNickName(data.getNickname());
        user.setAvatar(data.getAvatar());
        user.setArea(data.getArea());
        user.setGender(data.getGender());
        user.setSignature(data.getSignature());
        user.setSource(data.getSource());
        user.setAvatarFrame(data.getAvatarFrame());
        user.setBubbleFrame(data.getBubbleFrame());

        DatabaseManager.userDao().saveUser(user);
    }


    private static void saveUserInfo(UserData data) {
        User user = DatabaseManager.userDao().findUser(data.getUserId());

        if (user == null) {
            user = new User();
        }

        // Unlike saveContactUser, only a non-empty nickname or avatar and frame values above -1
        // overwrite stored data. A payload with avatarFrame -1 therefore keeps the stored frame.
        user.setUserId(data.getUserId());
        if (!TextUtils.isEmpty(data.getNickname())) {
            user.setNickName(data.getNickname());
        }
        if (!TextUtils.isEmpty(data.getAvatar())) {
            user.setAvatar(data.getAvatar());
        }
        if (data.getAvatarFrame() > -1) {
            user.setAvatarFrame(data.getAvatarFrame());
        }
        if (data.getBubbleFrame() > -1) {
            user.setBubbleFrame(data.getBubbleFrame());
        }

        DatabaseManager.userDao().saveUser(user);
    }

    private static void addMemberAndSave(String roomId, boolean isOwner, UserData userData) {
        // The membership row is written before the profile, so each added user gets both.
        DatabaseManager.groupMemberDao().addMember(roomId, isOwner, userData.getUserId());
        saveUserInfo(userData);
    }

    private static String getRoomOperatorName(String roomId) {
        return resolveDisplayName(roomId, null, null);
    }

    private static String resolveUserName(String userId, String userNickname) {
        return resolveDisplayName(null, userId, userNickname);
    }

    private static String resolveDisplayName(String roomId, String userId, String userNickname) {
        // An empty user id means the operator is unknown. The text is "you" when the current
        // account owns the room and the group-master string otherwise; getRoomOperatorName always
        // takes this branch by passing null.
        if (TextUtils.isEmpty(userId)) {
            return DatabaseManager.groupDao()
                .isOwner(roomId, AppPreferences.getInstance()
                    .getAccountId())
                ? ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_you)
                : ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_group_master);
        }
        // With a user id, the current account reads as "you" and anyone else as the nickname
        // passed in.
        return userId.equals(AppPreferences.getInstance()
            .getAccountId())
            ? ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_you)
            : userNickname;
    }

    private static boolean hasCallPermissions(Context context, boolean isVideo) {
        if (isVideo) {
            // Video calls need both microphone and camera grants; voice calls need the microphone
            // only.
            return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        }
    }

    private static void saveUserBasicInfo(String userId, String userNickname, String userAvatar) {
        // Nickname and avatar are overwritten exactly as given, even when empty.
        User user = DatabaseManager.userDao().findUser(userId);

        if (user == null) {
            user = new User();
        }

        user.setUserId(userId);
        user.setNickName(userNickname);
        user.setAvatar(userAvatar);

        DatabaseManager.userDao().saveUser(user);
    }

    private static void handleOffer(Offer offer, UserMessage userMessage, String token) {

        LogUtils.logDebug("handleOffer:" + token);
        Caller caller = new Caller();
        caller.setName(userMessage.getFromUserNickname());
        caller.setAvatar(userMessage.getFromUserAvatar());
        caller.setCallId(userMessage.getFromUserId());
        caller.setMode(userMessage.getType());

        // If a system phone call is in progress, the offer is answered at once with a call-token
        // status message and recorded as an incoming call. No call screen is opened.
        if (!CallStateListener.getInstance().isIdle()) {
            LogUtils.logDebug("handleOffer: 系统电话忙");
            //系统电话忙
            UserMessage tokenStatusMsg = MessageHelper.createCallTokenStatusMessage(userMessage.getFromUserId(), userMessage.getType(), token);
            MessageHelper.saveAndSendUserMessageWithSender(tokenStatusMsg, userMessage.getFromUserNickname(), userMessage.getFromUserAvatar());

            //记录一个未接来电
            CallHistoryHelper.recordIncomingCall(caller, token);
        } else {
            // With secret mode off and secret-call mode on, an offer from a secret friend is
            // answered with a ring message and recorded as rejected. After 500 milliseconds, the
            // auto reply chosen in the account settings is sent.
            if (!SecretModeHelper.isSecretModeOn() && userMessage.isSecretFriend() && SecretModeHelper.isSecretCallMode()) {
                //不在密友模式下，密友发来音视频通话时，自动挂断
                LogUtils.logDebug("handleOffer: 不在密友模式下，密友发来音视频通话时，自动挂断");
                UserMessage ringMessage = MessageHelper.createCallRingMessage(userMessage.getFromUserId(), userMessage.getType(), token);
                MessageHelper.saveAndSendUserMessageWithSender(ringMessage, userMessage.getFromUserNickname(), userMessage.getFromUserAvatar());

                //记录一个拒绝来电
                CallHistoryHelper.recordRejectedCall(caller);

                Observable.timer(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            sendAutoCallReply(userMessage.getFromUserId());
                        }
                    });
            } else {
                // The call screen can open only when isCallServiceRunning is true and CallFlags
                // shows no active call. Otherwise the caller gets a status message and the call is
                // recorded as incoming.
                if (WebRtcCallActivity.isCallServiceRunning() && !CallFlags.active) {
                    // If a call is already pending in OfflineCallManager, this offer only gets a
                    // status message and a history record.
                    if (OfflineCallManager.getInstance().hasPendingCall()) {
                        LogUtils.logDebug("handleOffer: 被叫请求处理中");
                        showCallNotification(userMessage, token);
                        CallHistoryHelper.recordIncomingCall(caller, token);
                    } else {
                        // The caller's callshow audio path, if any, is looked up before the
                        // pending message is set, so savePendingCall can store it for a background
                        // call.
                        CallShow callShow = CallShowHelper.getInstance()
                            .findCallShowForUser(caller.getCallId());
                        String callshowPath = null;
                        if (callShow != null) {
                            LogUtils.logDebug("handleOffer callshow后台音频地址:" + callShow.getAudioFilePath());
                            callshowPath = callShow.getAudioFilePath();
                        }
                        OfflineCallManager.getInstance()
                            .setPendingMessage(userMessage);

                        if (!AppForegroundHelper.isAppForeground(BaseApplication.getAppContext())) {
                            LogUtils.logDebug("handleOffer: app在后台");
                            OfflineCallManager.getInstance()
                                .savePendingCall(callshowPath);

                            // In the background, the screen opens only if the needed permissions
                            // are granted. Without them, the pending call stays saved but no
                            // screen or timeout check is started.
                            if (hasCallPermissions(BaseApplication.getAppContext(), caller.isVideoCallMode())) {
                                RouteNavigator.openWebRtcCallFull(userMessage.getType(), userMessage.getFromUserNickname(), userMessage.getFromUserAvatar(), userMessage.getFromUserId(), offer, token, userMessage.getFromDeviceVersion(), userMessage.getFromDeviceType(), userMessage.getTimestamp());
                                // 启动超时检查
                                long elapsed = TimeFormatter.secondsSince(userMessage.getTimestamp()); // 已使用的时间

                                // The offer is given 60 seconds from the message timestamp; an
                                // offer sent 15 seconds ago leaves 45 for the timeout check.
                                long remainingTime = 60L - elapsed; // 剩余时间
                                OfflineCallManager.getInstance().startOfferTimeoutCheck(remainingTime);
                            }
                        } else {
                            // In the foreground, the screen opens without a permission check, and
                            // no timeout check is started here.
                            RouteNavigator.openWebRtcCallFull(userMessage.getType(), userMessage.getFromUserNickname(), userMessage.getFromUserAvatar(), userMessage.getFromUserId(), offer, token, userMessage.getFromDeviceVersion(), userMessage.getFromDeviceType(), userMessage.getTimestamp());
                        }
                    }
                } else {
                    LogUtils.logDebug("handleOffer: 正在呼叫 或者 小窗口模式");

                    //正在呼叫，已有一通通话请求，其他用户被叫
                    showCallNotification(userMessage, token);

                    //记录一个未接来电
                    CallHistoryHelper.recordIncomingCall(caller, token);
                }
            }
        }
    }

    private static void sendAutoCallReply(String fromUserId) {

        // The reply comes from settings in the account's JSON ext. No account, or an ext that does
        // not parse, sends nothing.
        Account account = DatabaseManager.accountDao().getAccount();
        if (account == null) {
            return;
        }
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        if (accountExt == null) {
            return;
        }
        String text = "";
        // Reply types 1 and 2 use fixed strings, 3 uses the user's own text, and 0 or any other
        // value gives no text.
        switch (accountExt.callReplyType) {
            case 1:
                text = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.mine_reject_unconvenient);
                break;
            case 2:
                text = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.mine_reject_reply_soon);
                break;
            case 3:
                text = accountExt.callReplyContent;
                break;
            case 0:
            default:
                text = "";
                break;
        }

        // A reply goes out only when secretCallMode is 1 and the text is non-empty. It is a TEXT
        // message to the caller, with its timestamp moved 2000 past the one
        // createOutgoingUserMessage set.
        if (accountExt.secretCallMode == 1 && !TextUtils.isEmpty(text)) {
            UserMessage message = MessageHelper.createOutgoingUserMessage(fromUserId);
            message.setContent(text);
            message.setType(MsgType.TEXT);
            message.setTimestamp(message.getTimestamp() + 2000);
            MessageHelper.saveAndSendUserMessage(message);
        }
    }
}
