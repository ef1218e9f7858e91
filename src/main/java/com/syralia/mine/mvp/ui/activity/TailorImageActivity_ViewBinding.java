/*
 * Connects the activity's three view fields to the layout and routes four buttons to its click
 * methods. It keeps each clicked view so that unbind can detach the listeners and clear the
 * fields. Binding happens once in the constructor, and unbind may be called only once afterwards.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.mine.R;
import com.syralia.mine.components.CutImageView;

public class TailorImageActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; unbind uses that to detect a second call.
   */
  private TailorImageActivity target;

  private View rotateView;

  private View rebackView;

  private View cancelView;

  private View completeView;

  @UiThread
  public TailorImageActivity_ViewBinding(TailorImageActivity target) {
    // The one-argument constructor binds against the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TailorImageActivity_ViewBinding(final TailorImageActivity target, View source) {
    this.target = target;

    View view;
    // The rotate button is both a field and a click target, so one lookup serves both. The
    // description string goes into the error Butter Knife throws when the view is missing.
    view = Utils.findRequiredView(source, R.id.mine_change_mine_bg_rotate_button, "field 'mRotateButton' and method 'clickRotateButton'");
    target.mRotateButton = Utils.castView(view, R.id.mine_change_mine_bg_rotate_button, "field 'mRotateButton'", ImageView.class);
    rotateView = view;
    // The debouncing listener drops a click that follows another too closely, which keeps a double
    // tap from rotating twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRotateButton();
      }
    });
    target.mCutImageHitText = Utils.findRequiredViewAsType(source, R.id.mine_change_hint_text, "field 'mCutImageHitText'", TextView.class);
    target.mCutImageView = Utils.findRequiredViewAsType(source, R.id.mine_change_mine_bg_cutimageview, "field 'mCutImageView'", CutImageView.class);
    // The reback, cancel and complete buttons only receive clicks and are not stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.mine_change_mine_bg_reback, "method 'clickReBack'");
    rebackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_change_mine_bg_cancel, "method 'clickCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_change_mine_bg_complete, "method 'clickComplete'");
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickComplete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TailorImageActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRotateButton = null;
    target.mCutImageHitText = null;
    target.mCutImageView = null;

    // Removing the listeners ensures the views no longer hold the anonymous classes that point at
    // the activity.
    rotateView.setOnClickListener(null);
    rotateView = null;
    rebackView.setOnClickListener(null);
    rebackView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    completeView.setOnClickListener(null);
    completeView = null;
  }
}
