/*
 * Binds MicDialog's three annotated view fields to views found by id, and clears them again on
 * unbind. Each lookup is required, so a layout missing one of the ids makes the bind throw instead
 * of leaving a null field.
 */
package com.syralia.message.mvp.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.message.R;

public class MicDialog_ViewBinding implements Unbinder {
  private MicDialog target;

  @UiThread
  public MicDialog_ViewBinding(MicDialog target) {
    // Looks views up from the window's decor view, so the content view must already be set, as
    // MicDialog.onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MicDialog_ViewBinding(MicDialog target, View source) {
    this.target = target;

    target.mVolumeIv = Utils.findRequiredViewAsType(source, R.id.iv_mic, "field 'mVolumeIv'", ImageView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mDurationTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTipTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MicDialog target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVolumeIv = null;
    target.mDurationTv = null;
    target.mTipTv = null;
  }
}
