/*
 * Router service at /Message/CancelTopConversationService that retargets each intent to
 * CancelTopConversationService and starts it with the context saved by init, which must be called
 * first.
 */
package com.syralia.message.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.router.service.IService;

@Route(path = "/Message/CancelTopConversationService")
public class CancelTopConversationRouteService implements IService {

    private Context context;

    @Override
    public void handleIntent(Intent intent) {
        intent.setClass(context, CancelTopConversationService.class);
        context.startService(intent);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

}
