/*
 * Forwards intents routed to this path to GetSourceFileService. init keeps the Context, and
 * handleIntent retargets the incoming intent, extras included, and starts that service with it, so
 * init must run first.
 */
package com.syralia.community.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.router.service.IService;

@Route(path = "/Community/AddWaterMarkService")
public class AddWaterMarkRouter implements IService {

    private Context context;

    @Override
    public void handleIntent(Intent intent) {
        intent.setClass(context, GetSourceFileService.class);
        context.startService(intent);
    }


    @Override
    public void init(Context context) {
        this.context = context;
    }
}
