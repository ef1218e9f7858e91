/*
 * Looks up each child of a SettingItemView by id and assigns it to the view's matching field, then
 * clears those fields again on unbind. The lookup source is the view's own hierarchy, because the
 * layout is inflated into the view itself. Every lookup is required, so a missing id or a wrong
 * view type fails at bind time rather than later when the field is used.
 */
package com.syralia.base.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.R;

public class SettingItemView_ViewBinding implements Unbinder {
  private SettingItemView target;

  @UiThread
  public SettingItemView_ViewBinding(SettingItemView target) {
    // The view searches its own children.
    this(target, target);
  }

  @UiThread
  public SettingItemView_ViewBinding(SettingItemView target, View source) {
    this.target = target;

    target.indent = Utils.findRequiredView(source, R.id.indent, "field 'indent'");
    // Typed lookups also cast, so the view at each id in the layout must match the field's type.
    target.labelAvatarIv = Utils.findRequiredViewAsType(source, R.id.labelAvatarIv, "field 'labelAvatarIv'", CircleImageView.class);
    target.labelIv = Utils.findRequiredViewAsType(source, R.id.labelIv, "field 'labelIv'", ImageView.class);
    target.labelWrap = Utils.findRequiredViewAsType(source, R.id.labelWrap, "field 'labelWrap'", FrameLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.arrowDownIv = Utils.findRequiredViewAsType(source, R.id.arrowDownIv, "field 'arrowDownIv'", ImageView.class);
    target.subTitleTv = Utils.findRequiredViewAsType(source, R.id.subTitleTv, "field 'subTitleTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv, "field 'iconIv'", ImageView.class);
    target.redDotView = Utils.findRequiredView(source, R.id.redDotView, "field 'redDotView'");
    target.arrowIv = Utils.findRequiredViewAsType(source, R.id.arrowIv, "field 'arrowIv'", ImageView.class);
    target.switchSb = Utils.findRequiredViewAsType(source, R.id.switchSb, "field 'switchSb'", SwitchButton.class);
    target.topLineView = Utils.findRequiredView(source, R.id.topLineView, "field 'topLineView'");
    target.bottomLineView = Utils.findRequiredView(source, R.id.bottomLineView, "field 'bottomLineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingItemView target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this reference is what makes the guard above fire on a repeated call.
    this.target = null;

    // After this point, any setter on the view that touches these fields throws
    // NullPointerException.
    target.indent = null;
    target.labelAvatarIv = null;
    target.labelIv = null;
    target.labelWrap = null;
    target.titleTv = null;
    target.arrowDownIv = null;
    target.subTitleTv = null;
    target.contentTv = null;
    target.iconIv = null;
    target.redDotView = null;
    target.arrowIv = null;
    target.switchSb = null;
    target.topLineView = null;
    target.bottomLineView = null;
  }
}
