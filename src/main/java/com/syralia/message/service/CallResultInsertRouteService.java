/*
 * Router service that hands call-result-insert intents to a plain started service when the app is
 * in the foreground, or to a JobIntentService-based background service otherwise; init supplies
 * the context first.
 */
package com.syralia.message.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.BaseApplication;
import com.syralia.lib.base.util.AppForegroundHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.router.service.IService;

@Route(path = "/Message/CallResultInsertService")
public class CallResultInsertRouteService implements IService {

    private static final String TAG = "CallResultInsertService";

    private Context context;

    @Override
    public void handleIntent(Intent intent) {
        LogUtils.logDebug("[通话结果插入流程]通过路由尝试启动CallResultInsertService");
        // The foreground check runs on each call, so two intents sent moments apart can take
        // different paths.
        if (AppForegroundHelper.isAppForeground(BaseApplication.getAppContext())) {
            LogUtils.logDebug("App运行于前台，采用CallResultInsertService处理业务: ");
            intent.setClass(context, CallResultInsertService.class);
            context.startService(intent);
        } else {
            LogUtils.logDebug("App运行于后台，采用CallResultInsertBackgroundService处理业务(可能会阻塞) ");
            // Job id 10113 is passed with each enqueue for this class and must not change between
            // calls.
            JobIntentService.enqueueWork(context, CallResultInsertBackgroundService.class, 10113, intent);
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
