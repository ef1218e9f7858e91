package com.syralia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.syralia.base.BaseApplication;
import com.syralia.base.network.ServerConfig;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.testing.LocalServerScreens;
import com.syralia.web.ui.activity.BrowserActivity;
import com.syralia.web.util.UIStyleJSBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * RouteNavigator.openBrowser opens the in-app browser on a page of the app's web host (the
 * local server), with the page's JavaScript bridges; a page's quitWebView closes the browser.
 */
@Config(application = BaseApplication.class)
public class BrowserJobTest extends LocalServerScreens {

    @Test
    public void pageOpensWithItsBridgesAndQuitWebViewClosesTheBrowser() {
        ServerConfig.INSTANCE.setCurrentWebUrl(server.apiUrl());
        String page = ServerConfig.INSTANCE.getCurrentWebUrl() + "/inviterules";
        RouteNavigator.openBrowser(page);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        WebView webView = browser.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(page, shadow.getLastLoadedUrl());
        for (String bridge : new String[]{"java_obj", "AppInfoJSBridge", "OfficialJSBridge", "SDKBusinessJSBridge",
                "CommonJSBridge", "ShareDataJSBridge", "GreetingCardJSBridge"}) {
            assertNotNull(bridge, shadow.getJavascriptInterface(bridge));
        }
        ((UIStyleJSBridge) shadow.getJavascriptInterface("UIStyleJSBridge")).quitWebView();
        assertTrue(browser.isFinishing());
    }
}
