/*
 * Binds three TabDiscover fields to views looked up by id in a source view, and unbind clears them
 * again. Each lookup is required, so a missing view throws while binding. Only one unbind is
 * allowed per binding; a second call throws IllegalStateException.
 */
package com.syralia.community.mvp.ui.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.R;

public class TabDiscover_ViewBinding implements Unbinder {
  private TabDiscover target;

  @UiThread
  public TabDiscover_ViewBinding(TabDiscover target) {
    // Uses the target itself as the source view to search.
    this(target, target);
  }

  @UiThread
  public TabDiscover_ViewBinding(TabDiscover target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.tab_indicator = Utils.findRequiredView(source, R.id.tab_indicator, "field 'tab_indicator'");
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabDiscover target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so any later unbind call fails the null
    // check above.
    this.target = null;

    target.content = null;
    target.tab_indicator = null;
    target.container = null;
  }
}
