/*
 * Wires MobileContactPermissionActivity's four annotated view fields and two click handlers to
 * views found under a root view, and undoes that wiring in unbind. The constructor looks up each
 * view by id, fails if a required view is missing or has the wrong type, and installs listeners
 * that call onSynButtonClick and onNotSynButtonClick. The two clickable views are kept in fields
 * so unbind can detach their listeners, and unbind may run only once.
 */
package com.syralia.login.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.ToolbarView;
import com.syralia.login.R;

public class MobileContactPermissionActivity_ViewBinding implements Unbinder {
  /**
   * Target activity; unbind nulls it and uses the null as the already-unbound marker.
   */
  private MobileContactPermissionActivity activity;

  /**
   * Kept only so unbind can remove the listener from this view.
   */
  private View syncButtonView;
  private View notSynView;

  @UiThread
  public MobileContactPermissionActivity_ViewBinding(MobileContactPermissionActivity activity) {
    // The default root is the window's decor view, so the activity's layout must already be set.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public MobileContactPermissionActivity_ViewBinding(MobileContactPermissionActivity activity,
      View source) {
    this.activity = activity;

    activity.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
    View view;
    // The description names both the field and the method, so a failed lookup reports which
    // binding needed the view.
    view = Utils.findRequiredView(source, R.id.permission_syn_mobile_contact, "field 'mSynButton' and method 'onSynButtonClick'");
    activity.mSynButton = Utils.castView(view, R.id.permission_syn_mobile_contact, "field 'mSynButton'", Button.class);
    syncButtonView = view;
    // The debouncing listener stops rapid repeat taps from each firing the permission request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onSynButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_not_use, "field 'mNotSyn' and method 'onNotSynButtonClick'");
    activity.mNotSyn = Utils.castView(view, R.id.permission_not_use, "field 'mNotSyn'", TextView.class);
    notSynView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onNotSynButtonClick();
      }
    });
    // No listener is bound to the protocol text here.
    activity.mProtocol = Utils.findRequiredViewAsType(source, R.id.permission_jump_to_secret, "field 'mProtocol'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileContactPermissionActivity activity = this.activity;
    // A second unbind throws instead of clearing the fields again.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.toolbarView = null;
    activity.mSynButton = null;
    activity.mNotSyn = null;
    activity.mProtocol = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which
    // reference the activity.
    syncButtonView.setOnClickListener(null);
    syncButtonView = null;
    notSynView.setOnClickListener(null);
    notSynView = null;
  }
}
