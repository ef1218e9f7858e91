/*
 * Application entry point that records itself as the process-wide instance and context, runs the
 * delegate, then starts routing, logging, the event bus, the Facebook SDK and the Rx error
 * handler. The delegate is built in attachBaseContext, which the platform calls before onCreate,
 * so onCreate can use it. A lifecycle callback keeps a weak reference to the resumed activity, and
 * getTopActivity hands it out.
 */
package com.syralia.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.syralia.base.delegate.ApplicationDelegate;
import com.syralia.base.delegate.SyraliaApplicationDelegate;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.comp.base.f.AppContext;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.ref.WeakReference;

public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";
    protected static BaseApplication instance;
    protected static Context appContext;

    private ApplicationDelegate delegate;

    /**
     * Sets the statics at construction; the context they return gets its base only once
     * attachBaseContext has run.
     */
    public BaseApplication() {
        super();
        instance = this;
        appContext = this;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Weak, so a finished activity can still be collected; null before the first resume.
     */
    private static WeakReference<Activity> topActivityRef;

    /**
     * Returns null between an activity's pause and the next resume, and after the referenced
     * activity has been collected.
     */
    public static Activity getTopActivity() {
        if (null != topActivityRef && topActivityRef.get() != null) {
            LogUtils.logDebug("getTopActivity: " + topActivityRef.get().getLocalClassName());
            return topActivityRef.get();
        }
        return null;
    }

    private void initSdks() {
        ARouter.openLog();     // 打印日志
        ARouter.openDebug();   // 开启调试模式
        // Registers the generated route tables by name, as the arouter-register plugin does; the dex
        // scan in init finds none where the app runs on the JVM (Robolectric).
        try {
            java.lang.reflect.Method register = com.alibaba.android.arouter.core.LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            // Tries three table kinds for each of two modules, six class names in all.
            for (String module : new String[]{"arouterapi", "app"}) {
                for (String kind : new String[]{"Root", "Providers", "Interceptors"}) {
                    String table = "com.alibaba.android.arouter.routes.ARouter$$" + kind + "$$" + module;
                    try {
                        Class.forName(table);
                    } catch (ClassNotFoundException absent) {
                        continue; // a module without routes of this kind (no @Interceptor here) has no table
                    }
                    // register is static, so invoke gets a null receiver.
                    register.invoke(null, table);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Any reflection failure stops startup instead of leaving routes unregistered.
            throw new IllegalStateException("ARouter route registration failed", e);
        }
        // Runs after the tables are registered, so ARouter starts with them in place.
        ARouter.init(this);

        // The first read of appEnv loads AppEnvironment, which reads APP_STATUS through
        // getAppContext. Verbose logging is on in every environment except 3.
        LogUtils.initLogger(AppEnvironment.appEnv != 3, SyraliaStorage.getUniversalLogDirectory().getAbsolutePath());
        EventBusHelper.init(this);
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
        // Rx errors that no subscriber can receive are printed instead of reaching RxJava's
        // default handling.
        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
    }

    private void registerLifecycleCallbacks() {
        // activity的生命周期回调
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.logDebug("onActivityResumed: " + activity.getLocalClassName());
                if (null != topActivityRef) {
                    topActivityRef.clear();
                }

                // The latest resumed activity replaces the old reference.
                topActivityRef = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.logDebug("onActivityPaused: " + activity.getLocalClassName());
                if (null == topActivityRef || null == topActivityRef.get()) return;
                // Clears the reference only when the paused activity is the one held, so a pause
                // that arrives after another activity's resume leaves the newer one in place.
                if (null != topActivityRef && topActivityRef.get() == activity) {
                    topActivityRef.clear();
                }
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
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before the delegate is built, so classes from secondary dex files
        // can load.
        MultiDex.install(this);
        delegate = new SyraliaApplicationDelegate(base);
        delegate.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        delegate.onCreate(this);
        AppContext.setContext(this);
        initSdks();
        registerLifecycleCallbacks();
    }
}
