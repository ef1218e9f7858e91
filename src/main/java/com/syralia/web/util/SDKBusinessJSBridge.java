package com.syralia.web.util;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.syralia.base.account.UserInfo;
import com.syralia.base.bean.QueryResult;
import com.syralia.web.model.WebModel;

/**
 * The OpenAPI authorisation page's link to the app. The page asks for the operate token, then
 * hands back the access code (or an error); the sign-in screen that opened the browser reads it
 * from UserInfo when it resumes.
 */
public class SDKBusinessJSBridge {
    private final Activity activity;
    private final Handler handler;

    public SDKBusinessJSBridge(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @JavascriptInterface
    public String getOperateToken() {
        QueryResult<String> result = new WebModel().getOperateToken().blockingFirst();
        return result.isSuccess() ? result.getData() : "";
    }

    @JavascriptInterface
    public void authorizeSuccess(String accessCode) {
        UserInfo.getInstance().setAvatarUrl(accessCode);
        activity.finish();
    }

    @JavascriptInterface
    public void authorizeFailed(String errorMessage) {
        UserInfo.getInstance().setToken(errorMessage);
        activity.finish();
    }

    @JavascriptInterface
    public void setTitle(String title) {
        handler.obtainMessage(33, title).sendToTarget();
    }
}
