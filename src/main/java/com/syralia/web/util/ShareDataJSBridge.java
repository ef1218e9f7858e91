package com.syralia.web.util;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.URLMessage;

/**
 * Lets a page set the card that "share" sends for it (title, description, url, image), in place
 * of the one read off the page.
 */
public class ShareDataJSBridge {
    private final Handler handler;

    public ShareDataJSBridge(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void setShareData(String json) {
        URLMessage urlMessage = JsonUtils.fromJson(json, URLMessage.class);
        if (urlMessage != null) {
            handler.obtainMessage(2011, urlMessage).sendToTarget();
        }
    }
}
