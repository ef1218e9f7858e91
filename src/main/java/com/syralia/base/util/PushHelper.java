/*
 * Wraps push registration. It binds the shared push component to an Activity, resets it, and
 * listens for tokens from push channels, saving each token in AppPreferences and posting it to the
 * server through ApiProvider. getInstance must run first, because every call into the push
 * component uses the Context stored when the singleton is created. Network calls subscribe on the
 * io scheduler, observe on the main thread, ignore the response and only log errors.
 */
package com.syralia.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.syralia.base.network.ApiProvider;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.storage.AppPreferences;
import com.syralia.database.AccountDatabase;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.push.callback.PushCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PushHelper {

    private static final String TAG = "PushHelper";

    private static Context appContext;

    private static PushHelper instance;

    /**
     * The context is kept only on the first call; contexts passed on later calls are ignored.
     */
    public static PushHelper getInstance(Context context) {
        if (null == instance) {
            instance = new PushHelper();
            appContext = context;
        }
        return instance;
    }

    /**
     * 取消推送
     *
     * @param app_type 关闭推送的app
     */
    @SuppressLint("CheckResult")
    public void unregisterDevice(int app_type) {
        // Sends app_type to confirmSlicePush; success does nothing and a failure is only logged.
        ApiProvider.getApiService().confirmSlicePush(app_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryCode -> {

                }, throwable -> LogUtils.logInfo(throwable.getMessage()));
    }

    /**
     * 绑定当前 {@link Activity}
     *
     * @param activity {@link Activity}
     */
    public void attachActivity(Activity activity) {
        // The fully qualified name refers to a different class that shares this simple name.
        com.syralia.comp.push.helper.PushHelper.Companion.obtain(appContext).bindActivity(activity);
    }

    /**
     * 清除推送
     */
    public void clearPush() {
        com.syralia.comp.push.helper.PushHelper.Companion.obtain(appContext).init();
    }

    /**
     * 注册几种推送方式的监听, 获取到对应推送的id将自动上传
     */
    public void registerTokenListener() {
        com.syralia.comp.push.helper.PushHelper.Companion.obtain(appContext).setCallback(new PushCallback() {
            @Override
            public void onResult(String channel, String token) {
                // Channel names other than the two cases below are ignored.
                switch (channel) {
                    // fcm
                    case "CHANNEL_FCM":
                        // For the FCM channel, the token is saved and uploaded only when an
                        // account with a non-empty token exists. With no account DAO, the return
                        // leaves onResult without saving anything.
                        AccountDatabase accountDatabase = DatabaseManager.getAccountDao();
                        if (null == accountDatabase) {
                            return;
                        }

                        Account account = accountDatabase.getAccount();
                        if (null != account && !TextUtils.isEmpty(account.getToken())) {
                            AppPreferences.getInstance().setFcmToken(token);
                            uploadGcmId(token);
                        }
                        break;
                    // umeng
                    case "umeng":
                        // This channel saves and uploads its token with no login check.
                        AppPreferences.getInstance().setUmengToken(token);
                        uploadUmengId(token);
                        break;

                }
            }
        });
    }

    /**
     * 上传fcm id
     *
     * @param gcmId gcm id
     */
    @SuppressLint("CheckResult")
    public void uploadGcmId(String gcmId) {
        JsonObject jsonObject = new JsonObject();
        // The request body is {"gcm_id": gcmId}.
        jsonObject.addProperty("gcm_id", gcmId);

        ApiProvider.getApiService().registerGcmDevice(RequestBodyFactory.jsonBody(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryCode -> {
                }, throwable -> LogUtils.logInfo(throwable.getMessage()));
    }

    /**
     * 上传友盟 id
     *
     * @param umengId umeng id
     */
    @SuppressLint("CheckResult")
    public void uploadUmengId(String umengId) {
        JsonObject jsonObject = new JsonObject();
        // The body key is "umen_id", spelled exactly as the server call receives it.
        jsonObject.addProperty("umen_id", umengId);

        ApiProvider.getApiService().registerUmengDevice(RequestBodyFactory.jsonBody(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryCode -> {

                }, throwable -> LogUtils.logInfo(throwable.getMessage()));
    }

}
