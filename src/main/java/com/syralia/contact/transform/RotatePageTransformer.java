/*
 * Pages at or left of centre rotate by up to 45 degrees and slide by half a width per unit
 * position. Pages to the right cancel the pager's sideways slide, then shrink and drop by offset
 * pixels per unit position.
 */
package com.syralia.contact.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class RotatePageTransformer implements ViewPager.PageTransformer {
    private int offset = 60;

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0) {
            page.setRotation(45 * position);
            // Width is halved in integer arithmetic before the float multiply: width 1080 at
            // position -0.5 gives -270 px.
            page.setTranslationX(page.getWidth() / 2 * position);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setTranslationY(0);
        } else {
            page.setRotation(0);
            page.setTranslationX(-position * page.getWidth());
            // Width 1080 at position 1 gives (1080 - 60) / 1080, about 0.944, with a 60 px
            // downward shift.
            float scale = (page.getWidth() - offset * position) / page.getWidth();
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setTranslationY(offset * position);
        }
    }
}
