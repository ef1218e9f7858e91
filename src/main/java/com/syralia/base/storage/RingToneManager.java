/*
 * Plays message sounds through one NotificationSoundManager bound to the notification stream. The
 * current user's configured ringtone name chooses the sound: an empty name or the default key
 * queues nothing, and any other name is resolved to a raw resource id. playNotificationTone covers
 * secret messages and falls back to the message-tone path.
 */
package com.syralia.base.storage;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.syralia.base.BaseApplication;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.ringtone.audio.NotificationSoundManager;
import com.syralia.lib.ringtone.audio.RingtoneConfigManager;

/**
 * Notification ringtone manager.
 */
public class RingToneManager {
    private final static String TAG = "PlayRingToneManager";
    /**
     * The no-argument constructor leaves this null, so the play methods need the Context
     * constructor.
     */
    private NotificationSoundManager soundPlayer;

    public RingToneManager(Context context) {
        soundPlayer = NotificationSoundManager.getInstanceWithStreamType(context, AudioManager.STREAM_NOTIFICATION);
    }

    /**
     * play the configured message tone without a listener.
     */
    public void playDefaultMessageTone() {
        playMessageTone(null);
    }

    /**
     * play the configured message tone; the listener is told when loading completes, or at once when no sound is queued.
     */
    public void playMessageTone(SoundPool.OnLoadCompleteListener listener) {
        String messageRingtone = RingtoneConfigManager.getInstance()
                .getMessageRingtone(BaseApplication.getAppContext(), AppPreferences.getInstance().getNowUserId());
        String item = "msg";
        // An empty name or "msg" cancels pending sounds and reports completion at once with a null
        // pool and zeros, so a caller waiting on the listener still continues.
        if (!TextUtils.isEmpty(messageRingtone) && !item.equals(messageRingtone)) {
            int rawId = ResourceUtils.getRawId(BaseApplication.getAppContext(), messageRingtone);
            // A raw id of 0 means no resource was found for the name, and it is handled like the
            // default.
            if (rawId == 0) {
                soundPlayer.cancelPending();
                if (listener != null) {
                    listener.onLoadComplete(null, 0, 0);
                }
            } else {
                soundPlayer.enqueueSoundWithListener(rawId, listener);
            }
        } else {
            soundPlayer.cancelPending();
            if (listener != null) {
                listener.onLoadComplete(null, 0, 0);
            }
        }
    }

    /**
     * play the configured secret-message tone, falling back to the message tone.
     */
    public void playNotificationTone() {
        String secretMessageRingtone = RingtoneConfigManager.getInstance()
                .getSecretMessageRingtone(BaseApplication.getAppContext(), AppPreferences.getInstance().getNowUserId());
        String default_Item = "secret_message";
        String system = "system";

        if (!TextUtils.isEmpty(secretMessageRingtone) && !default_Item.equals(secretMessageRingtone)) {
            // "system" plays the device default ringtone; an unresolvable name falls back to the
            // message tone, so a secret message still makes a sound.
            if (system.equals(secretMessageRingtone)) {
                soundPlayer.playDefaultRingtone();
            } else {
                int rawId = ResourceUtils.getRawId(BaseApplication.getAppContext(), secretMessageRingtone);
                if (rawId == 0) {
                    playDefaultMessageTone();
                } else {
                    soundPlayer.enqueueSoundWithListener(rawId, null);
                }
            }
        } else {
            playDefaultMessageTone();
        }
    }

    public RingToneManager() {
    }
}
