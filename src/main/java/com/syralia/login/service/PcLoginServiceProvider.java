/*
 * Exposes PcLoginService through the router: handleIntent retargets the incoming intent at that
 * service, keeping extras such as CONTENT, and starts it with the context saved by init, which
 * must run first.
 */
package com.syralia.login.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.router.service.IService;

@Route(path = "/Login/PcLoginService")
public class PcLoginServiceProvider  implements IService {

    private Context context;

    @Override
    public void handleIntent(Intent intent) {
        intent.setClass(context, PcLoginService.class);
        context.startService(intent);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
