/*
 * Fills the dialog's two view fields from its view tree and clears them again on unbind. Each
 * lookup throws if the id is missing or the view has the wrong type.
 */
package com.syralia.community.components.come_across;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.community.R;

public class SingleMessageDialog_ViewBinding implements Unbinder {
  private SingleMessageDialog target;

  @UiThread
  public SingleMessageDialog_ViewBinding(SingleMessageDialog target) {
    // The one-argument form searches the dialog window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleMessageDialog_ViewBinding(SingleMessageDialog target, View source) {
    this.target = target;

    target.tipContentTv = Utils.findRequiredViewAsType(source, R.id.tip_content, "field 'tipContentTv'", TextView.class);
    target.tipConfirmBtn = Utils.findRequiredViewAsType(source, R.id.tip_confirm, "field 'tipConfirmBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleMessageDialog target = this.target;
    // Unbinding twice throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipContentTv = null;
    target.tipConfirmBtn = null;
  }
}
