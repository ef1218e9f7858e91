package com.syralia.messager.setup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.syralia.base.view.ToastUtils;
import com.syralia.media.core.MediaConfig;
import com.syralia.media.core.MediaSdk;
import com.syralia.media.core.MessageListener;
import com.syralia.photoeditor.utils.MediaImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the media components at start and keeps the open camera screens, so that an incoming
 * call (bus codes 8005 / 8006) can close them.
 */
public class MediaInitializer {

    private static final String CAMERA_PACKAGE = "com.syralia.camera.";
    private static final List<Activity> cameraActivities = new ArrayList<>();

    public static void init(Application application, boolean debug) {
        MediaSdk.INSTANCE.init(application, application.getPackageName() + ".fileprovider", debug);
        // the media screens load their pictures through the image loader
        MediaConfig.INSTANCE.setGlobalListener(new MediaImageLoader());
        // the media screens' messages (a failed download or cut) show as the app's toasts
        MediaConfig.INSTANCE.setCallback(new MessageListener() {
            @Override
            public void showMessage(String text) {
                ToastUtils.show(text);
            }

            @Override
            public void showMessageRes(int resId) {
                ToastUtils.show(resId);
            }
        });
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity.getClass().getName().startsWith(CAMERA_PACKAGE)) {
                    cameraActivities.add(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                cameraActivities.remove(activity);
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
        });
    }

    public static void finishCameraActivities() {
        for (Activity activity : new ArrayList<>(cameraActivities)) {
            activity.finish();
        }
    }
}
