/*
 * Shakes this text view sideways and makes the device vibrate. shake() creates the vibrator
 * helper, runs the animation and then calls vibrate().
 */
package com.syralia.login.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatTextView;

import com.syralia.lib.ringtone.audio.VibratorHelper;

public class HintTextView extends AppCompatTextView {

    /**
     * Set only in shake(), so vibrate() needs shake() to have run at least once.
     */
    private VibratorHelper vibrator;

    public HintTextView(Context context) {
        super(context);
    }

    public HintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void vibrate(){
        vibrator.vibrate(200L);
    }

    public void shake(){
        vibrator = new VibratorHelper(getContext());
        // Moves from 20 px right to 20 px left of its place. A repeat count of 2 plays the 100 ms
        // run three times.
        final TranslateAnimation animation = new TranslateAnimation(20F, -20F, 0F, 0F);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(100);
        animation.setRepeatCount(2);
        animation.setRepeatMode(-1);
        startAnimation(animation);
        vibrate();
    }
}
