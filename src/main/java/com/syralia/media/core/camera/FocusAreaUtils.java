/*
 * Turns a tap in view pixels into a square focus area of up to 600 units per side, centred on the
 * tap. calculateTapArea maps it into the fixed -1000..1000 space, and calculateTapAreaWithRect
 * maps it inside a given crop rectangle. A view taller than it is wide is first treated as
 * rotated, so both methods work in landscape coordinates.
 */
package com.syralia.media.core.camera;

import android.graphics.Rect;

import androidx.annotation.RequiresApi;

public class FocusAreaUtils {

    private static final int FOCUS_AREA_SIZE = 300;

    public static Rect calculateTapArea(float x, float y, int width, int height) {
        if (width < height) {
            //竖屏
            float temp = y;
            // Portrait taps are turned a quarter turn: old y becomes x, width minus old x becomes
            // y, and the sides swap. A 1080x1920 view tapped at (540, 960) becomes (960, 540) in
            // 1920x1080, giving centre (0, 0) and Rect(-300, -300, 300, 300).
            y = width - (int) x;
            x = temp;

            int temphw = width;
            width = height;
            height = temphw;
        }

        int centerX = (int) ((x / width) * 2000f - 1000);
        int centerY = (int) ((y / height) * 2000f - 1000);

        // Clamping trims the area near an edge rather than shifting it: a centreX of 900 gives
        // left 600 and right 1000.
        return new Rect(
                clamp(centerX - FOCUS_AREA_SIZE, -1000, 1000),
                clamp(centerY - FOCUS_AREA_SIZE, -1000, 1000),
                clamp(centerX + FOCUS_AREA_SIZE, -1000, 1000),
                clamp(centerY + FOCUS_AREA_SIZE, -1000, 1000));
    }

    @RequiresApi(21)
    public static Rect calculateTapAreaWithRect(float x, float y,
                                                int width, int height, Rect cropRegion) {
        if (width < height) {
            //竖屏
            float temp = y;
            y = width - (int) x;
            x = temp;

            int temphw = width;
            width = height;
            height = temphw;
        }

        // With crop region (0, 0, 4000, 3000), a 1920x1080 landscape view and a tap at (960, 540),
        // the centre is (2000, 1500) and the area is (1700, 1200, 2300, 1800).
        int centerX = cropRegion.left + (int) ((x / width) * cropRegion.width());
        int centerY = cropRegion.top + (int) ((y / height) * cropRegion.height());

        return new Rect(
                clamp(centerX - FOCUS_AREA_SIZE, cropRegion.left, cropRegion.right),
                clamp(centerY - FOCUS_AREA_SIZE, cropRegion.top, cropRegion.bottom),
                clamp(centerX + FOCUS_AREA_SIZE, cropRegion.left, cropRegion.right),
                clamp(centerY + FOCUS_AREA_SIZE, cropRegion.top, cropRegion.bottom));
    }

    private static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }
}
