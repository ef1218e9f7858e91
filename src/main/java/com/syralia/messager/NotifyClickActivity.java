package com.syralia.messager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.push.bean.PassThroughMessage;
import com.syralia.router.navigation.RouteNavigator;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

public class NotifyClickActivity extends UmengNotifyClickActivity{
    private static String pushChannel = "友盟推送";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        UMessage msg = JsonUtils.fromJson(body, UMessage.class);
        // A failed parse of the body, an empty custom field, and a custom string that parses to
        // null all fall through to the default card below.
        if (msg != null && !TextUtils.isEmpty(msg.custom)) {
            PassThroughMessage passThroughMessage = JsonUtils.fromJson(msg.custom, PassThroughMessage.class);
            if (passThroughMessage != null) {
                RouteNavigator.openMainWithUri(0,Uri.parse("syralia://call/" + passThroughMessage.getId() ));
                return;
            }
        }
        // 设置点击跳转页面
        RouteNavigator.openMainWithCard(0,0);
    }

}
