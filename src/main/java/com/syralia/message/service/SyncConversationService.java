/*
 * Pulls the server's conversation changes since the locally stored version and merges them into
 * the conversation table. onHandleIntent reads the version from the account's JSON ext, or 0 if
 * there is none, sends it to syncConversation, and returns once the request is subscribed; the
 * rest runs on RxJava io threads. When the server reports a different version, the new version is
 * saved to the account ext and then each returned item either updates the top flag of an existing
 * conversation or creates a new one from a placeholder message. deleteNonSyncConversations selects
 * conversations for removal by a stored message count and the state of the last message.
 */
package com.syralia.message.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.QueryResult;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.Conversation;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.bean.SyncConversation;
import com.syralia.message.bean.response.SyncConversationResponse;
import com.syralia.message.mvp.model.ConversationModel;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SyncConversationService extends IntentService {

    private static final String TAG = "SyncConversationService";

    public SyncConversationService() {
        this("");
    }

    public SyncConversationService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent's contents are not read; every start triggers the same sync.
        long currentVersion = getLocalConversationVersion();
        pullConversations(currentVersion);
    }

    /**
     * Builds a content-less user message carrying the peer's id, avatar, nickname and user type,
     * timestamped with the item's updateTime, to seed a new private conversation.
     */
    private UserMessage buildUserMessage(SyncConversation item) {
        UserMessage message = new UserMessage();
        message.setFromUserId(item.getTargetId());
        message.setFromUserAvatar(item.getIcon());
        message.setFromUserNickname(item.getName());
        message.setFromUserType(item.getTargetUserType());
        message.setTimestamp(item.getUpdateTime());
        message.setContent("");
        return message;
    }

    /**
     * Group counterpart: room id, icon and name come from the item, content is empty, and
     * updateTime becomes the timestamp.
     */
    private GroupMessage buildGroupMessage(SyncConversation item) {
        GroupMessage message = new GroupMessage();
        message.setRoomId(item.getTargetId());
        message.setFromRoomIcon(item.getIcon());
        message.setFromRoomName(item.getName());
        message.setTimestamp(item.getUpdateTime());
        message.setContent("");
        return message;
    }

    /**
     * Read-modify-write of the account's JSON ext; with no account or an ext that does not parse,
     * the version is not stored and the next sync sends the old one again.
     */
    private void saveConversationVersion(long version) {
        Account account = DatabaseManager.getAccountDao().getAccount();
        if (account != null) {
            AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            if (accountExt != null) {
                accountExt.conversationVersion = version;
                account.setExt(JsonUtils.toJson(accountExt));
                DatabaseManager.getAccountDao().updateAccount(account);
                Log.d(TAG, "更新本地会话数据的版本号: " + version);
            }
        }
    }

    private void saveConversations(final List<SyncConversation> items) {

        // A null or empty list changes nothing and triggers no notification.
        if (items != null && !items.isEmpty()) {
            // Items are processed one by one on an io thread; an exception from any item ends the
            // stream at the error logger, so later items are skipped.
            Observable.fromIterable(items)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<SyncConversation>() {
                        @Override
                        public void accept(SyncConversation conversationItem) throws Exception {
                            // An existing conversation is matched by target id and target type;
                            // only its top flag is changed, to 1 or 0.
                            Conversation capturedConversation = DatabaseManager.getAvatarDao().getConversation(conversationItem.getTargetId(),
                                    conversationItem.getTargetType());
                            if (capturedConversation != null) {
                                capturedConversation.setIsTop(conversationItem.isIsTop() ? 1 : 0);
                                DatabaseManager.getAvatarDao().updateConversation(capturedConversation);
                                LogUtils.logDebug(String.format("同步置顶会话: name = %s, isTop = %b", conversationItem.getName(), conversationItem.isIsTop()));
                            } else {
                                // Unknown targets become new conversations: private chats from
                                // buildUserMessage, anything else from buildGroupMessage, each
                                // with the item's top flag.
                                if (conversationItem.isPrivateChat()) {
                                    DatabaseManager.getAvatarDao().saveUserConversation(buildUserMessage(conversationItem), conversationItem.isIsTop());
                                } else {
                                    DatabaseManager.getAvatarDao().saveGroupConversation(buildGroupMessage(conversationItem), conversationItem.isIsTop());
                                }
                                LogUtils.logDebug(String.format("新增会话: name = %s", conversationItem.getName()));
                            }
                            // Observers are notified after every single item, so a list of N items
                            // fires N notifications.
                            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.logError("同步本地会话列表失败: ", throwable);
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            //查询已同步会话对应的本地会话
                            Observable.fromIterable(items)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .map(new Function<SyncConversation, String>() {
                                        @Override
                                        public String apply(SyncConversation conversationItem) throws Exception {
                                            return conversationItem.getTargetId();
                                        }
                                    })
                                    .toList()
                                    .subscribe(new Consumer<List<String>>() {
                                        @Override
                                        public void accept(List<String> targetIds) throws Exception {
                                            List<Conversation> conversations = DatabaseManager.getAvatarDao().findConversationsByTargetIds(targetIds);
                                            if (conversations == null || conversations.isEmpty()) {
                                                return;
                                            }
                                        }
                                    });
                        }
                    });
        }
    }

    //删除无效会话，以temp开头的会话以及与官方号、小助手的会话会保留
    @SuppressLint("CheckResult")
    private void deleteNonSyncConversations(List<Conversation> conversations) {
        // Conversations that pass the filter are the ones deleted; the predicate returns true to
        // delete and false to keep.
        Observable.fromIterable(conversations)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(new Predicate<Conversation>() {
                    @Override
                    public boolean test(Conversation conversation) throws Exception {
                        //以temp开头的会话不做操作
                        if (!TextUtils.isEmpty(conversation.getMessageId()) && conversation.getMessageId().startsWith("temp")) {
                            return false;
                        }

                        // The count from getProfileDao for this id decides the rest: zero or less
                        // means the conversation is deleted outright.
                        long outgoing = DatabaseManager.getProfileDao().countByUser(conversation.getMessageId());

                        if (outgoing > 0) {
                            if (conversation.isPrivateChat()) {
                                User user = DatabaseManager.getUserRepository().findUser(conversation.getMessageId());
                                UserMessage userMessage = JsonUtils.fromJson(conversation.getContent(), UserMessage.class);
                                // If the user record or the stored last message is missing or does
                                // not parse, the conversation is deleted.
                                if (user == null || userMessage == null) {
                                    return true;
                                }

                                //若对方是官方号或者小助手，则不删除
                                if (outgoing == 1
                                        || outgoing == 2) {
                                    // With a count of 1 or 2, a system-text last message also
                                    // keeps the conversation; example: count 2, ordinary user,
                                    // system-text message gives false, so it is kept.
                                    return !user.isOfficial() && !user.isAssistant() && !userMessage.isSystemTextType();
                                }

                                // With a larger count, a send-failed last message keeps it
                                // instead; example: count 3, ordinary user, message sent fine
                                // gives true, so it is deleted.
                                return !user.isOfficial() && !user.isAssistant() && !userMessage.isSendFailed();
                            } else {
                                // Group conversations skip the user lookup; a last message that
                                // does not parse means deletion.
                                GroupMessage groupMessage = JsonUtils.fromJson(conversation.getContent(), GroupMessage.class);
                                if (groupMessage == null) {
                                    return true;
                                }

                                // Count 1 keeps groups whose last message is system text; higher
                                // counts keep those whose last message failed to send.
                                if (outgoing == 1) {
                                    return !groupMessage.isSystemTextType();
                                }
                                return !groupMessage.isSendFailed();
                            }
                        }
                        return true;
                    }
                })
                .toList()
                .subscribe(new Consumer<List<Conversation>>() {
                    @Override
                    public void accept(List<Conversation> deleteConversations) throws Exception {
                        LogUtils.logDebug("删除不在同步会话列表的会话: \n");
                        for (Conversation conversation : deleteConversations) {
                            LogUtils.logDebug("==> " + conversation.getName());
                        }
                        // The filtered list is collected and deleted in one call after each name
                        // is logged.
                        DatabaseManager.getAvatarDao().deleteConversations(deleteConversations);
                    }
                });

    }


    @SuppressLint("CheckResult")
    private void pullConversations(final long currentVersion) {
        ConversationModel conversationModel = new ConversationModel();
        // The version is sent as its decimal string.
        conversationModel.syncConversation(String.valueOf(currentVersion))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<QueryResult<SyncConversationResponse>>() {
                    @Override
                    public void accept(QueryResult<SyncConversationResponse> queryResult) throws Exception {
                        // An unsuccessful result or null data leaves the local version and
                        // conversations as they are.
                        if (queryResult.isSuccess()) {
                            SyncConversationResponse response = queryResult.getData();
                            if (response != null) {
                                // Equal versions skip both writes; otherwise the new version is
                                // stored first and the item writes then continue asynchronously on
                                // io threads.
                                if (currentVersion != response.getVersion()) {
                                    saveConversationVersion(response.getVersion());
                                    saveConversations(response.getItems());
                                }
                            }
                        }
                    }
                }, throwable -> LogUtils.logInfo("拉取会话同步:" + throwable.getMessage()));
    }

    /**
     * Returns the version kept in the account ext, or 0 when there is no account or the ext does
     * not parse, so a first sync asks from version 0.
     */
    private long getLocalConversationVersion() {
        Account account = DatabaseManager.getAccountDao().getAccount();
        if (account != null) {
            AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            if (accountExt != null) {
                LogUtils.logDebug("获取本地会话数据的版本号: " + accountExt.conversationVersion);
                return accountExt.conversationVersion;
            }
        }

        return 0;
    }
}
