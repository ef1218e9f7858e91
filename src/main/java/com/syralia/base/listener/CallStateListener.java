/*
 * Keeps one process-wide tracker of the phone's call state. startListening registers a
 * PhoneStateListener with TelephonyManager. Its callback logs each change, posts an EventBus code
 * for idle and off-hook, and stores the state that isIdle reads.
 */
package com.syralia.base.listener;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;

/**
 * 监听手机通话状态，状态变化时记录日志并发送事件
 */

public class CallStateListener {

    private static final String TAG = "CallStateListener";

    /**
     * Starts as idle, so isIdle returns true before any callback arrives.
     */
    private int callState = TelephonyManager.CALL_STATE_IDLE;
    private PhoneStateListener phoneStateListener;
    private boolean listening = false;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CallStateListener instance;

    private CallStateListener() {
    }

    public static CallStateListener getInstance() {
        if (instance == null) {
            synchronized (CallStateListener.class) {
                if (instance == null) {
                    instance = new CallStateListener();
                }
            }
        }
        return instance;
    }

    public boolean isIdle() {
        return callState == TelephonyManager.CALL_STATE_IDLE;
    }

    public void startListening(Context context) {
        // Repeat calls return here once a listener is registered; if TELEPHONY_SERVICE yields
        // null, listening stays false, so a later call tries again.
        if (listening) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    // Ringing is only logged and posts no event; every state, including any not
                    // listed here, is still stored below.
                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            LogUtils.logDebug("onCallStateChanged ==> CALL_STATE_IDLE");
                            EventBusHelper.post(35);
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            LogUtils.logDebug("onCallStateChanged ==> CALL_STATE_OFFHOOK");
                            EventBusHelper.post(31);
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            LogUtils.logDebug("onCallStateChanged ==> CALL_STATE_RINGING");
                            break;
                    }
                    setCallState(state);
                }
            };
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            listening = true;
        }
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }
}
