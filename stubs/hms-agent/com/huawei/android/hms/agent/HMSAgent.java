/*
 * Stand-in for the Huawei HMS Agent (com.huawei.android.hms.agent), not served here. Connecting
 * and the push calls answer 0 when Huawei Mobile Services (com.huawei.hwid) is installed and a
 * failure code otherwise. No push message arrives by itself.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    /** Answered when HMS is not installed or HMSAgent.init was not called. */
    public static final int HMS_NOT_AVAILABLE = -1001;
    private static Application application;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        application = app;
        return app != null;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) handler.onConnect(code());
    }

    static int code() {
        if (application == null) return HMS_NOT_AVAILABLE;
        try {
            application.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return HMS_NOT_AVAILABLE;
        }
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) handler.onResult(code());
        }

        public static void getPushState(GetPushStateHandler handler) {
            if (handler != null) handler.onResult(code());
        }
    }
}
