/*
 * Looks up the dialog's two buttons by id, stores them in the dialog's fields, and clears them
 * again on unbind.
 */
package com.syralia.community.mvp.ui.view;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.community.R;

public class ComeAcrossPermissionDialog_ViewBinding implements Unbinder {
  private ComeAcrossPermissionDialog target;

  @UiThread
  public ComeAcrossPermissionDialog_ViewBinding(ComeAcrossPermissionDialog target) {
    // With no explicit root view, the search runs in the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComeAcrossPermissionDialog_ViewBinding(ComeAcrossPermissionDialog target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type throws at once instead of leaving a null field.
    target.tipConfirmBtn = Utils.findRequiredViewAsType(source, R.id.tip_confirm, "field 'tipConfirmBtn'", Button.class);
    target.tipCancel = Utils.findRequiredViewAsType(source, R.id.tip_cancel, "field 'tipCancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComeAcrossPermissionDialog target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipConfirmBtn = null;
    target.tipCancel = null;
  }
}
