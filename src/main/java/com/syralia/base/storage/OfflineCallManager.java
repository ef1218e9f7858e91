/*
 * Coordinates one incoming call while the app is in the background: it rings, wakes the screen,
 * shows notifications, and finally either reopens the call screen or records a missed call in the
 * database. Call messages follow one path: setPendingMessage stores the call, savePendingCall
 * alerts, and startOfferTimeoutCheck arms a timer; the call then ends through a hangup, dismissal,
 * token check, resume or that timer. Push pass-through messages follow a separate path through
 * onPassThroughMessage, tracked by passThroughToken and messageSeq. Both paths share the
 * singleton's callPlayer and the two static timer disposables.
 */
package com.syralia.base.storage;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.util.TimeFormatter;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.MsgType;
import com.syralia.lib.base.util.AppForegroundHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.Offer;
import com.syralia.lib.push.bean.PassThroughMessage;
import com.syralia.lib.ringtone.audio.RingtoneConfigManager;
import com.syralia.lib.ringtone.audio.RingtoneSoundPlayer;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class OfflineCallManager {
    private static final String TAG = "OfflineCallManager";

    /**
     * 透传通话消息的 ID，用作通知 ID
     */
    private long messageSeq = 0;

    /**
     * 暂存的通话消息
     */
    private UserMessage pendingMessage;

    /**
     * 来电铃声
     */
    private RingtoneSoundPlayer callPlayer;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile OfflineCallManager instance = null;
    /**
     * Static, so only one offer timer exists; every start first disposes the previous one.
     */
    private static Disposable offerTimeoutDisposable;
    private static Disposable passThroughTimeoutDisposable;

    /**
     * Token of the ringing pass-through call; an empty string means none is tracked.
     */
    private String passThroughToken = "";

    private OfflineCallManager() {
    }

    /**
     * Holds the id of the last dial pass-through message, cast to int as the notification id; it
     * is reset to 0 on a hangup.
     */
    public long getMessageSeq() {
        return messageSeq;
    }

    /**
     * Nulling the field after dispose makes repeated calls harmless and lets a new timer start
     * cleanly.
     */
    private void stopPassThroughTimerCheck() {
        if (passThroughTimeoutDisposable != null) {
            Log.d(TAG, "stopPassThroughTimerCheck: ");
            passThroughTimeoutDisposable.dispose();
            passThroughTimeoutDisposable = null;
        }
    }

    /**
     * Every path that ends ringing uses this; releaseCallPlayer is the one that calls stopPlaying.
     * Does nothing until playIncomingRingtone has created the player.
     */
    private void stopCallPlayer() {
        if (callPlayer != null) {
            this.callPlayer.playDisconnectedTone(false);
        }
    }

    /**
     * ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire; the immediate release means the lock
     * only triggers the wake and is not held.
     */
    private void wakeScreen() {
        PowerManager powManager = (PowerManager) BaseApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "camchat:wakelock");
        wakeLock.acquire();
        wakeLock.release();
        LogUtils.logDebug("[后台音视频流程]点亮屏幕");
    }

    public static OfflineCallManager getInstance() {
        if (instance == null) {
            synchronized (OfflineCallManager.class) {
                if (instance == null) {
                    instance = new OfflineCallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the "token" string from the pending message's JSON content, even though a message is
     * passed in; it returns null when the content does not parse or has no token, and callers then
     * treat that as a mismatch or as empty.
     */
    private String getToken(UserMessage message) {
        JsonObject jsonObject = JsonUtils.fromJson(pendingMessage.getContent(), JsonObject.class);

        if (jsonObject == null) {
            return null;
        }

        JsonElement jsonToken = jsonObject.get("token");

        if (jsonToken == null) {
            return null;
        }

        return jsonToken.getAsString();
    }

    /**
     * 弹出一条自定义通知
     */
    private void showPassThroughNotification(PassThroughMessage message) {
        // On a hangup, messageSeq has just been reset, so that notification uses id 0.
        NotificationHelper.showMessageNotification(BaseApplication.getAppContext(), (int) messageSeq, message.getTitle(), message.getMsg(), String.valueOf(message.getUserId()), "", 0, false);
    }

    /**
     * 透传消息有效性定时器
     *
     * @param time 超时秒数
     */
    private void startPassThroughTimeoutCheck(long time) {
        stopPassThroughTimerCheck();
        Log.d(TAG, "startPassThroughMessageTimeoutCheck: ");

        // The first tick comes after time seconds; it stops ringing and disposes its own
        // subscription, so it acts once.
        passThroughTimeoutDisposable = Observable.interval(time, 0, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (passThroughToken == null) {
                    return;
                }

                stopCallPlayer();
                stopPassThroughTimerCheck();
            }
        });
    }

    /**
     * 播放来电铃声
     */
    private void playIncomingRingtone(String caller) {
        if (callPlayer == null) {
            callPlayer = RingtoneSoundPlayer.getInstance(BaseApplication.getAppContext());
        }
        String ringToneName = RingtoneConfigManager.getInstance().getCallRingtone(BaseApplication.getAppContext(), AppPreferences.getInstance().getNowUserId());
        // An empty stored name or "call" selects the bundled R.raw.call; any other name is looked
        // up as a raw resource by name.
        int resId = TextUtils.isEmpty(ringToneName) || "call".equals(ringToneName) ? R.raw.call : ResourceUtils.getRawId(BaseApplication.getAppContext(), ringToneName);

        // The caller argument is tried as a file path: if its trimmed text names an existing file,
        // that file plays, otherwise the chosen resource does.
        if (!TextUtils.isEmpty(caller) && !TextUtils.isEmpty(caller.trim()) && new File(caller.trim()).exists()) {
            callPlayer.playFile(caller, 60);
        } else {
            callPlayer.playResource(resId, 60);
        }
    }

    private void stopOfferTimeoutCheck() {
        if (offerTimeoutDisposable != null) {
            Log.d(TAG, "stopOfferTimeoutCheck: ");
            offerTimeoutDisposable.dispose();
            offerTimeoutDisposable = null;
        }
    }

    /**
     * 处理在线信令消息：挂断。停止响铃播放，推送未接来电通知，并将通话消息插入会话列表，提示刷新。
     *
     * @param message   挂断消息
     * @param messageId 通话 token
     */
    public void handleHangupMessage(UserMessage message, String messageId) {
        // Acts only when a call is pending, the hangup is addressed to the same user, and
        // messageId equals the pending token; any mismatch leaves the ringing and the pending call
        // as they are.
        if (pendingMessage == null) {
            return;
        }

        if (!pendingMessage.getToUserId().equals(message.getToUserId())) {
            LogUtils.logDebug("[后台音视频流程]挂断消息的用户ID与暂存的通话消息不匹配");
            return;
        }

        if (!messageId.equals(getToken(pendingMessage))) {
            return;
        }

        LogUtils.logDebug("[后台音视频流程]收到挂断消息，停止响铃，推送[未接来电]通知");
        // The missed-call notification takes its id and sender from the hangup message, not from
        // the pending one.
        NotificationHelper.showMessageNotification(BaseApplication.getAppContext(), (int) message.getSeq(), message.getFromUserNickname(), ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_miss_call), message.getFromUserId(), "", message.getFromUserType(), true);
        stopCallPlayer();
        insertMissedCallMessage(message);
        // Clearing through the setter also disposes the offer timer, so it cannot record the call
        // a second time.
        setPendingMessage(null);
    }

    /**
     * 停止响铃，取消通知，并清除暂存的通话消息。
     */
    public void dismissPendingCall() {
        if (pendingMessage == null) {
            return;
        }

        // This id matches the one savePendingCall used for the call notification, so that
        // notification is removed.
        NotificationHelper.cancelNotification(BaseApplication.getAppContext(), (int) pendingMessage.getSeq());
        stopCallPlayer();
        setPendingMessage(null);
    }

    /**
     * token 一致或任一为空时清除暂存的通话消息
     *
     * @param messageId 通话 token
     */
    public void checkPendingCallToken(String messageId) {
        if (pendingMessage == null) {
            return;
        }

        String msgId = getToken(pendingMessage);

        // Clears when either token is empty or the two match; for example, pending "a" with "a"
        // clears, while pending "a" with "b" keeps the call.
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(msgId) || msgId.equals(messageId)) {
            setPendingMessage(null);
        }
    }

    /**
     * 应用切换到前台时处理暂存的通话消息。如果消息超过30s，则会话列表插入一条通话记录，清除暂存的消息。否则恢复该通话请求。
     */
    public void resumePendingCall() {
        if (pendingMessage == null) {
            LogUtils.logDebug("[后台音视频流程]暂存的通话消息为空，返回不处理");
            return;
        }

        // A call whose stored timestamp is 30 s or more old is recorded as missed instead of being
        // reopened.
        if (TimeFormatter.isElapsed(pendingMessage.getTimestamp(), 30, TimeUnit.SECONDS)) {
            LogUtils.logDebug("[后台音视频流程]暂存的通话消息超过30s，插入通话记录，并清除消息，返回不处理");
            NotificationHelper.cancelNotification(BaseApplication.getAppContext(), (int) pendingMessage.getSeq());
            stopCallPlayer();
            insertMissedCallMessage(pendingMessage);
            pendingMessage = null;
            return;
        }

        // Unlike getToken, this path needs the content to parse and to hold both "token" and
        // "data"; a missing key throws here.
        JsonObject jsonObject = JsonUtils.fromJson(pendingMessage.getContent(), JsonObject.class);
        String token = jsonObject.get("token").getAsString();
        JsonObject offerObject = jsonObject.getAsJsonObject("data");
        // The "data" object is serialized again and parsed as an Offer to pass to the call screen.
        Offer callItBean = JsonUtils.fromJson(offerObject.toString(), Offer.class);

        RouteNavigator.openWebRtcCallFull(pendingMessage.getType(), pendingMessage.getFromUserNickname(), pendingMessage.getFromUserAvatar(), pendingMessage.getFromUserId(), callItBean, token, pendingMessage.getFromDeviceVersion(), pendingMessage.getFromDeviceType(), pendingMessage.getTimestamp());
        LogUtils.logDebug("[后台音视频流程]唤起音视频通话页面");
        // 清除通知和消息
        NotificationHelper.cancelNotification(BaseApplication.getAppContext(), (int) pendingMessage.getSeq());
        // Clearing through the setter also stops the offer timer, so a call that has been reopened
        // is not later logged as missed.
        setPendingMessage(null);
    }

    public void onPassThroughMessage(PassThroughMessage message, String messageId) {
        // Type 1 is a dial and 5 a hangup; any other type is ignored.
        switch (message.getType()) {
            /**拨号*/
            case 1: {
                LogUtils.logDebug("[离线透传音视频流程]判断是拨号操作");
                setMessageSeq(message.getId());
                // Only a background app rings or notifies here; in the foreground, only messageSeq
                // is updated.
                if (!AppForegroundHelper.isAppForeground(BaseApplication.getAppContext())) {
                    // 过滤重复的offer信息包
                    if (DatabaseManager.getGroupDao().hasCallTemp(1, message.getMessageToken())) {
                        Log.d(TAG, String.format("[离线透传音视频流程]重复offer包 token = %s", message.getMessageToken()));
                        return;
                    }
                    
                    // 计算offer信息包已过去的时间
                    long dis = TimeFormatter.secondsSince(message.getMessageTime());
                    LogUtils.logDebug("[离线透传音视频流程]offer过期时间为 =" + dis);
                    // 已过去时间小于58秒
                    if (dis < 58) {
                        passThroughToken = message.getMessageToken();
                        // messageId is passed as the caller argument, so a file plays only if it
                        // is an existing path.
                        playIncomingRingtone(messageId);
                        // 剩余有效时间到后停止响铃
                        startPassThroughTimeoutCheck(58 - dis);
                    }
                    showPassThroughNotification(message);
                }
                break;
            }
            /**挂断*/
            case 5: {
                // A hangup is accepted when no token is tracked or when it matches the ringing
                // call; a hangup for another call is ignored.
                if (passThroughToken.equals("") || passThroughToken.equals(message.getMessageToken())) {
                    passThroughToken = "";
                    LogUtils.logDebug("[离线透传音视频流程]判断是挂断操作，停止响铃");
                    resetMessageSeq();
                    showPassThroughNotification(message);
                    stopCallPlayer();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 插入未接来电消息
     */
    public void insertMissedCallMessage(UserMessage message) {
        // Mutates the message in place: desc is replaced with the localized missed-call text, data
        // is dropped, and abnormal is set to true. The content must parse, since the result is
        // used unchecked.
        JsonObject jsonObject = JsonUtils.fromJson(message.getContent(), JsonObject.class);
        jsonObject.remove("desc");
        jsonObject.addProperty("desc", ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_miss_call));
        jsonObject.remove("data");
        jsonObject.addProperty("abnormal", true);
        message.setContent(JsonUtils.toJson(jsonObject));
        LogUtils.logDebug("[后台音视频流程]插入未接来电消息，通知会话列表更新");
        // 插入会话列表
        DatabaseManager.getAvatarDao().saveUserMessage(message);
        DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.getProfileDao().updateMessage(message);
        DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
    }

    public boolean hasPendingCall() {
        return pendingMessage != null;
    }

    /**
     * Needs setPendingMessage called first with a non-null message, because it reads that
     * message's fields; the notification text is the video hint for MsgType.PHONE_VIDEO and the
     * voice hint otherwise.
     */
    public void savePendingCall(String caller) {
        LogUtils.logDebug("[后台音视频流程]成功暂存通话消息：" + pendingMessage);
        playIncomingRingtone(caller);
        wakeScreen();
        NotificationHelper.showCallNotification(BaseApplication.getAppContext(), (int) pendingMessage.getSeq(), pendingMessage.getFromUserNickname(), ResourceUtils.getString(BaseApplication.getAppContext(), pendingMessage.getType() == MsgType.PHONE_VIDEO ? R.string.message_hint_video_call : R.string.message_hint_voice_call), pendingMessage.getFromUserId(), "", pendingMessage.getFromUserType(), false);
    }

    public void setMessageSeq(long seq) {
        messageSeq = seq;
    }

    public void resetMessageSeq() {
        messageSeq = 0;
    }

    /**
     * Only clearing cancels the offer timer; storing a message does not start one, so
     * startOfferTimeoutCheck must be called separately.
     */
    public void setPendingMessage(UserMessage pendingMessage) {
        if (pendingMessage == null) {
            stopOfferTimeoutCheck();
        }
        this.pendingMessage = pendingMessage;
    }

    public void releaseCallPlayer() {
        if (callPlayer != null) {
            callPlayer.stopPlaying();
        }
    }

    /**
     * 定时时间到断开来电并记录未接来电
     * @param time 超时秒数
     */
    public void startOfferTimeoutCheck(long time) {
        stopOfferTimeoutCheck();
        Log.d(TAG, "startOfferTimeoutCheck: ");
        offerTimeoutDisposable = Observable.interval(time, 0, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // If the call was resolved before the timer fired, pendingMessage is null and
                // nothing is recorded.
                if (pendingMessage == null) {
                    return;
                }
                stopCallPlayer();
                insertMissedCallMessage(pendingMessage);
                setPendingMessage(null);
                stopOfferTimeoutCheck();
            }
        });
    }

    /**
     * Disposes the timer whatever messageId is; the pending call stays, so it is no longer turned
     * into a missed call on timeout.
     */
    public void clearOfferTimeout(String messageId) {
        stopOfferTimeoutCheck();
    }

}
