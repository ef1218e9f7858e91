/*
 * Stand-in for the private LAME wrapper com.csf.lame4android.utils.FLameUtils (not served). There
 * is no MP3 encoder here: encoding writes no output and answers false, so the caller's empty
 * output file is reported as a failed recording.
 */
package com.csf.lame4android.utils;

public class FLameUtils {
    private final int channels;
    private final int sampleRate;
    private final int bitsPerSample;

    public FLameUtils(int channels, int sampleRate, int bitsPerSample) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
    }

    /** Encodes the raw PCM file at input into an MP3 file at output. */
    public boolean d(String input, String output) {
        return false;
    }
}
