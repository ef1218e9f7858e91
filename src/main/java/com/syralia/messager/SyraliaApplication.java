/*
 * Application object that wires app-wide behaviour at startup: onCreate registers it on the event
 * bus, initializes media, records the screen density and installs a foreground/background
 * listener. Every @Subscribe method takes the same EventMessage type, so each one receives every
 * posted message and filters on its integer code before casting data to the type that code
 * carries. Foreground switches release the offline call player, resume a pending call, start the
 * clipboard watcher, broadcast a foreground action and, with a valid token, ask the push service
 * for its status. Background switches broadcast and swap the launcher icon. getResources pins font
 * scale to 1 and density to the value captured at startup.
 */
package com.syralia.messager;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.syralia.base.AppEnvironment;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AccountState;
import com.syralia.base.storage.OfflineCallManager;
import com.syralia.base.util.AppStateTracker;
import com.syralia.callshow.helper.CallShowHelper;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.CallShow;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.icon.LauncherIconManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.push.bean.PassThroughMessage;
import com.syralia.contact.service.ClipboardSecretWatcher;
import com.syralia.lib_agency.method.AgencyRouter;
import com.syralia.login.repository.SplashManager;
import com.syralia.message.utils.MessageUtils;
import com.syralia.messager.dispatch.DealResponseDataHelper;
import com.syralia.messager.setup.MediaInitializer;
import com.syralia.remote.bean.Envelope;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.receiver.DebugModeSyncReceiver;
import com.syralia.router.navigation.RouteNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SyraliaApplication extends  BaseApplication {
    private final static String TAG = "SyraliaApplication";
    /**
     * Density captured in onCreate. While it is 0, getResources leaves densityDpi as the system
     * set it.
     */
    private int screenDensity = 0;
    /** reads a copied secret room key while the app is in front */
    private ClipboardSecretWatcher clipboardWatcher;


    public static SyraliaApplication getSyraliaApplication() {
        return (SyraliaApplication)instance;
    }
    
    @Override
    public Resources getResources() {
        final Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        // Before onCreate sets screenDensity, any real densityDpi differs from 0, so the
        // configuration is rewritten on each call with only fontScale forced to 1. After that, it
        // is rewritten only when the system font scale or density drifts from the pinned values.
        if(configuration.fontScale != 1 || configuration.densityDpi != screenDensity){
            configuration.fontScale=  1;
            if (screenDensity != 0) {
                configuration.densityDpi = screenDensity;
            }
            // updateConfiguration changes the Resources object in place, so the returned res
            // already carries the pinned values.
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }

    @Subscribe
    public void handleWebSocket(EventBusHelper.EventMessage eventMessage) {
        // Code 1 carries a websocket Envelope. Other codes are ignored because every bus message
        // reaches this method.
        if ( eventMessage.code != 1 ) return;
        DealResponseDataHelper.handleAndDispatch((Envelope) eventMessage.data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveVideoOrVoiceCallEvent(EventBusHelper.EventMessage eventMessage) {
        int eventType = eventMessage.code;
        // Codes 8005 and 8006 close any open camera screens; this handler runs on the main thread.
        if(eventType == 8006 || eventType == 8005) {
            MediaInitializer.finishCameraActivities();
        }
    }

    @Subscribe
    public void onReceivePassThroughMessage(EventBusHelper.EventMessage eventMessage) {
        if (eventMessage.code != 999999) {
            return;
        }
        PassThroughMessage data = (PassThroughMessage) eventMessage.data;
        if (data != null) {
            LogUtils.logDebug("[离线音视频流程]收到透传消息："+ JsonUtils.toJson(data));
            // A check type of 1 only updates the message count for the message's channel type. Any
            // other pass-through message goes to the offline call manager.
            if (data.getCheckData() != null && 1 == data.getCheckData().getCheckType()) {
                AgencyRouter.setMessageCount(data.getChannelType());
            } else {
                String audioFilePath = null;
                // The sender's user id is looked up for a call show. When one exists, its audio
                // path is handed to the offline call manager; otherwise null is passed.
                CallShow callShow = CallShowHelper.getInstance().findCallShowForUser(String.valueOf(data.getUserId()));
                if (callShow != null) {
                    android.util.Log.d(TAG, String.format("callshow: 离线音频地址 = %s,id = %d", callShow.getAudioFilePath(), data.getUserId()));
                    audioFilePath = callShow.getAudioFilePath();
                }
                OfflineCallManager.getInstance().onPassThroughMessage(data,audioFilePath);

            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The @Subscribe handlers below (websocket envelopes, pass-through pushes, notification taps) need the bus.
        EventBusHelper.register(this);
        // Media setup is told whether this is a non-production environment.
        MediaInitializer.init(this, AppEnvironment.isNonProductionEnv());
        // Captured once here so that getResources pins densityDpi from now on.
        screenDensity = (int)DensityUtil.getDensity(this);
        // Created before the state listener is registered so that onForeground can start it.
        clipboardWatcher = new ClipboardSecretWatcher(this);
        AppStateTracker.registerStateListener(this,new AppStateTracker.AppStateListener(){

            @Override
            public void onForeground() {
                android.util.Log.d(TAG,"appTurnIntoForeground: ");
                // The call player is released before the pending call resumes.
                OfflineCallManager.getInstance().releaseCallPlayer();
                OfflineCallManager.getInstance().resumePendingCall();
                clipboardWatcher.start();
                SyraliaApplication.this.sendBroadcast(new Intent("com.syralia.messager.action.APP_ON_FOREGROUND"));
                RouteNavigator.sendSyncNotificationConfig(true);

                // The status check runs only with a valid token. A RemoteException is printed, and
                // the foreground handling still finishes.
                if (AccountState.hasValidToken()) {
                    try {
                        LogUtils.logDebug("[Check Status]触发场景：应用切回到前台");
                        PushServiceManager.getInstance().checkStatus();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onBackground() {
                android.util.Log.d(TAG,"appTurnIntoBackGround: ");
                SyraliaApplication.this.sendBroadcast(new Intent("com.syralia.messager.action.APP_ON_BACKGROUND"));
                // The launcher entry is swapped while no screen of the app shows.
                LauncherIconManager.applyIconSwitch(SyraliaApplication.this);
            }
        });
    }

    /**
     * Code 46 carries the splash version of the app settings; the splash is fetched for the
     * next start.
     */
    @Subscribe
    public void onSplashVersion(EventBusHelper.EventMessage eventMessage) {
        // The data is cast to Long, so a message with code 46 must carry a Long.
        if (46 != eventMessage.code) return;
        SplashManager.fetchSplashConfig((Long) eventMessage.data);
    }

    @Subscribe
    public void onDebugModeSync(EventBusHelper.EventMessage eventMessage) {
        if (85 != eventMessage.code) return;
        // Code 85 carries a Boolean, which is handed to the receiver's sync together with this
        // context.
        Boolean debug = (Boolean)eventMessage.data;
        DebugModeSyncReceiver.syncDebugMode(this, debug);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProgress(EventBusHelper.EventMessage eventMessage) {
        // Code 2032 carries a message id as a String. It is enqueued for collection with false and
        // -1L as the first two arguments.
        if (eventMessage.code == 2032) {
            String messageId = (String) eventMessage.data;
            MessageUtils.enqueueCollect(false, -1L, messageId);
        }
    }

    /**
     * 点击Notification 消息时处理
     */
    @Subscribe
    public void onNotificationClickAction(EventBusHelper.EventMessage eventMessage) {
        if (eventMessage.code != 999998) return;
        Object object = eventMessage.data;
        if ( object != null ) {
            Uri uri = Uri.parse(object.toString().replaceAll("\"",""));
            RouteNavigator.openMainWithUri(0,uri);
        } else {
            // A null payload opens the default card, the same fallback NotifyClickActivity uses.
            RouteNavigator.openMainWithCard(0,0);
        }
    }
}
