/*
 * Fills BottomBarLayout's two button fields from the view tree and clears them again on unbind.
 */
package com.syralia.web.ui.component;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.web.R;

public class BottomBarLayout_ViewBinding implements Unbinder {
  private BottomBarLayout target;

  @UiThread
  public BottomBarLayout_ViewBinding(BottomBarLayout target) {
    // The layout itself is the view tree that is searched.
    this(target, target);
  }

  @UiThread
  public BottomBarLayout_ViewBinding(BottomBarLayout target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or the view has
    // another type.
    target.mGoBackBtn = Utils.findRequiredViewAsType(source, R.id.back_ib, "field 'mGoBackBtn'", ImageButton.class);
    target.mGoForwardBtn = Utils.findRequiredViewAsType(source, R.id.forward_ib, "field 'mGoForwardBtn'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomBarLayout target = this.target;
    // A second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoBackBtn = null;
    target.mGoForwardBtn = null;
  }
}
