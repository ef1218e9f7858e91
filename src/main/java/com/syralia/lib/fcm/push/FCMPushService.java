/*
 * Handles Firebase Cloud Messaging callbacks: data payloads are copied field by field into a
 * PassThroughMessage and posted through EventBusHelper, and new registration tokens go to each
 * non-null PushCallback in a static list. The list and its lock are shared by all instances, so
 * callers register with addListener before a token arrives and unregister with removeListener.
 * Notification bodies are only logged.
 */
package com.syralia.lib.fcm.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.push.bean.PassThroughMessage;
import com.syralia.lib.push.callback.PushCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * FCM推送服务
 */
public class FCMPushService extends FirebaseMessagingService {

    private static final String TAG = FCMPushService.class.getSimpleName();

    /**
     * Duplicates and nulls are allowed; a callback added twice is notified twice, and each
     * removeListener call drops one occurrence.
     */
    private static List<PushCallback> listeners = new ArrayList<>();
    private static final Object lock = new Object();

    private static void notifyListeners(String token) {
        // Callbacks run while the lock is held, so add or remove calls from other threads wait
        // until every callback returns.
        synchronized (lock) {
            for (PushCallback listener : listeners) {
                if (null != listener) {
                    // Each callback receives MiPushConfig.CHANNEL_ID, which is "CHANNEL_FCM", as
                    // the channel, plus the raw token.
                    listener.onResult(MiPushConfig.CHANNEL_ID, token);
                }
            }
        }
    }

    public static void addListener(PushCallback listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public static void removeListener(PushCallback listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    /**
     * 接收消息
     *
     * @param remoteMessage 消息通知体
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LogUtils.logDebug("接收到FCM消息，From: " + remoteMessage.getFrom());
        // 处理消息，进行数据载荷检查
        if (remoteMessage.getData().size() > 0) {
            LogUtils.logDebug("FCM消息有效负载: " + remoteMessage.getData());
            Map<String, String> messageMap = remoteMessage.getData();
            // Any failure, such as a non-numeric id, type, userId or messageTime, or malformed
            // checkData JSON, lands in the catch below and nothing is posted.
            try {
                PassThroughMessage passThroughMessage = new PassThroughMessage();
                if (messageMap.containsKey("checkData")) {
                    JSONObject checkDataJson = new JSONObject(messageMap.get("checkData"));
                    // Only checkType 1 is carried over; any other value leaves checkData unset.
                    if (checkDataJson.has("checkType") && 1 == checkDataJson.getInt("checkType")) {
                        PassThroughMessage.CheckData checkData = new PassThroughMessage.CheckData();
                        checkData.setCheckType(1);
                        passThroughMessage.setCheckData(checkData);
                    }
                }
                // Each key is optional; an absent key leaves that field at the bean's default.
                if (messageMap.containsKey("id")) {
                    passThroughMessage.setId(Long.valueOf(messageMap.get("id")));
                }
                if (messageMap.containsKey("msg")) {
                    passThroughMessage.setMsg(messageMap.get("msg"));
                }
                if (messageMap.containsKey("type")) {
                    passThroughMessage.setType(Integer.valueOf(messageMap.get("type")));
                }
                if (messageMap.containsKey("title")) {
                    passThroughMessage.setTitle(messageMap.get("title"));
                }
                if (messageMap.containsKey("userId")) {
                    passThroughMessage.setUserId(Long.valueOf(messageMap.get("userId")));
                }
                if (messageMap.containsKey("messageTime")) {
                    passThroughMessage.setMessageTime(Long.parseLong(messageMap.get("messageTime")));
                }
                if (messageMap.containsKey("messageToken")) {
                    passThroughMessage.setMessageToken(messageMap.get("messageToken"));
                }
                passThroughMessage.setChannelType(2);// FCM渠道
                // Subscribers pick out this message by the 999999 code.
                EventBusHelper.post(999999, passThroughMessage);
            } catch (Exception e) {
                LogUtils.logInfo("FCM透传消息内容解析有误: " + e.getCause());
            }
        }
        // 判断消息是否包含通知体，如果有对其进行处理
        if (remoteMessage.getNotification() != null) {
            LogUtils.logDebug("FCM消息通知体: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * 注册成功或token更新时调用，并通知监听者
     *
     * @param token 创建的token
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogUtils.logDebug("注册FCM推送成功,token = " + token);
        // Called on every token refresh, not only the first registration, so listeners must accept
        // repeated calls.
        notifyListeners(token);
    }
}
