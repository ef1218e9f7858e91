/*
 * Exposes GetCountryCodeService through the router: init stores the context and handleIntent
 * enqueues the intent as work for that service under its job id.
 */
package com.syralia.login.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.router.service.IService;

@Route(path = "/Login/GetCountryCodeService")
public class CountryCodeServiceProvider  implements IService {

    private Context context;

    @Override
    public void handleIntent(Intent intent) {
        // init must have run first, since context is null until then.
        JobIntentService.enqueueWork(context, GetCountryCodeService.class, GetCountryCodeService.JOB_ID, intent);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
