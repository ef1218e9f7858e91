/*
 * ButterKnife binding for TipGroupSaveView. It finds the save and close buttons in the source
 * view, failing if either is missing, and gives each a DebouncingOnClickListener that calls the
 * target's onViewClicked with the clicked view. Both buttons are kept in fields so that unbind can
 * detach their listeners.
 */
package com.syralia.message.components.conversation;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.message.R;

public class TipGroupSaveView_ViewBinding implements Unbinder {
  private TipGroupSaveView target;

  private View saveBtView;

  private View closeBtView;

  @UiThread
  public TipGroupSaveView_ViewBinding(TipGroupSaveView target) {
    this(target, target);
  }

  @UiThread
  public TipGroupSaveView_ViewBinding(final TipGroupSaveView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.saveBt, "method 'onViewClicked'");
    saveBtView = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a rapid double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeBt, "method 'onViewClicked'");
    closeBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. After the first one, both buttons have no click listener and the
    // fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    saveBtView.setOnClickListener(null);
    saveBtView = null;
    closeBtView.setOnClickListener(null);
    closeBtView = null;
  }
}
