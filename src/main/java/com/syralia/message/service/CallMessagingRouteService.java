/*
 * Router service that forwards call-messaging intents to one of two services, chosen by whether
 * the app is in the foreground; init must store the context before handleIntent runs.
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

@Route(path = "/Message/CallMessagingService")
public class CallMessagingRouteService implements IService {

    private static final String TAG = "SignalingInteractionSer";

    private Context context;

    @Override
    public void handleIntent(Intent intent) {
        // Foreground state is checked on every call with the application context, not the stored
        // one.
        if (AppForegroundHelper.isAppForeground(BaseApplication.getAppContext())) {
            LogUtils.logDebug("App运行于前台，采用CallMessagingService处理业务: ");
            intent.setClass(context, CallMessagingService.class);
            context.startService(intent);
        } else {
            LogUtils.logDebug("App运行于后台，采用CallMessagingBackgroundService处理业务(可能会阻塞) ");
            // In the background the intent is queued as JobIntentService work under job id 10112,
            // which must stay the same for every enqueue of this class.
            JobIntentService.enqueueWork(context, CallMessagingBackgroundService.class, 10112, intent);
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
