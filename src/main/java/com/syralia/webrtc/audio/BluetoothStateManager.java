package com.syralia.webrtc.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.annotation.NonNull;

/**
 * Watches Bluetooth headsets and tells the listener whether one is there for call audio: a headset
 * connecting or leaving, Bluetooth switching off, and the SCO link coming up or going down.
 */
public class BluetoothStateManager {

    private final Context context;
    private final BluetoothStateListener listener;
    private final BroadcastReceiver receiver;
    private boolean headsetConnected;

    public BluetoothStateManager(@NonNull Context context, @NonNull BluetoothStateListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        this.headsetConnected = adapter != null && adapter.isEnabled()
                && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleBroadcast(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        this.context.registerReceiver(receiver, filter);
        if (headsetConnected) {
            listener.onBluetoothStateChanged(true);
        }
    }

    void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        boolean connected = headsetConnected;
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) != BluetoothAdapter.STATE_ON) {
                connected = false;
            }
        } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                connected = true;
            }
        } else {
            connected = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1) == BluetoothProfile.STATE_CONNECTED;
        }
        if (connected != headsetConnected) {
            headsetConnected = connected;
            listener.onBluetoothStateChanged(connected);
        }
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    public interface BluetoothStateListener {
        void onBluetoothStateChanged(boolean enabled);
    }
}
