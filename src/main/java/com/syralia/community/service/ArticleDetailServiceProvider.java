/*
 * Route-registered service entry that retargets any intent it is given to GetArticleDetailService
 * and starts that service with the context stored by init.
 */
package com.syralia.community.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.router.service.IService;

@Route(path = "/Community/GetArticleDetailService")
public class ArticleDetailServiceProvider implements IService {
    private Context context;

    @Override
    public void handleIntent(Intent intent) {
        // init must run before handleIntent, since the context is null until then; the intent is
        // changed in place, so its ID and MESSAGE extras travel with it.
        intent.setClass(context, GetArticleDetailService.class);
        context.startService(intent);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
