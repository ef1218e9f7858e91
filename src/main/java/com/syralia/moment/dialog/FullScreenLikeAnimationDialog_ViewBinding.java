/*
 * Binds FullScreenLikeAnimationDialog's lottieAnimationView field by looking up its id under a
 * source view, and clears that field on unbind.
 */
package com.syralia.moment.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.syralia.moment.R;

public class FullScreenLikeAnimationDialog_ViewBinding implements Unbinder {
    private FullScreenLikeAnimationDialog target;

    @UiThread
    public FullScreenLikeAnimationDialog_ViewBinding(FullScreenLikeAnimationDialog target) {
        // With no source given, lookup starts from the dialog window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FullScreenLikeAnimationDialog_ViewBinding(FullScreenLikeAnimationDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not a
        // LottieAnimationView, so the layout must contain it.
        target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FullScreenLikeAnimationDialog target = this.target;
        // Clearing target first makes any second unbind() fail with this exception rather than
        // pass silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lottieAnimationView = null;
    }
}
