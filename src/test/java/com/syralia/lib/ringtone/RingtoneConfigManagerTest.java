package com.syralia.lib.ringtone;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.lib.ringtone.audio.RingtoneConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The tones a user picks in the ringtone settings, kept per user with the listed defaults. */
@RunWith(AndroidJUnit4.class)
@Config(application = Application.class)
public class RingtoneConfigManagerTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private final RingtoneConfigManager config = RingtoneConfigManager.getInstance();

    @Test
    public void tonesArePerUserWithDefaultsAndOnlyListedSecretTonesAreKept() {
        assertEquals("call", config.getCallRingtone(context, "u1"));
        assertEquals("msg", config.getMessageRingtone(context, "u1"));
        assertEquals("secret_message", config.getSecretMessageRingtone(context, "u1"));

        config.setMessageRingtone(context, "u1", "stairs");
        assertEquals("stairs", config.getMessageRingtone(context, "u1"));
        assertEquals("msg", config.getMessageRingtone(context, "u2"));
        assertEquals("Stairs", config.getMessageRingtoneKey(context, "stairs"));

        config.setSecretMessageRingtoneIfValid(context, "u1", "stairs", null);
        assertEquals("stairs", config.getSecretMessageRingtone(context, "u1"));
        config.setSecretMessageRingtoneIfValid(context, "u1", "no_such_tone", null);
        assertEquals("secret_message", config.getSecretMessageRingtone(context, "u1"));
    }
}
