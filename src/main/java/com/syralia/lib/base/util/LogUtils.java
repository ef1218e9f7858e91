package com.syralia.lib.base.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App log: android.util.Log, and a copy of each line appended to a daily file in the log
 * directory given to {@link #initLogger}. Debug and info lines are written only while logging is on.
 */
public class LogUtils {
    private static final String TAG = "Syralia";

    private static boolean enabled = true;
    private static File logDirectory;

    public static void initLogger(boolean enable, String logDirectoryPath) {
        enabled = enable;
        logDirectory = logDirectoryPath == null ? null : new File(logDirectoryPath);
    }

    public static void logDebug(String msg) {
        if (!enabled) return;
        Log.d(TAG, String.valueOf(msg));
        write("D", msg);
    }

    public static void debug(String msg) {
        logDebug(msg);
    }

    public static void debugInfo(String msg) {
        logDebug(msg);
    }

    public static void log(String msg) {
        logDebug(msg);
    }

    public static void logInfo(String msg) {
        if (!enabled) return;
        Log.i(TAG, String.valueOf(msg));
        write("I", msg);
    }

    public static void info(String msg) {
        logInfo(msg);
    }

    public static void logWarn(String msg) {
        Log.w(TAG, String.valueOf(msg));
        write("W", msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
        write("E", msg);
    }

    public static void error(String msg) {
        logError(msg);
    }

    public static void logError(String msg, Throwable throwable) {
        Log.e(TAG, String.valueOf(msg), throwable);
        write("E", msg + Log.getStackTraceString(throwable));
    }

    public static void logAssert(String msg) {
        Log.wtf(TAG, String.valueOf(msg));
        write("A", msg);
    }

    private static synchronized void write(String level, String msg) {
        File dir = logDirectory;
        if (dir == null || (!dir.exists() && !dir.mkdirs())) return;
        Date now = new Date();
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "log file", e);
        }
    }
}
