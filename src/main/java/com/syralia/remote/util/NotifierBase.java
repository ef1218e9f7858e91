/*
 * Shared base for message notifiers. It holds a tone player, a vibrator and the account's
 * notification settings, and provides alert playback. Subclasses call onEnvelope first so the
 * settings are reloaded from the stored account, then read them through the enabled getters. Each
 * getter returns true while no settings are loaded. playAlert combines a message tone with a short
 * vibration, and is suppressed during an active call or when AgencyRouter.isMessageEnabled()
 * returns true.
 */
package com.syralia.remote.util;

import android.media.SoundPool;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.RingToneManager;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.ringtone.audio.VibratorHelper;
import com.syralia.lib_agency.method.AgencyRouter;
import com.syralia.remote.bean.Envelope;

public abstract class NotifierBase {

    protected RingToneManager soundPlayer;

    protected VibratorHelper ringtonePlayer;

    /**
     * Null until an account whose ext parses has been loaded; a later load that finds no account
     * or ext keeps the previous value.
     */
    protected AccountExt.Notification notificationSettings;

    protected NotifierBase() {
        // Both players are built once per notifier with the application context.
        soundPlayer = new RingToneManager(BaseApplication.getAppContext());
        ringtonePlayer = new VibratorHelper(BaseApplication.getAppContext());
    }

    protected void onEnvelope(Envelope envelope) {
        loadNotificationSettings();
    }

    protected boolean isMsgDetailEnabled() {
        // Each getter falls back to true, so before any settings load, details, sound and
        // vibration are all on.
        return notificationSettings != null ? notificationSettings.msgDetail : true;
    }

    protected boolean isEnabled() {
        return notificationSettings != null ? notificationSettings.enabled : true;
    }

    protected boolean isVibrateEnabled() {
        return notificationSettings != null ? notificationSettings.vibrator : true;
    }

    protected boolean isFrontVibrateEnabled() {
        return notificationSettings != null ? notificationSettings.frontVibrator : true;
    }

    protected boolean isVoiceEnabled() {
        return notificationSettings != null ? notificationSettings.voice : true;
    }

    protected boolean isFrontVoiceEnabled() {
        return notificationSettings != null ? notificationSettings.frontVoice : true;
    }

    /**
     * 根据参数播放提示音和震动
     */
    protected void playAlert(boolean voice, boolean vibrate) {
        // No tone or vibration while a call is active, whatever the arguments.
        if (CallFlags.active) {
            return;
        }
        if(AgencyRouter.isMessageEnabled()){
            return ;
        }
        if (voice) {
            // With voice on, the vibration waits for the tone's load callback, so it starts once
            // the tone has loaded and regardless of the load status.
            soundPlayer.playMessageTone(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (vibrate) {
                        ringtonePlayer.vibrateShort();
                    }
                }
            });
        } else if (vibrate) {
            // Vibrate-only case: the vibration fires at once, with no tone.
            ringtonePlayer.vibrateShort();
        }
    }

    protected void loadNotificationSettings() {
        Account account = DatabaseManager.getAccountDao().loadAccount(true);
        // With no account, or an ext that parses to null, the settings already held are kept
        // rather than reset.
        if (account != null) {
            AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            if (accountExt != null) {
                notificationSettings = accountExt.notification;
            }
        }
    }
}
