/*
 * Forwards each intent it is handed to SyncConversationService, using the context stored by init,
 * so init must run before handleIntent.
 */
package com.syralia.message.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.router.service.IService;

@Route(path = "/Message/SyncConversationService")
public class SyncConversationServiceProvider implements IService {

    private Context context;

    public SyncConversationServiceProvider() {

    }

    @Override
    public void handleIntent(Intent intent) {
        // setClass replaces any component the caller had set.
        intent.setClass(context, SyncConversationService.class);
        context.startService(intent);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
