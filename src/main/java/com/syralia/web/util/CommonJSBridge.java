package com.syralia.web.util;

import android.webkit.JavascriptInterface;

import com.syralia.router.navigation.RouteNavigator;

/**
 * Plain actions a web page may ask of the app: open another page in the in-app browser.
 */
public class CommonJSBridge {

    @JavascriptInterface
    public void openUrl(String url, String title) {
        RouteNavigator.openBrowserWithTitle(url, title);
    }
}
