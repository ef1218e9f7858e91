/*
 * Forwards a caller's intent to FollowOfficialAccountService by retargeting the intent's class and
 * starting the service. init must run first, because handleIntent uses the stored context.
 */
package com.syralia.contact.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.router.service.IService;

/**
 * 后台关注或取消公众号
 */
@Route(path = "/Contact/FollowOfficialAccountService")
public class FollowOfficialAccountRouteProvider implements IService {

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void handleIntent(Intent intent) {
        intent.setClass(context, FollowOfficialAccountService.class);
        context.startService(intent);
    }
}
