/*
 * Performs app startup when the application's onCreate is passed on here. In the main process it
 * turns on Stetho, then sets up preferences, the per-user database and the API client, in that
 * order, because the database name needs the user id read from preferences. Analytics setup and
 * push token handling run in every process.
 */
package com.syralia.base.delegate;

import android.app.Application;
import android.content.Context;

import com.facebook.stetho.Stetho;
import com.syralia.base.AppEnvironment;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.PushHelper;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.AppForegroundHelper;
import com.syralia.network.api.ApiClient;
import com.syralia.network.interceptor.ApiInterceptor;
import app.analytics.umeng.UmengInitializer;

/**
 * @desc 应用启动配置
 */

public class SyraliaApplicationDelegate implements ApplicationDelegate {

    /**
     * The context argument is not used.
     */
    public SyraliaApplicationDelegate(Context context) {

    }

    /**
     * Empty, so no startup work happens before onCreate.
     */
    @Override
    public void attachBaseContext(Context context) {

    }

    private void initUserManager(Application application) {
        AppPreferences.getInstance().init(application);
    }

    private void initDatabase(Application application) {
        // The file name is the stored current user id plus _syralia.db, so each user gets a
        // separate database; for example, id 42 gives 42_syralia.db.
        String dbName = AppPreferences.getInstance().getNowUserId() + "_syralia.db";
        DatabaseManager.getInstance().initDatabase(application, dbName);
    }

    private void initNetwork(Application application) {
        // The second argument is true unless AppEnvironment.appEnv equals 3; both interceptors are
        // passed to the client here.
        ApiClient.INSTANCE.init(ServerConfig.INSTANCE.getCurrentApiUrl(), AppEnvironment.appEnv != 3, new RequestHeadInterceptor(), new ApiInterceptor());
    }

    private void initLogger(Application application) {
        UmengInitializer.init(application);
    }

    @Override
    public void onCreate(Application application) {
        // Secondary processes skip Stetho and the preferences, database and network setup.
        if (AppForegroundHelper.isMainProcess(application)) {
            Stetho.initializeWithDefaults(application);
            initUserManager(application);
            initDatabase(application);
            initNetwork(application);
        }

        initLogger(application);

        // clearPush runs before registerTokenListener, both on the helper returned for this
        // application.
        PushHelper.getInstance(application).clearPush();
        PushHelper.getInstance(application).registerTokenListener();
    }

    /**
     * Empty; nothing is torn down here.
     */
    @Override
    public void onTerminate(Application application) {

    }
}
