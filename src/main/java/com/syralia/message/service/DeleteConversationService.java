/*
 * Deletes a conversation in two independent steps. One step reports the deletion to the server
 * through ConversationModel. The other removes the conversation row and its related local data on
 * the io scheduler. Both are started from onHandleIntent and run asynchronously, so neither waits
 * for the other, and their order of completion is not fixed. TYPE 1 deletes the chat history and
 * the user record. Any other TYPE clears the log store entries for the target.
 */
package com.syralia.message.service;

import android.app.IntentService;
import android.content.Intent;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.QueryResult;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.mvp.model.ConversationModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DeleteConversationService extends IntentService {

    private static final String TAG = "DeleteConversationServi";

    public DeleteConversationService() {
        super("");
    }

    public DeleteConversationService(String name) {
        super(name);
    }

    /**
     * The database work runs inside Observable.create subscribed on io, so the writes happen off
     * the service's own thread. Nothing observes the result or any error.
     */
    private void deleteLocalConversation(final long userId, final String targetId, final int type) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // A non-zero FROM id removes the conversation row by id. Otherwise the row is
                // found by the target id and type.
                if (userId != 0) {
                    DatabaseManager.getAvatarDao().deleteById(userId);
                } else {
                    DatabaseManager.getAvatarDao().deleteConversation(targetId, type);
                }

                DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());

                // TYPE 1 deletes the history through the profile DAO, deletes the user from the
                // user repository and resets the profile DAO. Every other TYPE, including 0 when
                // the extra is missing, takes the log-store branch.
                if (type == 1) {
                    // 删除单聊信息及历史记录
                    DatabaseManager.getProfileDao().deleteByUser(targetId);
                    DatabaseManager.getUserRepository().deleteUser(targetId);
                    DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
                    LogUtils.logDebug("单聊会话删除本地数据成功, targetId=" + targetId);
                } else {
                    // 删除群聊信息及历史记录
                    DatabaseManager.getLogDao().deleteByUserId(targetId);
                    DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
                    LogUtils.logDebug("群聊会话删除本地数据成功, targetId=" + targetId);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private void requestDeleteConversation(final String targetId, int type) {
        // Targets whose id starts with "temp" skip the server report and are only deleted locally.
        if (!targetId.startsWith("temp")) {
            ConversationModel conversationModel = new ConversationModel();
            conversationModel.getConversationTranslate(targetId, type)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<QueryResult<String>>() {
                        @Override
                        public void accept(QueryResult<String> queryResult) throws Exception {
                            if (queryResult.isSuccessNoHint()) {
                                LogUtils.logDebug("请求会话删除上报接口成功, targetId=" + targetId);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.logError("请求会话删除上报接口失败: ", throwable);
                        }
                    });
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final long userId = intent.getLongExtra("FROM", 0);
        final String targetId = intent.getStringExtra("ID");
        final int type = intent.getIntExtra("TYPE", 0);

        // The server report is started first, but it is asynchronous. The local deletion below
        // does not depend on whether the report succeeds.
        requestDeleteConversation(targetId, type);
        deleteLocalConversation(userId, targetId, type);
    }
}
