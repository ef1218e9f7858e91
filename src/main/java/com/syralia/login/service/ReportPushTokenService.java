/*
 * Reports every push token stored on the device to the server. onHandleIntent reads one token per
 * push channel and skips empty ones. FCM and Umeng tokens go through PushHelper, while the huawei,
 * oppo, vivo and xiaomi tokens, stored under default preference keys of the same names, go through
 * reportPushToken. That method sends the channel and token as PushSetting JSON and sets
 * IS_REPORTED_PUSH_TOKEN in user preferences once the server reports success.
 */
package com.syralia.login.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.PushHelper;
import com.syralia.base.util.UserPreferences;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.login.bean.PushSetting;
import com.syralia.login.repository.LoginRepository;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ReportPushTokenService extends IntentService {
    private static final String TAG = "ReportPushTokenService";

    /**
     * The system needs this public no-argument constructor to create the service when it is
     * started by intent.
     */
    public ReportPushTokenService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // 上报FCM推送ID
        String fcmToken = AppPreferences.getInstance().getFcmToken();
        if (!TextUtils.isEmpty(fcmToken)) {
            LogUtils.logInfo("尝试上报FCM消息推送ID ==> " + fcmToken);
            PushHelper.getInstance(BaseApplication.getAppContext()).uploadGcmId(fcmToken);
        }
        // 上报友盟推送ID
        String umengToken = AppPreferences.getInstance().getUmengToken();
        if (!TextUtils.isEmpty(umengToken)) {
            LogUtils.logInfo("尝试上报友盟消息推送ID ==> " + umengToken);
            PushHelper.getInstance(BaseApplication.getAppContext()).uploadUmengId(umengToken);
        }
        //上报华为推送ID
        String huaWeiToken = PrefsUtils.getDefaultString(BaseApplication.getAppContext(), "huawei");
        if (!TextUtils.isEmpty(huaWeiToken)) {
            LogUtils.logInfo("尝试上报华为消息推送ID ==> " + huaWeiToken);
            // The preference key doubles as the channel name sent to the server, so the two must
            // stay in step.
            reportPushToken("huawei", huaWeiToken);
        }
        //上报OPPO推送ID
        String oppoToken = PrefsUtils.getDefaultString(BaseApplication.getAppContext(), "oppo");
        if (!TextUtils.isEmpty(oppoToken)) {
            LogUtils.logInfo("尝试上报OPPO消息推送ID ==> " + oppoToken);
            reportPushToken("oppo", oppoToken);
        }
        //上报VIVO推送ID
        String vivoToken = PrefsUtils.getDefaultString(BaseApplication.getAppContext(), "vivo");
        if (!TextUtils.isEmpty(vivoToken)) {
            LogUtils.logInfo("尝试上报VIVO消息推送ID ==> " + vivoToken);
            reportPushToken("vivo", vivoToken);
        }
        //上报XIAOMI推送ID
        String xiaomiToken = PrefsUtils.getDefaultString(BaseApplication.getAppContext(), "xiaomi");
        if (!TextUtils.isEmpty(xiaomiToken)) {
            LogUtils.logInfo("尝试上报XIAOMI消息推送ID ==> " + xiaomiToken);
            reportPushToken("xiaomi", xiaomiToken);
        }
    }

    @SuppressLint("CheckResult")
    public void reportPushToken(String channel, String pushId) {
        // The request goes through LoginRepository.checkVerifyCode with the PushSetting JSON as
        // its body. There is no observeOn, so both callbacks run on an io scheduler thread.
        new LoginRepository().checkVerifyCode(JsonUtils.toJson(new PushSetting(channel, pushId)))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<QueryResult<String>>() {
                    @Override
                    public void accept(QueryResult<String> result) throws Exception {
                        LogUtils.logInfo(String.format("setPushToken: code = %d, result = %s", result.getCode(),
                                !TextUtils.isEmpty(result.getData()) ? result.getData() : ""));
                        // The flag is one boolean shared by all channels, so it becomes true as
                        // soon as any single channel succeeds and is never reset here.
                        if (result.isSuccess()) {
                            UserPreferences.putDefaultBoolean(BaseApplication.getAppContext(), "IS_REPORTED_PUSH_TOKEN", true);
                            LogUtils.logInfo(String.format("推送渠道%s更新成功", channel));
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request is only logged; the flag is left as it was and no retry
                        // is made.
                        LogUtils.logError("设置设备的消息推送ID接口请求失败: ", throwable);
                    }
                });

    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
    }

    public ReportPushTokenService(String name) {
        super(name);
    }
}
