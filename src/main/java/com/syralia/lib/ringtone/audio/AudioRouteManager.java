/*
 * Wraps the system AudioManager to choose where call audio goes and which audio mode is active.
 * The constructor takes the application context and turns speakerphone on, matching route's
 * initial ROUTE_SPEAKER value. routeToSpeaker, routeToEarpiece and routeToBluetooth update route
 * together with the speakerphone flag, so getRoute reflects the last routing choice. The mode
 * helpers switch between MODE_IN_COMMUNICATION and MODE_NORMAL only when the mode differs, and the
 * Bluetooth SCO helpers pair those mode changes with SCO on or off. requestAudioFocus stores the
 * listener it registers so abandonAudioFocus can release that same one.
 */
package com.syralia.lib.ringtone.audio;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

public class AudioRouteManager {
    public static final int ROUTE_SPEAKER = 0;
    public static final int ROUTE_EARPIECE = 1;
    public static final int ROUTE_BLUETOOTH = 2;


    private AudioManager audioManager;
    private Context context;
    /**
     * Changed only by the route methods; the mode and Bluetooth SCO helpers leave it as it is.
     */
    private int route = ROUTE_SPEAKER;
    /**
     * Null until requestAudioFocus registers one; abandonAudioFocus passes whatever is stored
     * here.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private static String TAG = "a";

    public AudioRouteManager(@NonNull Context context) {
        // The application context is kept so that holding this object does not keep a
        // shorter-lived context alive.
        this.context = context.getApplicationContext();
        initAudioManager();
    }

    private void initAudioManager() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //默认开启免提
        audioManager.setSpeakerphoneOn(true);
    }

    public void abandonAudioFocus() {
        audioManager.abandonAudioFocus(focusListener);
    }

    public int getRoute() {
        return route;
    }

    public boolean isOwnMediaButtonReceiver(Context context) {
        try {
            // Reads the system setting "media_button_receiver", a flattened component name such as
            // "pkg/.Receiver", and compares its package with this app's package.
            String registeredMediaButtonReceiver = Settings.System.getString(context.getContentResolver(), "media_button_receiver");
            if (TextUtils.isEmpty(registeredMediaButtonReceiver)) {
                // When no receiver is recorded, the value cannot be parsed, or any exception is
                // thrown, the method answers true and treats the app as the owner.
                return true;
            }
            ComponentName registeredComponent = ComponentName.unflattenFromString(registeredMediaButtonReceiver);
            if (registeredComponent == null) {
                return true;
            }
            String registeredPackageName = registeredComponent.getPackageName();
            String myPackageName = context.getPackageName();
            return myPackageName.equals(registeredPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public boolean isSpeakerphoneOn() {
        // Returns false when no AudioManager was obtained.
        return audioManager != null ? audioManager.isSpeakerphoneOn() : false;
    }

    public boolean isWiredHeadsetConnected() {
        return audioManager.isWiredHeadsetOn();
    }

    /** Whether a wired or Bluetooth headset takes the audio. */
    public boolean isHeadsetConnected(Context context) {
        // Queries the AudioManager of the given context rather than the stored one; true if the
        // wired, A2DP or SCO flag is on.
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager != null && (manager.isWiredHeadsetOn() || manager.isBluetoothA2dpOn() || manager.isBluetoothScoOn());
    }


    public interface AudioFocusCallback {
        void onFocusChanged(boolean isGain);
    }

    public void requestAudioFocus(final AudioFocusCallback callback) {
        // Does nothing while no music is active, so focusListener keeps its previous value.
        if (!audioManager.isMusicActive()) {
            return;
        }
        audioManager.requestAudioFocus(focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Reports true only for AUDIOFOCUS_GAIN; any loss and any transient gain both
                // report false.
                callback.onFocusChanged(focusChange == AudioManager.AUDIOFOCUS_GAIN);
            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

    }

    /**
     * Requests Bluetooth communication.
     */
    public void enableBluetoothSco() {
        Log.d(TAG, "BluetoothStateManager setBlueToothSupportForCommunicationMode: ");
        // Enters communication mode first, then turns SCO on and starts it, then switches the
        // speaker off; route is not updated here.
        if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        audioManager.setBluetoothScoOn(true);
        audioManager.startBluetoothSco();
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * Returns to normal mode and turns Bluetooth SCO off.
     */
    public void disableBluetoothSco() {
        Log.d(TAG, "BluetoothStateManager setBlueToothSupportForNormalMode: ");
        if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }

        // Clears the SCO flag but does not call stopBluetoothSco, while stopBluetoothSco does both
        // and leaves the mode alone.
        if (audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
        }
    }

    public void stopBluetoothSco() {
        Log.d(TAG, "BluetoothStateManager stopBlueToothSupport: ");
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
    }


    /**
     * 将音频模式设置为通话模式
     */
    public void setCommunicationMode() {
        if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    public void routeToBluetooth() {
        route = ROUTE_BLUETOOTH;
        audioManager.setSpeakerphoneOn(false);
        // Both branches write a volume into STREAM_MUSIC: on HONEYCOMB and later it re-applies
        // music's own current level, before that it copies the ring stream's level. Flag 0 shows
        // no volume UI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
        }
    }

    /**
     * 切换到听筒
     */
    public void routeToEarpiece() {
        route = ROUTE_EARPIECE;
        // Turning speakerphone off sends call audio to the earpiece only as long as no headset or
        // SCO route takes it.
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * 设置正常模式
     */
    public void setNormalMode() {
        if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * 启用扬声器
     */
    public void routeToSpeaker() {
        route = ROUTE_SPEAKER;
        audioManager.setSpeakerphoneOn(true);
    }
}
