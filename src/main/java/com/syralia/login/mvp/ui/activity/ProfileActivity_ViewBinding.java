/*
 * Binds ProfileActivity's toolbar, pager and seek bar fields to views found by id under a root
 * view, and clears them in unbind. Each lookup fails if the view is missing or has the wrong type,
 * so the layout must contain all three. No listeners are set here, so unbind only nulls the
 * fields, and it may be called only once.
 */
package com.syralia.login.mvp.ui.activity;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.NoScrollViewPager;
import com.syralia.base.view.ToolbarView;
import com.syralia.login.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity activity;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity activity) {
    // Uses the decor view as the root, so the content view must already be set.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity activity, View source) {
    this.activity = activity;

    activity.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
    activity.mViewPage = Utils.findRequiredViewAsType(source, R.id.login_profile_car_container, "field 'mViewPage'", NoScrollViewPager.class);
    activity.mSeekBar = Utils.findRequiredViewAsType(source, R.id.login_profile_seek, "field 'mSeekBar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference first makes a second unbind throw.
    this.activity = null;

    activity.toolbarView = null;
    activity.mViewPage = null;
    activity.mSeekBar = null;
  }
}
