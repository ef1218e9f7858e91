package com.syralia.webrtc.activity;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.router.service.IActivity;

/**
 * Registered under this path so the router can resolve the call screen class by name (the call
 * notification opens it).
 */
@Route(path = "/WebRTC/WebRtcCallActivityClass")
public class WebRtcCallActivityRoute implements IActivity {
    @Override
    public Class getActivityClass() {
        return WebRtcCallActivity.class;
    }

    @Override
    public void init(Context context) {
    }
}
