/*
 * Requests an open-platform authorization URL and opens it in the in-app browser. authorize builds
 * a JSON body from the current UserInfo and posts it through OpenApiService on an IO thread. The
 * reply is handled on the main thread, composed with the provider's bindUntilDestroy transformer.
 * A code of 0 opens BrowserActivity with the returned URL before reporting. Any other code, or -1
 * for a failed request, only reaches the callback.
 */
package com.syralia.login.openapi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.syralia.base.account.UserInfo;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.web.ui.activity.BrowserActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

/**
 * 开放平台授权处理器
 */
public class OpenApiAuthorizer {

    private OpenApiService openApiService = OpenApiServiceProvider.getService();

    private Activity activity;

    private RxLifeCycleProvider loginApi;


    public OpenApiAuthorizer(RxLifeCycleProvider loginApi, Activity activity) {
        this.activity = activity;
        this.loginApi = loginApi;
    }



    /**
     * Starts BrowserActivity with the URL, an empty title and two extras taken from UserInfo.
     */
    private void openBrowser(String redirectUrl) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("URL", redirectUrl);
        intent.putExtra("TITLE", "");
        intent.putExtra("SDK_EXTRA_CLIENT_ID", UserInfo.getInstance().getUserId());
        intent.putExtra("SDK_EXTRA_ACCESS_CODE", UserInfo.getInstance().getNickname());
        activity.startActivity(intent);
    }

    /**
     * 开始授权
     * @param callback 授权结果回调
     */
    public void authorize(OpenApiAuthCallback callback) {
        String clientId = UserInfo.getInstance().getUserId();
        String lang = UserInfo.getInstance().getNickname();
        String state = UserInfo.getInstance().getAccount();
        JsonObject jo = new JsonObject();
        jo.addProperty("clientId", clientId);
        jo.addProperty("lang", lang);
        // state is sent only when the account is non-empty. Otherwise the key is left out.
        if (!TextUtils.isEmpty(state)) {
            jo.addProperty("state", state);
        }
        RequestBody body = RequestBodyFactory.jsonBody(jo.toString());
        openApiService.getAuthUrl(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(loginApi.bindUntilDestroy())
                .subscribe(
                        result -> {
                            if (result.getCode() == 0) {
                                openBrowser(result.getData());
                                // The browser is started before the callback runs, so the callback
                                // sees code 0 after the page has already been launched.
                                callback.onResult(result.getCode());
                            } else {
                                callback.onResult(result.getCode());
                            }
                        },
                        e -> {
                            // A failed request has no server code, so -1 is reported, which
                            // callers can tell apart from the success code 0.
                            callback.onResult(-1);
                        }
                );
    }
}
