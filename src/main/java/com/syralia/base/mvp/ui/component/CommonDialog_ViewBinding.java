/*
 * Binds CommonDialog's layout views into its package-private fields and clears them. The
 * one-argument constructor searches the dialog window's decor view, so the content must be set
 * first. Every id must be present, and all views except the two divider lines must match their
 * declared types. unbind nulls every field and fails on a second call.
 */
package com.syralia.base.mvp.ui.component;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.R;

public class CommonDialog_ViewBinding implements Unbinder {
  private CommonDialog target;

  @UiThread
  public CommonDialog_ViewBinding(CommonDialog target) {
    // CommonDialog's constructor calls ButterKnife.bind(this) after setContentView, which provides
    // the inflated views this lookup needs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonDialog_ViewBinding(CommonDialog target, View source) {
    this.target = target;

    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'mContentLayout'", FrameLayout.class);
    target.mDialogLayout = Utils.findRequiredViewAsType(source, R.id.dialog_layout, "field 'mDialogLayout'", CardView.class);
    target.mBottomButtonLayout = Utils.findRequiredViewAsType(source, R.id.ll_buttons, "field 'mBottomButtonLayout'", LinearLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContentTv'", TextView.class);
    target.mPositiveBtn = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'mPositiveBtn'", Button.class);
    target.mNegativeBtn = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'mNegativeBtn'", Button.class);
    // top_line and bottom_line are taken as plain Views, so any view type is accepted there.
    target.topLine = Utils.findRequiredView(source, R.id.top_line, "field 'topLine'");
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    target.closeIv = Utils.findRequiredViewAsType(source, R.id.close_iv, "field 'closeIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonDialog target = this.target;
    // A second unbind call ends here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are nulled, any CommonDialog setter that touches a view would fail, so
    // unbind only once the dialog is no longer configured.
    target.mContentLayout = null;
    target.mDialogLayout = null;
    target.mBottomButtonLayout = null;
    target.titleLayout = null;
    target.mTitleTv = null;
    target.mContentTv = null;
    target.mPositiveBtn = null;
    target.mNegativeBtn = null;
    target.topLine = null;
    target.bottomLine = null;
    target.closeIv = null;
  }
}
