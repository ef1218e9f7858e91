/*
 * Connects SecretGuideDialog's image and three captions to their views and sends clicks on the
 * image to onViewClicked. The single-argument constructor searches under the dialog window's decor
 * view, so the window must exist. unbind clears the fields, removes the click listener, and can
 * run only once.
 */
package com.syralia.base.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.R;

public class SecretGuideDialog_ViewBinding implements Unbinder {
  private SecretGuideDialog target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View guideClickView;

  @UiThread
  public SecretGuideDialog_ViewBinding(SecretGuideDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecretGuideDialog_ViewBinding(final SecretGuideDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.guide_iv, "field 'guideIv' and method 'onViewClicked'");
    target.guideIv = Utils.castView(view, R.id.guide_iv, "field 'guideIv'", ImageView.class);
    guideClickView = view;
    // The debouncing listener ignores fast repeat clicks, so a quick double tap does not skip a
    // guide step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.txt1 = Utils.findRequiredViewAsType(source, R.id.txt1, "field 'txt1'", TextView.class);
    target.txt2 = Utils.findRequiredViewAsType(source, R.id.txt2, "field 'txt2'", TextView.class);
    target.txt3 = Utils.findRequiredViewAsType(source, R.id.txt3, "field 'txt3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecretGuideDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideIv = null;
    target.txt1 = null;
    target.txt2 = null;
    target.txt3 = null;

    // Removing the listener stops later taps from calling into a dialog whose fields are now null.
    guideClickView.setOnClickListener(null);
    guideClickView = null;
  }
}
