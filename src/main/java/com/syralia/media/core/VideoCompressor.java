/*
 * Contract for compressing a video file. Progress arrives as strings through an optional callback,
 * and the compressed file is delivered to a required callback. onOutputReady separately receives a
 * finished file.
 */
package com.syralia.media.core;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VideoCompressor {
    /**
     * Compress
     *
     * @param file original video file
     * @param progress status
     * @param callback callback receiving the compressed video file
     */
    void compress(
            @NotNull File file,
            @Nullable Function1<? super String, Unit> progress,
            @NotNull Function1<? super File, Unit> callback
    );

    void onOutputReady(@NotNull File file);

    /**
     * Applies Kotlin-style default arguments for compress. Bit 2 of mask means progress was
     * omitted, and a non-null obj marks a super call, which is rejected.
     */
    final class VideoCompressorDefaults {
        // default arguments:
        //    progress: null
        public static void compress(com.syralia.media.core.VideoCompressor videoCompressor, @NotNull File file, Function1 progress, @NotNull Function1 callback, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: compress");
            }
            // Example: mask 2 replaces progress with null, while mask 0 forwards it as passed.
            if ((mask & 2) != 0) progress = null;
            videoCompressor.compress(file, progress, callback);
        }
    }
}
