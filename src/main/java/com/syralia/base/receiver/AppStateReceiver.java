/*
 * Turns two app-wide broadcast actions into foreground and background callbacks. register builds
 * one filter for both actions and attaches any given receiver to a context, and onReceive routes
 * each matching action to the subclass hook.
 */
package com.syralia.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

/**
 * <p> 应用后台，切换前台通知
 */
public abstract class AppStateReceiver extends BroadcastReceiver {

    /**
     * onReceive matches these strings exactly, so a sender must use these constants for either
     * hook to fire.
     */
    public static final String FOREGROUND_ACTION = "com.syralia.messager.action.APP_ON_FOREGROUND";
    public static final String BACKGROUND_ACTION = "com.syralia.messager.action.APP_ON_BACKGROUND";


    public static void register(Context context, BroadcastReceiver receiver) {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FOREGROUND_ACTION);
        intentFilter.addAction(BACKGROUND_ACTION);
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * 应用即将切换前台
     */
    protected abstract void onForeground();


    /**
     * 应用即将切换后台
     */
    protected abstract void onBackground();


    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent or an empty action is ignored, and any other action matches neither case
        // and is dropped.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {

            switch (intent.getAction()) {

                case FOREGROUND_ACTION:

                    onForeground();
                    break;

                case BACKGROUND_ACTION:

                    onBackground();
                    break;
            }
        }
    }
}
