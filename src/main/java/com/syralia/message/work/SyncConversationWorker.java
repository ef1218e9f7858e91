/*
 * Pulls the server's conversation list as a WorkManager job, using a version number kept in the
 * local account's ext JSON as the sync point. startWork reads that version and sends it to
 * ConversationModel.syncConversation on the worker's background executor. The future completes
 * with success once the response is handled, or with failure if the request errors. When the
 * server returns a different version, the new version is stored first, then each conversation is
 * written as a user or group conversation row. Observers are then notified and a contact task may
 * start for the returned ids. Both subscriptions share one CompositeDisposable, which onStopped
 * disposes.
 */
package com.syralia.message.work;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.syralia.base.BaseApplication;
import com.syralia.base.work.SettableListenableFuture;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib_agency.method.AgencyRouter;
import com.syralia.message.bean.SyncConversation;
import com.syralia.message.bean.response.SyncConversationResponse;
import com.syralia.message.mvp.model.ConversationModel;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SyncConversationWorker extends ListenableWorker {
    public static final String TAG = "SyncConversationWorker";
    private SettableListenableFuture<Result> resultFuture;
    /**
     * Collects the sync request and the save pipeline so onStopped can cancel them together; once
     * disposed, any later add is disposed immediately.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * @param appContext   The application {@link Context}
     * @param workerParams Parameters to setup the internal state of this worker
     */
    public SyncConversationWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        resultFuture = SettableListenableFuture.create();
        LogUtils.logDebug("开启任务");

        long version = loadConversationVersion();
        syncConversations(version);

        return resultFuture;
    }

    /**
     * Builds a placeholder group message with empty content, carrying only the room id, icon, name
     * and update time that the conversation row needs.
     */
    private GroupMessage toGroupMessage(SyncConversation conversation) {
        GroupMessage groupMessage = new GroupMessage();

        groupMessage.setRoomId(conversation.getTargetId());
        groupMessage.setFromRoomIcon(conversation.getIcon());
        groupMessage.setFromRoomName(conversation.getName());
        groupMessage.setTimestamp(conversation.getUpdateTime());

        groupMessage.setContent("");

        return groupMessage;
    }

    /**
     * Unlike the group version, this also copies the target's user type.
     */
    private UserMessage toUserMessage(SyncConversation conversation) {
        UserMessage userMessage = new UserMessage();

        userMessage.setFromUserId(conversation.getTargetId());
        userMessage.setFromUserAvatar(conversation.getIcon());
        userMessage.setFromUserNickname(conversation.getName());
        userMessage.setFromUserType(conversation.getTargetUserType());
        userMessage.setTimestamp(conversation.getUpdateTime());

        userMessage.setContent("");

        return userMessage;
    }

    /**
     * Returns 0 when there is no account or its ext does not parse, so that case sends "0" as the
     * version.
     */
    private long loadConversationVersion() {
        long version = 0;
        Account account = DatabaseManager.accountDao().getAccount();
        if (account != null) {
            AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            if (accountExt != null) {
                LogUtils.logDebug("获取本地会话数据的版本号: " + accountExt.conversationVersion);
                version = accountExt.conversationVersion;
            }
        }

        return version;
    }

    @SuppressLint("RestrictedApi")
    private void syncConversations(long version) {
        ConversationModel conversationModel = new ConversationModel();
        Disposable disposable = conversationModel
                .syncConversation(String.valueOf(version))
                .subscribeOn(Schedulers.from(getBackgroundExecutor()))
                .subscribe(pageResult -> {
                    // A response that is not successful, or whose version is unchanged, saves
                    // nothing but still ends in success; only a thrown error fails the work.
                    if (pageResult.isSuccess()) {
                        SyncConversationResponse response = pageResult.getData();
                        if (response != null && response.getVersion() != version) {
                            saveConversationVersion(response.getVersion());
                            // saveConversations subscribes without a scheduler, so its pipeline
                            // runs synchronously on this thread and finishes before the result is
                            // set below.
                            saveConversations(response.getItems());
                        }
                    }

                    resultFuture.set(Result.success());
                }, throwable -> {
                    LogUtils.logInfo("拉取会话同步:" + throwable.getMessage());
                    resultFuture.set(Result.failure());
                });
        disposables.add(disposable);
    }

    private void saveConversations(List<SyncConversation> conversations) {
        // For a null or empty list nothing is written and no change notification is sent.
        if (conversations == null || conversations.isEmpty()) {
            return;
        }

        List<String> privateChatIds = new ArrayList<>();
        List<String> groupChatIds = new ArrayList<>();

        // map is used only for its side effects: it saves each item and sorts its id into the
        // private or group list, and the returned empty string is discarded. toList waits for all
        // items, so the notification and contact lookup run once.
        Disposable disposable = Observable
                .fromIterable(conversations)
                .map(conversation -> {
                    if (conversation.isPrivateChat()) {
                        privateChatIds.add(conversation.getTargetId());
                        DatabaseManager.conversationDao().saveUserConversation(toUserMessage(conversation), conversation.isIsTop());
                    } else {
                        groupChatIds.add(conversation.getTargetId());
                        DatabaseManager.conversationDao().saveGroupConversation(toGroupMessage(conversation), conversation.isIsTop());
                    }
                    LogUtils.logDebug(String.format("新增会话: name = %s", conversation.getName()));
                    return "";
                })
                .toList()
                .subscribe(strings -> {
                    // A single change notification is sent after all rows are written, rather than
                    // one per conversation.
                    DatabaseManager.conversationDao().notifyChanged(BaseApplication.getAppContext());

                    // Private ids are queried with false and group ids with true; the contact task
                    // starts only if either query returns something, and it then receives both
                    // lists.
                    List<String> privateChats = AgencyRouter.queryContacts(false, privateChatIds.toArray(new String[0]));
                    List<String> groupChats = AgencyRouter.queryContacts(true, groupChatIds.toArray(new String[0]));

                    if (!privateChats.isEmpty() || !groupChats.isEmpty()) {
                        com.syralia.lib_agency.work.AgencyRouter.startContactTaskForLists(privateChats, groupChats);
                    }
                }, throwable -> {
                    // A save failure is only logged and does not change the work result, which
                    // syncConversations sets.
                    LogUtils.logError("同步本地会话列表失败: ", throwable);
                });
        disposables.add(disposable);
    }

    /**
     * Rewrites the account's ext JSON with the new version; with no account or an ext that does
     * not parse, nothing is saved and the next run sends the old version again.
     */
    private void saveConversationVersion(long version) {
        Account account = DatabaseManager.accountDao().getAccount();
        if (account != null) {
            AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            if (accountExt != null) {
                accountExt.conversationVersion = version;
                account.setExt(JsonUtils.toJson(accountExt));
                DatabaseManager.accountDao().updateAccount(account);
                Log.d(TAG, "更新本地会话数据的版本号: " + version);
            }
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();

        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.dispose();
        }
    }
}
