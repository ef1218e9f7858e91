/*
 * ButterKnife binding for TipAudioSwitchView. The constructor looks up the tip text and image
 * views in the source view, failing if either is missing or of the wrong type, and stores them in
 * the target's fields. unbind nulls those fields and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.syralia.message.components.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.message.R;

public class TipAudioSwitchView_ViewBinding implements Unbinder {
  private TipAudioSwitchView target;

  @UiThread
  public TipAudioSwitchView_ViewBinding(TipAudioSwitchView target) {
    // The one-argument form searches the target's own view hierarchy.
    this(target, target);
  }

  @UiThread
  public TipAudioSwitchView_ViewBinding(TipAudioSwitchView target, View source) {
    this.target = target;

    target.audioTipTv = Utils.findRequiredViewAsType(source, R.id.audioTipTv, "field 'audioTipTv'", TextView.class);
    target.audioTipIv = Utils.findRequiredViewAsType(source, R.id.audioTipIv, "field 'audioTipIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TipAudioSwitchView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.audioTipTv = null;
    target.audioTipIv = null;
  }
}
