/*
 * A router-registered entry that forwards intents to AddFriendByQRCodeService. init must run
 * before handleIntent, because handleIntent retargets the intent at the service class using the
 * stored context and then starts it.
 */
package com.syralia.mine.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.router.service.IService;

@Route(path = "/Mine/AddFriendByQRCodeService")
public class AddFriendByQRCodeServiceProvider implements IService {

    private Context context;

    @Override
    public void handleIntent(Intent intent) {
        intent.setClass(context, AddFriendByQRCodeService.class);
        context.startService(intent);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
