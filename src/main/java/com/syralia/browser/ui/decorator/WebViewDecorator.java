package com.syralia.browser.ui.decorator;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * Base for helpers that add behaviour to a WebView the host activity owns. component stays null
 * until setComponent is called.
 */
public abstract class WebViewDecorator {

    protected final Activity activity;

    protected WebView component;

    public WebViewDecorator(Activity activity) {
        this.activity = activity;
    }

    public void setComponent(WebView component) {
        this.component = component;
    }

    public Context getContext() {
        return activity;
    }
}
