/*
 * Defines the preference keys for the configurable splash screen plus a push token flag, and
 * stores a new splash configuration in one batch. FirstActivity reads these keys back when it
 * builds the countdown. saveSplashConfig writes the URLs, version, type, duration and interval,
 * but not the local picture or animation paths or the last show time, which must be written
 * elsewhere.
 */
package com.syralia.login.startup;

import android.content.SharedPreferences;

import com.syralia.base.BaseApplication;
import com.syralia.base.util.AppConfigKeys;
import com.syralia.lib.base.util.PrefsUtils;

public class SplashPreferences extends AppConfigKeys {

	public static final String REPORTED_PUSH_TOKEN_KEY = "IS_REPORTED_PUSH_TOKEN";



	public static final String SPLASH_PICTURE_URL_KEY = "splash_picture_url";
	public static final String SPLASH_PICTURE_PATH_KEY = "splash_picture_path";
	public static final String SPLASH_VERSION_KEY = "splash_version";
	public static final String SPLASH_TYPE_KEY = "splash_type";
	public static final String SPLASH_DURATION_KEY = "splash_duration";
	public static final String SPLASH_INTERVALS_KEY = "splash_intervals";
	public static final String SPLASH_ANIMATION_URL_KEY = "splash_animation_url";
	public static final String SPLASH_ANIMATION_PATH_KEY = "splash_animation_path";
	public static final String SPLASH_REDIRECT_URL_KEY = "splash_redirect_url";
	public static final String SPLASH_LAST_TIME_KEY = "splash_last_time";

	/**
	 * Duration and intervals are read back as milliseconds; a type of 0 turns the splash off.
	 * apply writes asynchronously, so a read made right after this call can still return the old
	 * values.
	 */
	public static void saveSplashConfig(String imageUrl, String animationUrl, long version, int type,
	                                    long duration, long intervals, String redirectUrl) {
		SharedPreferences.Editor editor = PrefsUtils.getEditor(BaseApplication.getAppContext(), null);
		editor.putString(SPLASH_PICTURE_URL_KEY, imageUrl);
		editor.putString(SPLASH_ANIMATION_URL_KEY, animationUrl);
		editor.putLong(SPLASH_VERSION_KEY, version);
		editor.putInt(SPLASH_TYPE_KEY, type);
		editor.putLong(SPLASH_DURATION_KEY, duration);
		editor.putLong(SPLASH_INTERVALS_KEY, intervals);
		editor.putString(SPLASH_REDIRECT_URL_KEY, redirectUrl);
		editor.apply();
	}

}
