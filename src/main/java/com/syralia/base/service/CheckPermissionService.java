/*
 * Polls every half second on a background thread to check whether external-storage read permission
 * is still granted. Once it is not, it sends the current top activity to the login route and stops
 * polling. start2 and stop drive the service, and the running flag shared with the thread gates
 * both thread creation and the loop.
 */
package com.syralia.base.service;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.syralia.base.BaseApplication;
import com.syralia.router.navigation.RouteNavigator;

import java.util.concurrent.atomic.AtomicBoolean;

public class CheckPermissionService extends Service implements Runnable {

    public static final int ACTION_START = 0;
    public static final int ACTION_STOP = -1;

    /**
     * The AtomicBoolean makes writes from the service callbacks visible to the polling thread.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    private Thread thread;


    public static void start2(Activity activity, int action) {

        Intent intent = new Intent(activity, CheckPermissionService.class);
        intent.putExtra("action", action);
        activity.startService(intent);
    }


    public static void stop(Activity activity) {

        Intent intent = new Intent(activity, CheckPermissionService.class);
        activity.stopService(intent);

    }

    public CheckPermissionService() {
    }

    @Override
    public void onStart(Intent intent, int startId) {

        // A missing extra defaults to ACTION_STOP, so an intent without one stops the service.
        int action = intent.getIntExtra("action", ACTION_STOP);

        // The running check keeps repeated start requests from spawning a second polling thread.
        if (action == ACTION_START && !running.get()) {

            running.set(true);
            thread = new Thread(this);
            thread.start();
        }

        if (action == ACTION_STOP) {

            running.set(false);
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.onStart(intent, startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onDestroy() {
        // Clearing the flag lets the loop end at its next check once the service is destroyed.
        running.set(false);
        super.onDestroy();
    }

    @Override
    public void run() {

        while (running.get()) {

            try {

                Thread.sleep(500);

            } catch (InterruptedException e) {

                e.printStackTrace();
            }

            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {

                if (BaseApplication.getTopActivity() != null) {

                    RouteNavigator.exitToLogin(BaseApplication.getTopActivity(), false);
                }
                // Polling ends after the first denial, so exitToLogin runs at most once per
                // started thread.
                running.set(false);
            }
        }
    }


}
