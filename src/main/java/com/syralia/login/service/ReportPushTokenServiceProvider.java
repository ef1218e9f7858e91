/*
 * Exposes ReportPushTokenService through the router: handleIntent points the given intent at that
 * service and starts it with the context stored by init, so init has to run before any intent is
 * handled.
 */
package com.syralia.login.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.router.service.IService;

@Route(path = "/Login/ReportPushTokenService")
public class ReportPushTokenServiceProvider  implements IService {

    private Context context;

    @Override
    public void handleIntent(Intent intent) {
        intent.setClass(context, ReportPushTokenService.class);
        context.startService(intent);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
