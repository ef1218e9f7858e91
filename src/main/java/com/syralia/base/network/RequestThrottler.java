/*
 * Rejects a request if any call, under any tag, came within the last second, or if the tag's count
 * for today has reached limit. Counts and times are stored per tag in AppPreferences.
 */
package com.syralia.base.network;

import android.os.Handler;

import com.syralia.base.R;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.ClockSync;
import com.syralia.base.util.DateTimeUtils;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;

/**
 * 对频繁请求做拦截，1秒最多一次
 */
public class RequestThrottler {

    private static volatile boolean throttled = false;

    public static synchronized boolean isRateLimited(String tag, int limit) {

        // 1秒最多一次
        if (throttled) {
            LoadingDialog.dismissLoading();
            return true;
        }
        throttled = true;
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        new Handler().postDelayed(() -> throttled = false, 1000);

        // 按天限速，超过计数限制就提示并返回true
        int requestCount = AppPreferences.getInstance().getApiRequestCount(tag);
        if(DateTimeUtils.isSameDay(AppPreferences.getInstance().getApiRequestTime(tag))) {
            // With limit 3, the fourth call on the same day shows the busy message and returns
            // true.
            if(requestCount >= limit) {
                LoadingDialog.dismissLoading();
                ToastUtils.show(R.string.error_service_busy);
                return true;
            }
        } else {
            // 重置计数
            requestCount = 0;
        }

        // 计数并记录时间
        AppPreferences.getInstance().setApiRequestCount(tag, ++requestCount);
        AppPreferences.getInstance().setApiRequestTime(tag, ClockSync.getInstance().now());

        return false;
    }
}
