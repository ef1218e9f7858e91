/*
 * Wraps the system Vibrator; each vibration method does nothing on a device without one and
 * cancels any running vibration before starting its own.
 */
package com.syralia.lib.ringtone.audio;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {
    private Vibrator vibrator;

    public VibratorHelper(Context context) {
        this.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public boolean hasVibrator() {
        return this.vibrator.hasVibrator();
    }

    public void vibrateShort() {
        if (this.vibrator.hasVibrator()) {
            this.vibrator.cancel();
            this.vibrator.vibrate(300L);
        }

    }

    public void vibrate(long duration) {
        if (this.vibrator.hasVibrator()) {
            this.vibrator.cancel();
            this.vibrator.vibrate(duration);
        }

    }

    public void vibratePattern() {
        if (this.vibrator.hasVibrator()) {
            this.vibrator.cancel();
            // Timings in ms alternate off and on, starting with a delay: wait 180, buzz 20, pause
            // 20, buzz 20, pause 20, buzz 20, pause 100, buzz 520, 900 ms in all; repeat index -1
            // plays it once.
            long[] pattern = new long[]{180L, 20L, 20L, 20L, 20L, 20L, 100L, 520L};
            this.vibrator.vibrate(pattern, -1);
        }

    }
}
