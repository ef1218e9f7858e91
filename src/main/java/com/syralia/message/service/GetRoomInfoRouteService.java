/*
 * Router service at /Message/GetRoomInfoService; handleIntent sends the intent on to
 * GetRoomInfoService with the context kept by init, so init must come first.
 */
package com.syralia.message.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.router.service.IService;

@Route(path = "/Message/GetRoomInfoService")
public class GetRoomInfoRouteService implements IService {

    private Context context;

    @Override
    public void handleIntent(Intent intent) {
        intent.setClass(context, GetRoomInfoService.class);
        context.startService(intent);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
