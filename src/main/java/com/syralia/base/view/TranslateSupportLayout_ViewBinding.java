/*
 * Binds TranslateSupportLayout's four view fields to their ids and clears them again. Each lookup
 * throws if the id is missing or has the wrong type, so a layout that lacks any of these views
 * fails at bind time.
 */
package com.syralia.base.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.R;

public class TranslateSupportLayout_ViewBinding implements Unbinder {
  private TranslateSupportLayout target;

  @UiThread
  public TranslateSupportLayout_ViewBinding(TranslateSupportLayout target) {
    // Uses the target itself as the root to search.
    this(target, target);
  }

  @UiThread
  public TranslateSupportLayout_ViewBinding(TranslateSupportLayout target, View source) {
    this.target = target;

    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.translationTv = Utils.findRequiredViewAsType(source, R.id.translation_tv, "field 'translationTv'", TextView.class);
    target.translateBtn = Utils.findRequiredViewAsType(source, R.id.translate_btn, "field 'translateBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TranslateSupportLayout target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views held by the layout object.
    target.contentTv = null;
    target.divider = null;
    target.translationTv = null;
    target.translateBtn = null;
  }
}
