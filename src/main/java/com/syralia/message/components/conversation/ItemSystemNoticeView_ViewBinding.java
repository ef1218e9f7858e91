/*
 * Binds and unbinds the two views of ItemSystemNoticeView. The constructor fills the target's
 * fields by looking up their ids in the source view, and unbind clears them again.
 * ItemSystemNoticeView.init reaches it through ButterKnife.bind after inflating its layout.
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

public class ItemSystemNoticeView_ViewBinding implements Unbinder {
  private ItemSystemNoticeView target;

  @UiThread
  public ItemSystemNoticeView_ViewBinding(ItemSystemNoticeView target) {
    // The target itself serves as the hierarchy to search, since the view inflates its layout into
    // itself.
    this(target, target);
  }

  @UiThread
  public ItemSystemNoticeView_ViewBinding(ItemSystemNoticeView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the requested type;
    // the quoted field name is used in that error message.
    target.systemWarnIv = Utils.findRequiredViewAsType(source, R.id.systemWarnIv, "field 'systemWarnIv'", ImageView.class);
    target.systemContentTv = Utils.findRequiredViewAsType(source, R.id.systemContentTv, "field 'systemContentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemSystemNoticeView target = this.target;
    // A second unbind fails fast here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.systemWarnIv = null;
    target.systemContentTv = null;
  }
}
