/*
 * Forwards each intent it is handed to SyncNotificationConfigService, using the context stored by
 * init, so init must run before handleIntent.
 */
package com.syralia.message.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.router.service.IService;

@Route(path = "/Message/SyncNotificationConfigService")
public class SyncNotificationConfigServiceProvider implements IService {

    private Context context;

    public SyncNotificationConfigServiceProvider() {

    }

    @Override
    public void handleIntent(Intent intent) {
        // Any component already on the intent is replaced by this service.
        intent.setClass(context, SyncNotificationConfigService.class);
        context.startService(intent);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
