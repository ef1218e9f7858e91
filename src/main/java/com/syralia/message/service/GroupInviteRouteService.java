/*
 * Router service at /Message/GroupInviteService that starts GroupInviteService with the incoming
 * intent, relying on the context stored by a prior init call.
 */
package com.syralia.message.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.router.service.IService;

@Route(path = "/Message/GroupInviteService")
public class GroupInviteRouteService implements IService {
    private Context context;

    @Override
    public void handleIntent(Intent intent) {
        intent.setClass(context, GroupInviteService.class);
        context.startService(intent);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
