/*
 * Requests a text translation in the background and stores the outcome against a message sequence
 * number. start parcels a TranslateRequest into an intent. onHandleIntent decodes the request's
 * fromExt JSON into a TranslateExt and calls the translate API. A non-empty response is routed by
 * ext type to the user (1) or group (2) save path, and an error is routed through
 * dispatchTranslateStatus to mark failure or reset the stored message status.
 */
package com.syralia.base.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.request.TranslateRequest;
import com.syralia.base.bean.response.TranslateResponse;
import com.syralia.base.network.ApiProvider;
import com.syralia.base.network.ResultTransformers;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.Translation;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.beanextra.MessageExt;
import com.syralia.database.beanextra.TranslateExt;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.network.bean.Optional;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TranslateService extends IntentService {

    /**
     * A missing translation, or one in state 0, only posts event 83 with the seq. Any other
     * translation is set to state 2, cached, applied through the session DAO, and followed by a
     * change notification.
     */
    public static void markGroupTranslationFailed(long seq) {

        Translation t = DatabaseManager.getCacheStore().getTranslation(seq);

        if (t == null || t.getState() == 0) {

            EventBusHelper.post(83, seq);
        } else {

            t.setState(2);
            DatabaseManager.getCacheStore().saveTranslation(t);

            DatabaseManager.getSessionDao().applyTranslation(t.getSeq(), t);
            DatabaseManager.getSessionDao().notifyCommentChange(BaseApplication.getAppContext());
        }
    }


    /**
     * Same decision as the group variant, but the change goes through the file DAO and its article
     * notification.
     */
    public static void markUserTranslationFailed(long seq) {

        Translation t = DatabaseManager.getCacheStore().getTranslation(seq);

        if (t == null || t.getState() == 0) {

            EventBusHelper.post(83, seq);
        } else {

            t.setState(2);
            DatabaseManager.getCacheStore().saveTranslation(t);

            DatabaseManager.getFileDao().applyTranslation(seq, t);
            DatabaseManager.getFileDao().notifyArticleChange(BaseApplication.getAppContext());
        }
    }

    /**
     * When both the result and the task id are non-empty, the task id wins because the second
     * check overwrites t, giving state 1 with no text. A result alone gives state 0, and if both
     * are empty nothing is saved.
     */
    private static void saveGroupTranslation(long seq, String result, String taskId) {

        Translation t = null;

        if (!TextUtils.isEmpty(result)) {

            t = new Translation(seq, result, null, 0, false);
        }

        if (!TextUtils.isEmpty(taskId)) {

            t = new Translation(seq, null, taskId, 1, false);
        }

        if (t != null) {

            DatabaseManager.getCacheStore().saveTranslation(t);

            DatabaseManager.getSessionDao().applyTranslation(seq, t);
            DatabaseManager.getSessionDao().notifyCommentChange(BaseApplication.getAppContext());
        }
    }


    public static void saveUserTranslation(long seq, String result, String taskId) {

        Translation t = null;

        if (!TextUtils.isEmpty(result)) {

            t = new Translation(seq, result, null, 0, false);
        }

        if (!TextUtils.isEmpty(taskId)) {

            t = new Translation(seq, null, taskId, 1, false);
        }

        if (t != null) {

            DatabaseManager.getCacheStore().saveTranslation(t);
            DatabaseManager.getFileDao().applyTranslation(seq, t);
            DatabaseManager.getFileDao().notifyArticleChange(BaseApplication.getAppContext());
        }
    }

    /**
     * Only a message whose extra JSON decodes with translate status 2 is moved to status 3. A
     * missing message, an empty extra or any other status returns without writing anything. nroom
     * selects the log DAO when true and the profile DAO when false.
     */
    public static void resetTranslateStatus(long seq, boolean nroom) {

        if (nroom) {

            GroupMessage gm = DatabaseManager.getLogDao().loadById(seq);

            if (gm == null || TextUtils.isEmpty(gm.getExtra())) {
                return;
            }

            MessageExt mExt = JsonUtils.fromJson(gm.getExtra(), MessageExt.class);

            if (mExt == null || mExt.getTranslateStatus() != 2) {
                return;
            }


            mExt.setTranslateStatus(3);
            gm.setExtra(JsonUtils.toJson(mExt));
            DatabaseManager.getLogDao().updateMessage(gm);
            DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());

        } else {

            UserMessage um = DatabaseManager.getProfileDao().loadById(seq);

            if (um == null || TextUtils.isEmpty(um.getExtra())) {
                return;
            }

            MessageExt mExt = JsonUtils.fromJson(um.getExtra(), MessageExt.class);

            if (mExt == null || mExt.getTranslateStatus() != 2) {
                return;
            }

            mExt.setTranslateStatus(3);
            um.setExtra(JsonUtils.toJson(mExt));
            DatabaseManager.getProfileDao().updateMessage(um);
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
        }
    }

    /**
     * Types other than 0, 1 and 2 do nothing, and room is only read for type 0.
     */
    public static void dispatchTranslateStatus(int type, long seq, boolean room) {
        switch (type) {
            case 0:
                //更新翻译状态
                resetTranslateStatus(seq, room);
                break;
            case 1:
                markUserTranslationFailed(seq);
                break;

            case 2:
                markGroupTranslationFailed(seq);
                break;
        }
    }


    /**
     * An ext type other than 1 or 2 saves nothing.
     */
    public static void saveTranslationResult(TranslateExt ext, String result, String taskId) {
        switch (ext.getType()) {
            case 2:
                saveGroupTranslation(ext.getSeq(), result, taskId);
                break;
            case 1:
                saveUserTranslation(ext.getSeq(), result, taskId);
                break;
        }
    }


    public TranslateService(String name) {
        super(name);
    }

    public static void start(Context context, TranslateRequest request) {

        Intent intent = new Intent();
        intent.setClass(context, TranslateService.class);
        intent.putExtra("CONTENT", request);
        context.startService(intent);
    }

    public TranslateService() {
        // The platform instantiates services through the no-argument constructor, which gives the
        // worker an empty name.
        super("");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // The request is read with getParcelableExtra, so the extra must be the parcelable that
        // start put in.
        TranslateRequest request = intent.getParcelableExtra("CONTENT");

        TranslateExt ext = JsonUtils.fromJson(request.getFromExt(), TranslateExt.class);

        // The subscription is asynchronous, so onHandleIntent returns before the call completes,
        // and both callbacks run on the main thread.
        ApiProvider.getApiService().translateText(request)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Optional<TranslateResponse>>() {
                    @Override
                    public void accept(Optional<TranslateResponse> response) throws Exception {

                        // An empty Optional saves nothing and does not mark the message as failed.
                        if (!response.isEmpty()) {
                            saveTranslationResult(ext, response.get().getResult(), response.get().getTaskId());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // Failures reuse the decoded ext, so the status update targets the same
                        // seq, type and room flag as the request.
                        dispatchTranslateStatus(ext.getType(), ext.getSeq(), ext.isRoom());
                    }
                });
    }
}
