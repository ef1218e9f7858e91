package com.syralia.base.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.syralia.base.BaseApplication;

/**
 * Short messages on screen. Every variant shows one toast with the application context; calls
 * from a worker thread are posted to the main thread. An empty text shows nothing.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private ToastUtils() {
    }

    public static void show(int resId) {
        showToastResWithDuration(BaseApplication.getAppContext(), resId, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text) {
        showToast(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(Context context, int resId) {
        showToastResWithDuration(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context app = context != null ? context.getApplicationContext() : BaseApplication.getAppContext();
        if (app == null) {
            app = context;
        }
        final Context target = app;
        Runnable r = () -> {
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(target, text, duration);
            current.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    public static void showToastResWithDuration(Context context, int resId, int duration) {
        Context c = context != null ? context : BaseApplication.getAppContext();
        showToast(c, c.getString(resId), duration);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showShort(CharSequence text) {
        show(text);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showMessageRes(int resId) {
        show(resId);
    }

    public static void showResText(int resId) {
        show(resId);
    }

    public static void showError(int resId) {
        show(resId);
    }

    public static void showWithContext(Context context, int resId) {
        showToast(context, resId);
    }
}
