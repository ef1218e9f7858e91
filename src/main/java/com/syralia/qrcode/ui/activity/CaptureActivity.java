/*
 * Scan screen reachable by its router path that closes itself after a scan and on two event codes.
 * Each subscriber checks the message code and finishes only when it matches; any other code is
 * ignored.
 */
package com.syralia.qrcode.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.comp.qrcode.ui.activity.BaseCaptureActivity;
import com.syralia.lib.base.icon.EventBusHelper.EventMessage;

import org.greenrobot.eventbus.Subscribe;

@Route(path = "/QRCode/CaptureActivity")
public class CaptureActivity extends BaseCaptureActivity {

    @Override
    public boolean shouldFinishAfterScan() {
        // Tells the base capture screen to close once a scan completes.
        return true;
    }

    @Subscribe
    public void onDecodeSuccess(EventMessage message) {
        // Only code 9001 finishes here; every other event message passes through untouched.
        if (message.code != 9001) {
            return;
        }
        finish();
    }

    @Subscribe
    public void onDecodeFail(EventMessage message) {
        // Only code 9002 finishes here; other codes return without action.
        if (message.code != 9002) {
            return;
        }
        finish();
    }

}
