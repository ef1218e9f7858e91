/*
 * Decides whether the app is in the foreground by counting activities that are started but not yet
 * stopped, through callbacks registered on the Application. When the count goes from 0 to 1, the
 * static state becomes foreground; when it falls back to 0, the state becomes background, and the
 * listener is called on both transitions. Counting begins at registration, so the listener should
 * be registered before any activity starts, which keeps starts and stops paired.
 */
package com.syralia.base.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.syralia.base.BaseApplication;

public class AppStateTracker {

    private static final String TAG = "AppStateTracker";

    public static final int STATE_FOREGROUND = 0;
    public static final int STATE_BACKGROUND = 1;

    private static int state = STATE_FOREGROUND;

    /**
     * Set to true by the first counted start and never reset, so every later 0-to-1 transition
     * calls onForeground.
     */
    private static boolean isFirstLaunch = false;

    public static int getState() {
        return state;
    }

    public interface AppStateListener {
        void onForeground();

        void onBackground();
    }

    public static void registerStateListener(Application application, AppStateListener listener) {
        // The ignored name is read once here and matched case-insensitively against
        // getLocalClassName() in both start and stop, so that activity never moves the count.
        String ignoredActivity = BrowserUtils.getIgnoredActivityName(BaseApplication.getAppContext());
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            private int startedCount = 0;

            @Override
            public void onActivityStarted(Activity activity) {
                if (!TextUtils.isEmpty(ignoredActivity) && ignoredActivity.equalsIgnoreCase(activity.getLocalClassName())) {
                    // 忽略该 activity 的启动，不计入 startedCount
                    return;
                }
                if (startedCount == 0) {
                    state = STATE_FOREGROUND;
                    if (!isFirstLaunch) {
                        // 当首个 Activity 启动的时候，我们不需要触发 onForeground()
                        // 因为冷启动没有从 background -> foreground
                        isFirstLaunch = true;
                    } else {
                        listener.onForeground();
                    }
                }
                startedCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (!TextUtils.isEmpty(ignoredActivity) && ignoredActivity.equalsIgnoreCase(activity.getLocalClassName())) {
                    // 忽略该 activity 的停止，不计入 startedCount
                    return;
                }
                // Trace: A starts (0 to 1), B starts (2), A stops (1), B stops (0, background,
                // onBackground); a later start of A goes from 0 to 1 and calls onForeground.
                startedCount--;
                if (startedCount == 0) {
                    state = STATE_BACKGROUND;
                    listener.onBackground();
                }
            }
        });
    }

    /**
     * Empty implementations, so the anonymous subclass above overrides only the start and stop
     * callbacks.
     */
    private static class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

}
