package com.syralia.lib.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Settings are kept in SharedPreferences: the app-wide file, or one file per user. */
@RunWith(AndroidJUnit4.class)
public class PrefsUtilsTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void defaultValueIsReadBackAndRemoved() {
        PrefsUtils.putDefaultString(context, "API_HOST", "{\"host\":\"127.0.0.1\"}");
        PrefsUtils.putDefaultBoolean(context, "HAS_READ_GUIDE", true);

        assertEquals("{\"host\":\"127.0.0.1\"}", PrefsUtils.getDefaultString(context, "API_HOST"));
        assertTrue(PrefsUtils.getDefaultBoolean(context, "HAS_READ_GUIDE"));
        // the three-argument forms read the same app-wide file
        assertTrue(PrefsUtils.getBoolean(context, "HAS_READ_GUIDE", false));

        PrefsUtils.removeDefault(context, "API_HOST");
        assertEquals("", PrefsUtils.getDefaultString(context, "API_HOST"));
    }

    @Test
    public void missingValuesGiveTheDefaults() {
        // a missing string is empty, not null, so callers can append it
        assertEquals("", PrefsUtils.getDefaultString(context, "conversation_dnd_user"));
        assertEquals("*", PrefsUtils.getDefaultString(context, "COUNTRY_CODE", "*"));
        assertEquals(0, PrefsUtils.getDefaultInt(context, "splash_type"));
        assertEquals(0L, PrefsUtils.getDefaultLong(context, "splash_version"));
        assertFalse(PrefsUtils.getDefaultBoolean(context, "HAS_SYRALIA_SKIN"));
    }

    @Test
    public void eachUserFileKeepsItsOwnValues() {
        PrefsUtils.putInt(context, "user-1", "roomId_7", 1);

        assertEquals(1, PrefsUtils.getInt2(context, "user-1", "roomId_7", 0));
        assertEquals(0, PrefsUtils.getInt2(context, "user-2", "roomId_7", 0));
        assertEquals(0, PrefsUtils.getDefaultInt(context, "roomId_7"));

        PrefsUtils.clear(context, "user-1");
        assertEquals(0, PrefsUtils.getInt2(context, "user-1", "roomId_7", 0));
    }

    @Test
    public void nullFileNameMeansTheAppWideFile() {
        PrefsUtils.putString(context, null, "CONFIG_CALL_RINGTONE_9", "bell");

        assertEquals("bell", PrefsUtils.getDefaultString(context, "CONFIG_CALL_RINGTONE_9"));
        assertEquals("bell", PrefsUtils.getDefaultPrefs(context).getString("CONFIG_CALL_RINGTONE_9", null));
    }
}
