package com.syralia.web.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;

import java.util.Locale;

/**
 * Tells a web page about the app: its version, the language and the signed-in user id.
 */
public class AppInfoJSBridge {

    @JavascriptInterface
    public String getAppInfo() {
        Context context = BaseApplication.getAppContext();
        JsonObject info = new JsonObject();
        try {
            info.addProperty("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            info.addProperty("version", "");
        }
        info.addProperty("language", Locale.getDefault().getLanguage());
        info.addProperty("userId", AppPreferences.getInstance().getNowUserId());
        return info.toString();
    }
}
