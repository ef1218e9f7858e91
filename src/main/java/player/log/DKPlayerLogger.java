/*
 * Wraps android.util.Log under the fixed tag DKPlayer and drops every message while a static
 * enabled flag is off. The flag takes the player config's logEnabled when the class loads, and
 * setEnabled can change it afterwards for all callers.
 */
package player.log;

import android.util.Log;

import com.syralia.comp.videoplayer.player.PlayerConfigManager;

/**
 * DKPlayer 的日志类, 包装android.util.Log.
 */
public class DKPlayerLogger {

    private static final String TAG = "DKPlayer";

    private static boolean enabled = PlayerConfigManager.getConfig().logEnabled;

    public static void setEnabled(boolean enabled) {
        DKPlayerLogger.enabled = enabled;
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void warn(Throwable tr) {
        if (enabled) {
            Log.w(TAG, tr);
        }
    }

}
