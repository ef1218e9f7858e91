/*
 * Connects the app process to MessagePushService and forwards chat traffic across the process
 * boundary. The server address is fetched from the chat server API and saved in module
 * preferences; setupService then binds to the service and sends it a start command carrying an
 * action. Once connected, the MessageSender proxy is kept, messageReceiver is registered for
 * incoming envelopes, and a death recipient restarts the service if its process dies. Outgoing
 * messages and notices go through the proxy inside an Envelope. checkStatus re-runs setup when
 * anything is down, and shutdown unbinds and stops the service.
 */
package com.syralia.remote.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.QueryResult;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.AppForegroundHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.ServiceUtils;
import com.syralia.lib.message.bean.Notice;
import com.syralia.remote.MessageSender;
import com.syralia.remote.api.ChatServerApiHolder;
import com.syralia.remote.bean.Envelope;
import com.syralia.remote.listener.MessageReceiver;
import com.syralia.remote.service.MessagePushService;
import com.syralia.remote.util.ModulePreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class PushServiceManager {

    private static final String TAG = "PushServiceManager";

    private static volatile PushServiceManager instance;

    /**
     * Binder proxy to the service; it is null until onServiceConnected and again after binderDied
     * or unbinding, which is why every send checks it.
     */
    private MessageSender service;
    private String serverAddress;
    private String serverName;

    private boolean initialized = false;
    /**
     * True while a bindService call has succeeded and unbindService has not been called since; it
     * keeps setupService from binding twice.
     */
    private boolean serviceBound = false;
    private boolean enabled = false;
    private Disposable pendingConfigRequest;

    private PushServiceManager() {
    }

    public static PushServiceManager getInstance() {
        if (instance == null) {
            synchronized (PushServiceManager.class) {
                if (instance == null) {
                    instance = new PushServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs when the service process dies: the proxy is dropped and setupService restarts the
     * service. serviceBound stays true, so no new bind is made; the existing BIND_AUTO_CREATE
     * binding reconnects when the service is recreated.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtils.logDebug("binderDied: ");
            if (service != null) {
                service.asBinder().unlinkToDeath(this, 0);
                service = null;
            }
            setupService(null);
        }
    };

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d(TAG, "onServiceConnected: ");

            // Sends the init command through startService before the proxy is stored; serviceBound
            // is already true at this point, so setupService does not bind again.
            setupService("ACTION_INIT_WEB_SOCKET_CONNECTION");

            service = MessageSender.Stub.asInterface(binder);
            try {
                // register and linkToDeath share one try block, so a failed register also skips
                // linking the death recipient.
                service.register(messageReceiver);
                service.asBinder().linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; the proxy is cleared by the death recipient, not here.
            Log.d(TAG, "onServiceDisconnected: ");
        }
    };

    public MessageReceiver messageReceiver = new MessageReceiver.MessageReceiverStub() {
        @Override
        public void onMessageReceived(Envelope message) throws RemoteException {
            LogUtils.logDebug("onMessageReceived: ");
            EventBusHelper.post(1, message);
        }

    };

    public boolean checkStatus() throws RemoteException {
        // Before setInitialized(true), the check reports healthy without touching the service.
        if (!initialized) {
            LogUtils.logDebug("[Check Status]Not initialized yet, skip");
            return true;
        }

        LogUtils.logDebug("[Check Status]Initialized");

        boolean processAlive = AppForegroundHelper.isProcessRunning(BaseApplication.getAppContext(), "com.syralia.messager:remote");
        boolean serviceAlive = ServiceUtils.isServiceRunning(BaseApplication.getAppContext(), MessagePushService.class.getName());
        // isConnected is a call into the service process and can throw RemoteException, which
        // propagates to the caller.
        boolean connected = service != null && service.isConnected();

        if (processAlive && serviceAlive && connected) {
            LogUtils.logDebug("[Check Status]Process/Service/WebSocket are working normally");
            return true;
        } else {

            if (!processAlive) {
                LogUtils.logDebug("[Check Status]Process is not exist");
            }
            if (!serviceAlive) {
                LogUtils.logDebug("[Check Status]Service is not running");
            }
            if (!connected) {
                LogUtils.logDebug("[Check Status]WebSocket is disconnected");
            }
            LogUtils.logDebug("[Check Status]Try to re-setup service");
        }
        // Any of the three failures leads here: the service is restarted with the reconnect
        // action, and false tells the caller the check failed.
        getInstance().setupService("ACTION_RE_CONNECT_WEB_SOCKET");
        return false;
    }

    public void cancelPendingRequest() {
        if (pendingConfigRequest != null) {
            pendingConfigRequest.dispose();
            pendingConfigRequest = null;
        }
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void fetchServerAddress() {
        fetchServerAddressAndSetup(null);
    }

    public void fetchServerAddressAndSetup(final String action) {
        // Disposes any request still in flight, so only the latest fetch can save an address and
        // run setup.
        cancelPendingRequest();

        pendingConfigRequest = ChatServerApiHolder.getApi().fetchWebSocketServer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<String>>() {
                    @Override
                    public void accept(QueryResult<String> result) throws Exception {
                        // An unsuccessful or empty result ends here with no retry; only an emitted
                        // error reaches ConnectErrorConsumer, which schedules one.
                        if (result.isSuccessNoHint() && !TextUtils.isEmpty(result.getData()))  {
                            LogUtils.logDebug("消息聊天服务器接口==>" + result.getData());

                            ModulePreferences preferences = new ModulePreferences(BaseApplication.getAppContext());
                            preferences.put("CONFIG_WEBSOCKET_SERVER", result.getData());

                            getInstance().setupService(action);
                        }
                    }
                }, new ConnectErrorConsumer(this, action));
    }
    public boolean isEnabled() {
        return enabled;
    }

    public String loadSavedServer() {
        try {
            ModulePreferences preferences = new ModulePreferences(BaseApplication.getAppContext());
            return preferences.getString("CONFIG_WEBSOCKET_SERVER");
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }
        // Null when no address has been saved, for example after shutdown or clearSavedServer.
        return null;
    }

    public void clearSavedServer() {
        ModulePreferences preferences = new ModulePreferences(BaseApplication.getAppContext());
        preferences.remove("CONFIG_WEBSOCKET_SERVER");
    }

    public void sendGroupMessage(GroupMessage message) {
        Log.d(TAG, "sendGroupMessage: " + message.toString());

        Envelope envelope = new Envelope();
        envelope.setGroupMessage(message);

        try {
            if (service != null) {
                service.send(envelope);
            } else {
                // With no proxy, the envelope is neither sent nor kept; setupService only brings
                // the service back so later sends can go through.
                setupService(null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendMessage(UserMessage message) {
        Log.d(TAG, "sendMessage: " + JsonUtils.toJson(message));

        Envelope envelope = new Envelope();
        envelope.setMessage(message);

        try {
            if (service != null) {
                service.send(envelope);
            } else {
                setupService(null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendNotice(Notice notice) {
        LogUtils.logDebug("sendNotice: " + notice.toString());
        Envelope envelope = new Envelope();
        envelope.setNotice(notice);

        try {
            if (service != null) {
                service.send(envelope);
            } else {
                setupService(null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setConnectionInfo(boolean enabled, String serverAddress, String serverName) {
        this.enabled = enabled;
        this.serverAddress = serverAddress;
        this.serverName = serverName;
    }

    public void setupService(String action) {
        Log.d(TAG, "setupService: ");

        Intent intent = new Intent(BaseApplication.getAppContext(), MessagePushService.class);
        if (!TextUtils.isEmpty(action)) {
            intent.putExtra("EXTRA_ACTION", action);
        }

        if (!serviceBound) {

            serviceBound =  BaseApplication.getAppContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            LogUtils.logDebug("绑定消息推送服务结果==》" + serviceBound);
        }

        // On Android 8.0 and above, a background app must start the service with
        // startForegroundService, and only this path also sets ACTION_START_FOREGROUND on the
        // intent. Every call delivers a fresh start command, even when the service is already
        // running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AppForegroundHelper.isAppInForeground(BaseApplication.getAppContext())) {
            intent.setAction("ACTION_START_FOREGROUND");
            BaseApplication.getAppContext().startForegroundService(intent);
        } else {
            BaseApplication.getAppContext().startService(intent);
        }
    }


    public void shutdown() {
        ModulePreferences preferences = new ModulePreferences(BaseApplication.getAppContext());
        preferences.remove("CONFIG_WEBSOCKET_SERVER");

        // Clearing initialized first makes checkStatus return true instead of restarting the
        // service being shut down.
        initialized = false;

        // Unbinding comes before stopService because a service still bound with BIND_AUTO_CREATE
        // is not destroyed by stopService alone.
        unbindMessageService();

        Intent intent = new Intent(BaseApplication.getAppContext(), MessagePushService.class);
        BaseApplication.getAppContext().stopService(intent);
    }

    public void unbindMessageService() {

        if (!serviceBound) return;

        if (service != null) {
            Log.d(TAG, "unbindService: isBinderAlive==>" + (service.asBinder().isBinderAlive()));
            // Unregistering through a dead binder would throw, so it is attempted only while the
            // binder is alive. Unlinking the death recipient keeps binderDied from restarting the
            // service after this unbind.
            if (service.asBinder().isBinderAlive()) {
                try {
                    service.unregister(messageReceiver);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            service.asBinder().unlinkToDeath(deathRecipient, 0);
            service = null;
        }
        BaseApplication.getAppContext().unbindService(serviceConnection);
        serviceBound = false;
    }

}
