/*
 * Binds the six splash and migration views of FirstActivity to their layout ids and clears them
 * again on unbind. The one-argument constructor looks the views up under the window's decor view.
 * Each lookup is required, so a missing or mistyped view fails during binding instead of later.
 */
package com.syralia.login.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.syralia.login.R;

public class FirstActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private FirstActivity target;

  @UiThread
  public FirstActivity_ViewBinding(FirstActivity target) {
    // The decor view contains the whole content view, so every id set by setContentView can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FirstActivity_ViewBinding(FirstActivity target, View source) {
    this.target = target;

    target.splashImage = Utils.findRequiredViewAsType(source, R.id.splash_picture, "field 'splashImage'", ImageView.class);
    target.splashAnimation = Utils.findRequiredViewAsType(source, R.id.splash_animation, "field 'splashAnimation'", LottieAnimationView.class);
    target.splashSkipParent = Utils.findRequiredViewAsType(source, R.id.splash_skip_parent, "field 'splashSkipParent'", ConstraintLayout.class);
    target.splashDuration = Utils.findRequiredViewAsType(source, R.id.splash_duration, "field 'splashDuration'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.migratingTipsTv = Utils.findRequiredViewAsType(source, R.id.migrating_tips_tv, "field 'migratingTipsTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirstActivity target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashImage = null;
    target.splashAnimation = null;
    target.splashSkipParent = null;
    target.splashDuration = null;
    target.progressBar = null;
    target.migratingTipsTv = null;
  }
}
