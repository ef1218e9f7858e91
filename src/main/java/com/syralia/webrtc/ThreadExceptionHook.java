package com.syralia.webrtc;

import androidx.annotation.NonNull;

/**
 * Chains a handler in front of the process's default uncaught-exception handler for the length of
 * the call service, so a crash still releases what the call holds (the proximity lock) before the
 * previous handler runs.
 */
public class ThreadExceptionHook {
    private Thread.UncaughtExceptionHandler previous;
    private Thread.UncaughtExceptionHandler installed;

    public void register(@NonNull final Thread.UncaughtExceptionHandler handler) {
        release();
        previous = Thread.getDefaultUncaughtExceptionHandler();
        final Thread.UncaughtExceptionHandler next = previous;
        installed = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    handler.uncaughtException(thread, throwable);
                } finally {
                    if (next != null) {
                        next.uncaughtException(thread, throwable);
                    }
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(installed);
    }

    public void release() {
        // Only restores the previous handler while ours is still the one installed.
        if (installed != null && Thread.getDefaultUncaughtExceptionHandler() == installed) {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        installed = null;
        previous = null;
    }
}
