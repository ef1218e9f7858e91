/*
 * Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg.Level), not served here: log levels.
 */
package com.arthenica.mobileffmpeg;

public enum Level {
    AV_LOG_WARNING
}
