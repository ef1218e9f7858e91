/*
 * Fades and shrinks ViewPager pages by their distance from the centre. Alpha falls linearly from 1
 * at position 0 to MIN_ALPHA at ±1. Pages beyond ±1 are held at MIN_ALPHA and MIN_SCALE.
 */
package com.syralia.contact.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FadeScalePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {

        if (position < -1 || position > 1) {
            page.setAlpha(MIN_ALPHA);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else if (position <= 0) {
            // Position -0.5 gives 0.5 + 0.5 * 0.5 = 0.75.
            page.setAlpha(MIN_ALPHA + (position + 1) * (1 - MIN_ALPHA));
        } else {
            page.setAlpha(MIN_ALPHA + (1 - position) * (1 - MIN_ALPHA));
        }
        if (position <= 1) {
            // Scale reaches its floor quickly: position 0.05 gives 0.95, and anything from 0.1
            // outward is clamped to 0.9.
            float factor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            page.setScaleX(factor);
            page.setScaleY(factor);
        }
    }
}
