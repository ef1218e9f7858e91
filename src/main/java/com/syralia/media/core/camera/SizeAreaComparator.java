package com.syralia.media.core.camera;

import android.util.Size;

import java.util.Comparator;

/**
 * 功能：compares two {@code Size}s based on their areas
 */
public class SizeAreaComparator implements Comparator<Size> {

    @Override
    public int compare(Size lhs, Size rhs) {
        // We cast here to ensure the multiplications won't overflow
        return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                (long) rhs.getWidth() * rhs.getHeight());
    }
}
