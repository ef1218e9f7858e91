/*
 * Stand-in for the vivo push SDK (com.vivo.push), not served here. Push is supported on vivo
 * devices only; registration there answers a token made on this device (kept in its
 * SharedPreferences). No push message arrives by itself.
 */
package com.vivo.push.ups;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.push.PushClient;

import java.util.UUID;

public class VUpsManager {
    private static final VUpsManager INSTANCE = new VUpsManager();
    private static final int CODE_UNSUPPORTED = 1;

    public static VUpsManager getInstance() {
        return INSTANCE;
    }

    public void turnOnPush(Context context, UPSTurnCallback callback) {
        if (callback != null) {
            callback.onResult(new CodeResult(PushClient.getInstance(context).isSupport() ? 0 : CODE_UNSUPPORTED));
        }
    }

    public void registerToken(Context context, String appId, String appKey, String appSecret, UPSRegisterCallback callback) {
        if (callback == null) return;
        if (context == null || !PushClient.getInstance(context).isSupport()) {
            callback.onResult(new TokenResult(CODE_UNSUPPORTED, null));
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
        String token = prefs.getString("token_" + appId, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token_" + appId, token).apply();
        }
        callback.onResult(new TokenResult(0, token));
    }
}
