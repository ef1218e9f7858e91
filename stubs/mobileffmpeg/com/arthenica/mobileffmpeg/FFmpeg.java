/*
 * Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg.FFmpeg), not served here. There is no
 * codec on this machine: every command fails with return code 1, which callers treat as a
 * failed run (neither RETURN_CODE_SUCCESS nor RETURN_CODE_CANCEL).
 */
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class FFmpeg {
    private static final int RETURN_CODE_NO_CODEC = 1;

    public static int execute(String command, String delimiter) {
        return execute(command == null ? new String[0] : command.split(delimiter));
    }

    public static int execute(String[] arguments) {
        Log.w("mobile-ffmpeg", "no ffmpeg codec in this build, command not run");
        return RETURN_CODE_NO_CODEC;
    }

    public static void cancel() {
        // nothing is running
    }
}
