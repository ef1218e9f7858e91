/*
 * Routes quick-reply intents to one of two services, depending on whether the app is in the
 * foreground; init must supply the context before handleIntent is called.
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

@Route(path = "/Message/QuickReplyService")
public class QuickReplyServiceProvider implements IService {
    private final static String TAG = "QuickReplyServiceProvider";
    private Context mContext;

    public QuickReplyServiceProvider() {

    }

    @Override
    public void handleIntent(Intent intent) {
        // In the foreground the intent is retargeted and started directly; otherwise it is queued
        // as JobIntentService work under job id 10115, which must stay the same for that service
        // class.
        if (AppForegroundHelper.isAppForeground(BaseApplication.getAppContext())) {
            LogUtils.logDebug("App运行于前台，采用QuickReplyService处理业务: ");
            intent.setClass(mContext, QuickReplyService.class);
            mContext.startService(intent);
        } else {
            LogUtils.logDebug("App运行于后台，采用QuickReplyBackgroundService处理业务(可能会阻塞) ");
            JobIntentService.enqueueWork(mContext, QuickReplyBackgroundService.class, 10115, intent);
        }
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
    }
}
