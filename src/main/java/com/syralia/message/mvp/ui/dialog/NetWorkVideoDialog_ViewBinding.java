/*
 * Binds NetWorkVideoDialog's button and image fields by id and routes clicks on all three views to
 * onViewClicked. It keeps each clickable view so unbind can remove the click listeners and clear
 * both these references and the dialog's fields. Lookups are required, so a missing id fails at
 * bind time.
 */
package com.syralia.message.mvp.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.message.R;

public class NetWorkVideoDialog_ViewBinding implements Unbinder {
  private NetWorkVideoDialog target;

  private View cancelView;

  private View sureView;

  private View againShowView;

  @UiThread
  public NetWorkVideoDialog_ViewBinding(NetWorkVideoDialog target) {
    // Searches the window's decor view, which holds the content set in onCreate before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NetWorkVideoDialog_ViewBinding(final NetWorkVideoDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.beCancel, "field 'beCancel' and method 'onViewClicked'");
    target.beCancel = Utils.castView(view, R.id.beCancel, "field 'beCancel'", Button.class);
    cancelView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.beSure, "field 'beSure' and method 'onViewClicked'");
    target.beSure = Utils.castView(view, R.id.beSure, "field 'beSure'", Button.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_hint_button, "field 'beAgainShow' and method 'onViewClicked'");
    target.beAgainShow = Utils.castView(view, R.id.no_hint_button, "field 'beAgainShow'", ImageView.class);
    againShowView = view;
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
    NetWorkVideoDialog target = this.target;
    // A second unbind throws. After the first, the views no longer call back into the dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beCancel = null;
    target.beSure = null;
    target.beAgainShow = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
    againShowView.setOnClickListener(null);
    againShowView = null;
  }
}
