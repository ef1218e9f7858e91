package com.syralia.web.util;

import android.webkit.JavascriptInterface;

/**
 * What a page may change in the browser's frame; the browser screen implements it.
 */
public abstract class UIStyleJSBridge {

    @JavascriptInterface
    public abstract void hideNavigationBar();

    @JavascriptInterface
    public abstract void quitWebView();

    /** 1 hides the share button. */
    @JavascriptInterface
    public abstract void setShareButtonHidden(int hideShare);
}
