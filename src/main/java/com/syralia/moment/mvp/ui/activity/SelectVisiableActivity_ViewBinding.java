/*
 * Binds the toolbar and the three option rows of SelectVisiableActivity and sends clicks on each
 * row to its onViewClicked, which picks the option from the view's id. Rows are also kept in this
 * object so unbind can detach their listeners after clearing the activity's fields; unbind works
 * once and throws on a second call.
 */
package com.syralia.moment.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToolbarView;
import com.syralia.moment.R;

public class SelectVisiableActivity_ViewBinding implements Unbinder {
  private SelectVisiableActivity target;

  private View publicSivView;

  private View friendSivView;

  private View secretSivView;

  @UiThread
  public SelectVisiableActivity_ViewBinding(SelectVisiableActivity target) {
    // Uses the window's decor view as the search root, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectVisiableActivity_ViewBinding(final SelectVisiableActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
    // The lookup throws if the row is missing, and the cast throws if it is not a SettingItemView,
    // naming the field in the message.
    view = Utils.findRequiredView(source, R.id.publicSiv, "field 'publicSiv' and method 'onViewClicked'");
    target.publicSiv = Utils.castView(view, R.id.publicSiv, "field 'publicSiv'", SettingItemView.class);
    publicSivView = view;
    // Each listener holds the activity until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friendSiv, "field 'friendSiv' and method 'onViewClicked'");
    target.friendSiv = Utils.castView(view, R.id.friendSiv, "field 'friendSiv'", SettingItemView.class);
    friendSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.secretSiv, "field 'secretSiv' and method 'onViewClicked'");
    target.secretSiv = Utils.castView(view, R.id.secretSiv, "field 'secretSiv'", SettingItemView.class);
    secretSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectVisiableActivity target = this.target;
    // A cleared target marks an earlier unbind; failing here avoids calling methods on the
    // already-null row references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarView = null;
    target.publicSiv = null;
    target.friendSiv = null;
    target.secretSiv = null;

    publicSivView.setOnClickListener(null);
    publicSivView = null;
    friendSivView.setOnClickListener(null);
    friendSivView = null;
    secretSivView.setOnClickListener(null);
    secretSivView = null;
  }
}
