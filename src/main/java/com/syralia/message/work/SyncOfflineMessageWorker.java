/*
 * Runs as a WorkManager job that pulls offline messages page by page and stores them. startWork
 * creates resultFuture and calls fetchOfflineMessages, which requests one page on the worker's
 * background executor. Each entry is decoded by handleOfflineMessage into the page's user, group
 * and notice lists, which are then saved and announced, and the next page is requested until the
 * server returns next id 0. Recent call offers and hangups are held in offlineOffers and
 * offlineHangups across pages and resolved once at the end by handleOfflineCalls. The future is
 * set to success after the last page and to failure on any error, including an empty page.
 */
package com.syralia.message.work;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonObject;
import com.google.protobuf.InvalidProtocolBufferException;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.OfflineMessages;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.StringUtil;
import com.syralia.base.util.TimeFormatter;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.utils.MessageMediaUtils;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.Notice;
import com.syralia.lib.message.bean.Offer;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.message.R;
import com.syralia.message.repository.MessageApiHolder;
import com.syralia.remote.bean.Envelope;
import com.syralia.remote.util.EnvelopeHelper;
import com.syralia.remote.util.MessageHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class SyncOfflineMessageWorker extends ListenableWorker {

    private static final String TAG = "SyncOfflineMessageWorker";

    /**
     * 方便对，Rx的回调进行取消，释放无效的订阅。
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 将返回结果的 Future 进行缓存。
     * 一旦离线消息同步结束，将进行结果回传
     */
    private SettableListenableFuture<Result> resultFuture;

    /**
     * Pending call offers keyed by token, in arrival order. handleOfflineCalls posts the first
     * entry. A second offer with a token already present is marked missed instead of stored.
     */
    private LinkedHashMap<String, UserMessage> offlineOffers = new LinkedHashMap<>();
    /**
     * Hangups received within the 52-second window, matched against offlineOffers by token in
     * handleOfflineCalls.
     */
    private LinkedList<UserMessage> offlineHangups = new LinkedList<>();

    public SyncOfflineMessageWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * 停止时取消所有未完成的订阅
     */
    @Override
    public void onStopped() {
        super.onStopped();
        // Disposing cancels the pending page request. A disposed CompositeDisposable also disposes
        // anything added later, so a request started afterwards is cancelled at once.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        // A new future for each run, completed only by the success or error callbacks in
        // fetchOfflineMessages.
        resultFuture = SettableListenableFuture.create();

        LogUtils.logDebug("开启任务");

        // Event 3004 is posted when syncing ends, on both the success path and the error path.
        EventBusHelper.postEvent(3003);

        // 第一次登录传入-1L，否则传入0L
        fetchOfflineMessages(AppPreferences.getInstance().isFirstLogin() ? -1L : 0L);

        return resultFuture;
    }

    /**
     * Per room: sorts by timestamp, and skips the room if every seq is already stored. Otherwise
     * it saves the room's messages, adds their senders as members, and updates the conversation
     * with the newest message, the count of new messages and the seq of the first message
     * mentioning the current user.
     */
    private void handleGroupMessages(List<GroupMessage> messages) {
        if (messages.isEmpty()) {
            return;
        }


        HashMap<String, List<GroupMessage>> groupMap = groupByRoom(messages);

        List<String> groupIdList = new ArrayList<>();
        // Once set, stays true for the rest of the loop. findGroup is queried only until the first
        // room without a stored record, and that room triggers a contact refresh.
        boolean isFromGroupJoin = false;
        for (String roomId : groupMap.keySet()) {
            // Rooms are added before any skip, so each startContactTaskForList call receives every
            // room visited so far. For example, rooms A then B give calls with [A] and then [A,
            // B].
            groupIdList.add(roomId);
            if (!isFromGroupJoin) {
                if (DatabaseManager.getRecordDao().findGroup(roomId) == null) {
                    isFromGroupJoin = true;
                }
            }

            List<GroupMessage> messageList = groupMap.get(roomId);
            if (messageList == null) {
                continue;
            }

            // Ascending order makes the last element the newest message passed to
            // updateGroupConversation.
            Collections.sort(messageList, (o1, o2) -> Long.compare(o1.getTimestamp(), o2.getTimestamp()));

            List<GroupMessage> filterMessages = new ArrayList<>();
            for (GroupMessage message : messageList) {
                // A message counts as new only if no stored entry has its seq. The size of
                // filterMessages becomes the unread count.
                if (DatabaseManager.getLogDao().findById(message.getSeq()) == null) {
                    filterMessages.add(message);
                }
            }

            if (filterMessages.size() == 0) {
                continue;
            }

            // Storage errors are printed and swallowed, so the conversation update and
            // notification below still run.
            try {
                DatabaseManager.getLogDao().saveAll(messageList);
                for (GroupMessage message : messageList) {
                    DatabaseManager.getTagDao().addMember(roomId, false, message.getFromUserId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            GroupMessage richTextGroupMessage = findRichTextMessage(messageList);
            long richTextMessageId = richTextGroupMessage != null ? richTextGroupMessage.getSeq() : 0;

            DatabaseManager.getAvatarDao().updateGroupConversation(messageList.get(messageList.size() - 1), filterMessages.size(), richTextMessageId);

            DatabaseManager.getLogDao().notifyChanged(getApplicationContext());

            AgencyRouter.startContactTaskForList(groupIdList);

            if (isFromGroupJoin) {
                AgencyRouter.startContactRefreshTask();
            }
        }
    }

    private void handleNotices(List<Notice> notices) {
        if (notices.isEmpty()) {
            return;
        }

        for (Notice notice : notices) {
            Envelope envelope = new Envelope();
            envelope.setType(2);
            envelope.setNotice(notice);
            EventBusHelper.postEventWithData(1, envelope);
        }
    }

    /**
     * Decodes one Base64 protobuf entry into an envelope and appends whichever user message, group
     * message and notice it holds to the page's lists. A user message is kept only when
     * handleCallMessage returns true. Stored messages get status 3, and their content is replaced
     * by what cacheMediaContent returns. Parse and runtime errors drop only this entry.
     */
    private void handleOfflineMessage(OfflineMessages msgs, OfflineMessages.Message message) {
        try {
            Envelope envelope = EnvelopeHelper.fromWebSocketMessage(WebSocketProtos.WebSocketMessage.parseFrom(Base64.decode(message.data, Base64.NO_WRAP)));

            UserMessage singleMsg = envelope.getMessage();
            if (singleMsg != null) {
                singleMsg.setStatus(3);
                String content = MessageMediaUtils.cacheMediaContent(BaseApplication.getAppContext(), DatabaseManager.getSettingStore(), singleMsg.getType(), singleMsg.getContent());
                singleMsg.setContent(content);
                if (handleCallMessage(singleMsg)) {
                    msgs.getUserMessageList().add(singleMsg);
                    if (singleMsg.getFromUserType() == 2) {
                        EventBusHelper.postEventWithData(1020, true);
                    }
                }
            }

            GroupMessage groupMessage = envelope.getGroupMessage();
            if (groupMessage != null) {
                groupMessage.setStatus(3);
                groupMessage.setContent(MessageMediaUtils.cacheMediaContent(BaseApplication.getAppContext(), DatabaseManager.getSettingStore(), groupMessage.getType(), groupMessage.getContent()));
                msgs.getGroupMessageList().add(groupMessage);
            }

            Notice notice = envelope.getNotice();
            if (notice != null) {
                msgs.getNoticeList().add(notice);
            }
        } catch (InvalidProtocolBufferException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Per sender, the same steps as for groups, except that only new messages are saved and
     * resetDatabase runs once after all senders.
     */
    private void handleUserMessages(List<UserMessage> messages) {
        if (messages.isEmpty()) {
            return;
        }

        HashMap<String, List<UserMessage>> messageMap = groupByFromUser(messages);

        for (String fromUserId : messageMap.keySet()) {
            List<UserMessage> messageList = messageMap.get(fromUserId);
            if (messageList == null) {
                continue;
            }

            Collections.sort(messageList, (o1, o2) -> Long.compare(o1.getTimestamp(), o2.getTimestamp()));

            List<UserMessage> filterMessages = new ArrayList<>();
            for (UserMessage message : messageList) {
                if (DatabaseManager.getProfileDao().findByMessageId(message.getSeq()) == null) {
                    filterMessages.add(message);
                }
            }

            if (filterMessages.size() == 0) {
                continue;
            }

            // Example: stored seq 10 and incoming 10, 11, 12 give filterMessages [11, 12]. The
            // conversation then gets message 12 and a count of 2.
            UserMessage userMessage = filterMessages.get(filterMessages.size() - 1);

            DatabaseManager.getAvatarDao().updateUserConversation(userMessage, filterMessages.size());

            try {
                DatabaseManager.getProfileDao().saveAll(filterMessages);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DatabaseManager.getProfileDao().resetDatabase(getApplicationContext());
    }

    /**
     * 处理离线消息中的音视频通话消息
     * 拒接、超过52秒的呼出以及重复token的呼出标记为abnormal；52秒内的呼出和挂断暂存，稍后统一处理
     *
     * @param message 未读消息
     * @return 是否直接加入用户消息列表
     */
    private boolean handleCallMessage(UserMessage message) {

        // Non-call messages return true unchanged. Call messages return false, and so are held or
        // dropped, unless a branch below marks them abnormal.
        boolean handle = true;
        if (message.isCallType()) {
            handle = false;
            JsonObject json = JsonUtils.fromJson(message.getContent(), JsonObject.class);
            int type = json.get("type").getAsInt();
            // A missing token becomes "default", so tokenless offers share one key: the first is
            // held, and later ones are marked missed.
            String token = json.get("token") != null ? json.get("token").getAsString() : "default";
            LogUtils.logDebug("[离线音视频流程]内容: " + json.toString());
            if (6 == type) {
                handle = true;
                markAbnormalCall(message, json, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.webrtc_denied_call));
            } else {

                // 然后判断时间差
                long diffTime = TimeFormatter.secondsSince(message.getTimestamp());
                LogUtils.logDebug("[离线音视频流程]diffTime = " + diffTime);
                // Example: an offer sent 60 s ago is marked missed and kept, while one sent 30 s
                // ago is held for handleOfflineCalls. Late messages of other types return false
                // and are dropped.
                if (diffTime > 52L) {
                    // 超时情况下，只有音视频呼出需要标记为abnormal
                    if (1 == type) {
                        handle = true;
                        markAbnormalCall(message, json, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.webrtc_miss_call));
                    }
                } else {
                    // 1.代表视频呼出请求
                    if (1 == type) {
                        if (offlineOffers.get(token) == null) {
                            offlineOffers.put(token, message);
                        } else {
                            handle = true;
                            markAbnormalCall(message, json, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.webrtc_miss_call));
                        }
                    }
                    // 5.挂断
                    else if (5 == type) {
                        // Records the token with type 5, then holds the hangup until all pages are
                        // read.
                        DatabaseManager.getGroupDao().addCallTempIfAbsent(type, token);
                        offlineHangups.add(message);
                    }
                }
            }
        }
        return handle;
    }

    /**
     * Returns the first rich-text message in list order that mentions the current user id, or
     * null.
     */
    private GroupMessage findRichTextMessage(List<GroupMessage> messages) {
        boolean hasBeenAt;
        for (GroupMessage message : messages) {
            hasBeenAt = message.isRichTextType() && StringUtil.hasBeenAt(message.getContent(), AppPreferences.getInstance().getNowUserId());
            if (hasBeenAt) {
                return message;
            }
        }

        return null;
    }

    private HashMap<String, List<GroupMessage>> groupByRoom(List<GroupMessage> messages) {
        HashMap<String, List<GroupMessage>> groupedMap = new HashMap<>();

        for (GroupMessage message : messages) {
            String roomId = message.getRoomId();
            if (!groupedMap.containsKey(roomId)) {
                groupedMap.put(roomId, new ArrayList<>());
            }

            groupedMap.get(roomId).add(message);
        }

        return groupedMap;
    }

    private HashMap<String, List<UserMessage>> groupByFromUser(List<UserMessage> messages) {
        HashMap<String, List<UserMessage>> groupedMap = new HashMap<>();

        for (UserMessage message : messages) {
            String fromUserId = message.getFromUserId();
            if (!groupedMap.containsKey(fromUserId)) {
                groupedMap.put(fromUserId, new ArrayList<>());
            }

            groupedMap.get(fromUserId).add(message);
        }

        return groupedMap;
    }

    /**
     * 处理离线音视频通话相关通讯的消息
     */
    private void handleOfflineCalls() {
        LogUtils.logDebug("offlineOfferList : " + offlineOffers.size());
        LogUtils.logDebug("offlineHangupList: " + offlineHangups.size());
        /*
         * 首先判断hangupList是否有数据,若有数据,将hangupList数据与offlineOffersList对比
         * 所有token相同的视为通话结束, 不再提示接听
         */
        for (UserMessage hangup : offlineHangups) {
            hangup.setFromUserRelation(-1);

            JsonObject json = JsonUtils.fromJson(hangup.getContent(), JsonObject.class);
            if (json == null) {
                continue;
            }
            // Unlike in handleCallMessage, a missing token gives null here, and that hangup is
            // neither matched nor saved.
            String token = json.get("token") != null ? json.get("token").getAsString() : null;

            if (token != null) {
                // A matching hangup ends that call. The offer is removed, so it is neither posted
                // nor answered busy, and the hangup is marked missed and saved.
                if (offlineOffers.containsKey(token)) {
                    DatabaseManager.getGroupDao().addCallTempIfAbsent(1, token);
                    offlineOffers.remove(token);
                    markAbnormalCall(hangup, json, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.webrtc_miss_call));
                    handleUserMessages(Collections.singletonList(hangup));
                }
            }
        }

        offlineHangups.clear();

        if (offlineOffers.size() <= 0) {
            return;
        }
        // values() keeps insertion order, so lastMsg is the earliest offer held.
        List<UserMessage> offerMessageList = new ArrayList<>(offlineOffers.values());

        // 有多个来电时只唤起第一个来电
        UserMessage lastMsg = offerMessageList.get(0);
        DatabaseManager.getUserRepository().findUser(lastMsg.getFromUserId());
        JsonObject json = JsonUtils.fromJson(lastMsg.getContent(), JsonObject.class);
        Offer offer = JsonUtils.fromJson(json.getAsJsonObject("data").toString(), Offer.class);
        String token = json.get("token") != null ? json.get("token").getAsString() : null;
        Envelope envelope = new Envelope();
        envelope.setMessage(lastMsg);

        // Only this offer is posted, as event 1. Removing it below leaves the loop with the other
        // offers.
        EventBusHelper.postEventWithData(1, envelope);

        offerMessageList.remove(lastMsg);


        // 其余来电标记为未接并回复忙音
        for (UserMessage message : offerMessageList) {
            // Each remaining offer is marked missed. A call-token status message is saved and sent
            // back to its caller with the caller's nickname and avatar, and the token is recorded
            // with type 1.
            message.setFromUserRelation(-1);

            JsonObject jsonObject = JsonUtils.fromJson(message.getContent(), JsonObject.class);
            markAbnormalCall(message, jsonObject, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.webrtc_miss_call));
            LogUtils.logDebug("handleOfflineCallMessage: 回复忙音");
            String handleToken = jsonObject.get("token") != null ? jsonObject.get("token").getAsString() : null;

            MessageHelper.saveAndSendUserMessageWithSender(MessageHelper.createCallTokenStatusMessage(message.getFromUserId(), message.getType(), handleToken), message.getFromUserNickname(), message.getFromUserAvatar());

            DatabaseManager.getGroupDao().addCallTempIfAbsent(1, handleToken);
        }

        // Saves the missed offers. The posted offer is not saved here.
        handleUserMessages(offerMessageList);

        offlineOffers.clear();
    }

    /**
     * Fetches offline messages page by page until the server returns no next id.
     *
     * @param nextId flag the nextId num for pulling from web.
     */
    @SuppressLint("RestrictedApi")
    private void fetchOfflineMessages(long nextId) {
        // Each page's subscription joins disposables so onStopped can cancel it.
        disposables.add(MessageApiHolder.getApi().fetchOfflineMessages(nextId)
                .subscribeOn(Schedulers.from(getBackgroundExecutor()))
                .map(result -> {
                    // Throwing skips onNext and reaches the error consumer, which sets failure.
                    if (!result.isSuccessNoHint()) {
                        throw new IOException("拉取离线消息失败");
                    }

                    // net normally ,remove the first login flag.
                    if (nextId == -1L) {
                        AppPreferences.getInstance().setFirstLogin(false);
                    }

                    OfflineMessages data = result.getData();
                    // An empty page ends the sync. Held calls are resolved first, then the
                    // IOException routes to the error consumer, so this path completes with
                    // failure.
                    if (data == null || data.getMessages() == null || data.getMessages().isEmpty()) {
                        LogUtils.logDebug("[离线音视频流程]已没有新的离线消息，获取离线消息的请求停止");
                        handleOfflineCalls();
                        throw new IOException("离线消息为空");
                    }

                    LogUtils.logDebug("[离线音视频流程]获取到离线消息，列表数目为:" + ((data.getMessages() != null && !data.getMessages().isEmpty()) ? data.getMessages().size() : 0));
                    return data;
                })
                .subscribe(messages -> {
                    // fromIterable without a scheduler emits synchronously, so every entry is
                    // decoded into the page's lists before the handlers below read them.
                    disposables.add(Observable.fromIterable(messages.getMessages())
                            .subscribe(message -> this.handleOfflineMessage(messages, message))
                    );

                    handleUserMessages(messages.getUserMessageList());
                    handleGroupMessages(messages.getGroupMessageList());
                    handleNotices(messages.getNoticeList());

                    DatabaseManager.getAvatarDao().notifyChanged(getApplicationContext());

                    EventBusHelper.postEvent(38);

                    LogUtils.logDebug("下次发起请求获取离线消息的next_id==>" + messages.getNextId());

                    // Example: next ids 120 then 0 make two requests. After the second, held calls
                    // are resolved, 3004 is posted and the future is set to success.
                    if (0 == messages.getNextId()) {
                        handleOfflineCalls();
                        EventBusHelper.postEvent(3004);
                        this.resultFuture.set(Result.success());
                    } else {
                        fetchOfflineMessages(messages.getNextId());
                    }
                }, e -> {
                    // Also reached when a step in the map or onNext consumer throws.
                    EventBusHelper.postEvent(3004);
                    LogUtils.logInfo("updateOffline"+e.getMessage());
                    this.resultFuture.set(Result.failure());
                })
        );
    }

    /**
     * 标记通话不合法事件
     */
    private void markAbnormalCall(UserMessage message, JsonObject json, String desc) {
        // Rewrites the message content in place: desc is set to the given text, data is removed
        // and abnormal is set to true. The passed json object is changed too, so
        // {"type":1,"token":"t","data":{}} becomes
        // {"type":1,"token":"t","desc":…,"abnormal":true}.
        LogUtils.logDebug("[离线音视频流程]不符合呼起通话条件，插入通话记录：");
        json.remove("desc");
        json.addProperty("desc", desc);
        json.remove("data");
        json.addProperty("abnormal", true);
        message.setContent(JsonUtils.toJson(json));
    }
}
