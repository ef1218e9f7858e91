/*
 * Pins or unpins a conversation locally first and then reports the change to the server. The
 * cancel_top extra chooses the direction. FROM, when non-zero, picks the row by id. Otherwise ID
 * with TYPE picks it. After the local flag is written and observers are notified, a
 * ConversationModel request runs on the io scheduler. Its outcome is posted on the main thread as
 * event 2086 with the target id, or event 2087 with an error code.
 */
package com.syralia.message.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;

import com.syralia.base.BaseApplication;
import com.syralia.base.network.RequestException;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.mvp.model.ConversationModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CancelTopConversationService extends IntentService {

    private static final String TAG = "CancelTopConversationSe";

    public CancelTopConversationService() {
        super("");
    }

    public CancelTopConversationService(String name) {
        super(name);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onHandleIntent(Intent intent) {
        // A FROM value of 0 (the default when the extra is missing) switches the lookup to the ID
        // and TYPE pair.
        final long userId = intent.getLongExtra("FROM", 0);
        final String targetId = intent.getStringExtra("ID");
        final int type = intent.getIntExtra("TYPE", 0);
        final boolean cancelTop = intent.getBooleanExtra("cancel_top", false);

        // Event 2085 with the target id is posted before any local or remote work, whichever
        // direction is taken.
        EventBusHelper.post(2085, targetId);

        ConversationModel conversationModel = new ConversationModel();
        // cancel_top false pins the conversation and calls getConversationTags. True unpins it and
        // calls getConversationWords. Apart from those two calls, both branches follow the same
        // steps.
        if (!cancelTop) {
            if (userId != 0) {
                DatabaseManager.getAvatarDao().setTopById(userId, true);
            } else {
                DatabaseManager.getAvatarDao().setTopByTarget(targetId, type, true);
            }

            // Observers are notified right after the local write, so the list reflects the change
            // before the server answers. The local flag stays as written whatever the server
            // replies.
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());

            conversationModel.getConversationTags(targetId, type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(queryResult -> {
                        if (queryResult.isSuccessNoHint()) {
                            LogUtils.logDebug("置顶会话成功, targetId=" + targetId);
                            EventBusHelper.post(2086, targetId);
                        } else {
                            // An unsuccessful reply posts 2087 with -1. A thrown RequestException
                            // posts 2087 with its own code. Any other Throwable also posts -1.
                            EventBusHelper.post(2087, -1);
                        }
                    }, throwable -> {
                        int code = throwable instanceof RequestException ? ((RequestException) throwable).getCode() : -1;
                        LogUtils.logError("网络请求错误: ", throwable);
                        EventBusHelper.post(2087, code);
                    });
        } else {
            if (userId != 0) {
                DatabaseManager.getAvatarDao().setTopById(userId, false);
            } else {
                DatabaseManager.getAvatarDao().setTopByTarget(targetId, type, false);
            }

            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());

            conversationModel.getConversationWords(targetId, type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(queryResult -> {
                        if (queryResult.isSuccessNoHint()) {
                            LogUtils.logDebug("取消置顶会话成功, targetId=" + targetId);
                            EventBusHelper.post(2086, targetId);
                        } else {
                            EventBusHelper.post(2087, -1);
                        }
                    }, throwable -> {
                        int code = throwable instanceof RequestException ? ((RequestException) throwable).getCode() : -1;
                        LogUtils.logError("网络请求错误: ", throwable);
                        EventBusHelper.post(2087, code);
                    });
        }
    }
}
