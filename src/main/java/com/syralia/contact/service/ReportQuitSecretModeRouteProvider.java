/*
 * Reports leaving secret mode, choosing a runner by app state. In the foreground it starts
 * ReportQuitSecretModeService with the intent. In the background it enqueues the intent on
 * ReportQuitSecretModeBackgroundService through JobIntentService. init must be called first to
 * supply the context both paths use.
 */
package com.syralia.contact.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.BaseApplication;
import com.syralia.lib.base.util.AppForegroundHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.router.service.IService;

/**
 * 上报退出秘密模式 service provider
 */
@Route(path = "/Contact/ReportQuitSecretModeService")
public class ReportQuitSecretModeRouteProvider implements IService {
    
    
    private Context context;
    
    private static final String TAG = "ReportQuitSecretModeSer";

    @Override
    public void handleIntent(Intent intent) {
        if (AppForegroundHelper.isAppForeground(BaseApplication.getAppContext())) {
            // 前台app
            LogUtils.logDebug("App运行于前台，采用ReportQuitSecretModeService处理业务: ");
            intent.setClass(context, ReportQuitSecretModeService.class);
            context.startService(intent);
        } else {
            // 后台app
            LogUtils.logDebug("App运行于后台，采用ReportQuitSecretModeBackgroundService处理业务(可能会阻塞) ");
            // JobIntentService requires the same job id on every enqueue for a given service
            // class, hence the shared JOB_ID constant.
            JobIntentService.enqueueWork(context, ReportQuitSecretModeBackgroundService.class, ReportQuitSecretModeBackgroundService.JOB_ID, intent);
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
    
}
