/*
 * Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg.Config), not served here.
 */
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static Level logLevel = Level.AV_LOG_WARNING;

    public static void setLogLevel(Level level) {
        logLevel = level;
    }
}
