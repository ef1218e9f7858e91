/*
 * Uploads the device's notification settings to the server and remembers the last uploaded JSON in
 * default preferences under NOTIFICATION_CONFIG. The current settings come from
 * AppNotifier.buildNotificationConfig, serialized with JsonUtils. When the intent's TYPE extra is
 * true and the saved JSON matches the current one ignoring case, nothing is sent. Otherwise the
 * upload runs on an io thread and only a successful reply updates the saved copy.
 */
package com.syralia.message.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.QueryResult;
import com.syralia.lib.base.util.AppNotifier;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.message.mvp.model.NotificationConfigModel;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SyncNotificationConfigService extends IntentService {

    private static final String TAG = "SyncNotificationConfigS";

    public SyncNotificationConfigService() {
        this("");
    }

    public SyncNotificationConfigService(String name) {
        super(name);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        String pingNotificationConfig = PrefsUtils.getDefaultString(BaseApplication.getAppContext(),
                "NOTIFICATION_CONFIG");

        String notificationConfig = JsonUtils.toJson(AppNotifier.buildNotificationConfig(BaseApplication.getAppContext()));

        // TYPE false, or absent, forces an upload even when the saved JSON is unchanged; for
        // example TYPE true with identical JSON returns below, while TYPE false sends it again.
        boolean isPing = intent.getBooleanExtra("TYPE", false);

        //比较结果
        if (isPing && pingNotificationConfig.equalsIgnoreCase(notificationConfig)) {
            LogUtils.logDebug("通知配置信息对比没变化，返回不处理: ");
            return;
        }

        NotificationConfigModel messageForRemoteModel = new NotificationConfigModel();
        messageForRemoteModel.syncNotificationConfig(notificationConfig)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<QueryResult<String>>() {
                    @Override
                    public void accept(QueryResult<String> queryResult) throws Exception {
                        // Code 66024 is checked first and logged as a failure without storing; any
                        // other unsuccessful code is ignored without a log.
                        if (66024 == queryResult.getCode()) {
                            LogUtils.logInfo("同步设备通知配置失败:" + queryResult.getCode());
                            return;
                        } else if (queryResult.isSuccess()) {
                            LogUtils.logDebug("同步设备通知配置成功");
                            // Storing the uploaded JSON lets the next run with TYPE true skip the
                            // upload when the settings stay the same.
                            PrefsUtils.putDefaultString(BaseApplication.getAppContext(),
                                    "NOTIFICATION_CONFIG", notificationConfig);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logError("同步设备通知配置失败", throwable);
                    }
                });
    }
}
