/*
 * Fills UrlBarLayout's five view fields from the view tree and clears them on unbind, which
 * UrlBarLayout's onDetachedFromWindow triggers through its Unbinder.
 */
package com.syralia.web.ui.component;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.web.R;

public class UrlBarLayout_ViewBinding implements Unbinder {
  private UrlBarLayout target;

  @UiThread
  public UrlBarLayout_ViewBinding(UrlBarLayout target) {
    // The one-argument form searches the layout's own view tree.
    this(target, target);
  }

  @UiThread
  public UrlBarLayout_ViewBinding(UrlBarLayout target, View source) {
    this.target = target;

    // Any missing id or mismatched view type throws, naming the field, so the inflated layout must
    // contain all five ids.
    target.mUrlBar = Utils.findRequiredViewAsType(source, R.id.url_bar, "field 'mUrlBar'", ConstraintLayout.class);
    target.mUrlTv = Utils.findRequiredViewAsType(source, R.id.url_tv, "field 'mUrlTv'", TextView.class);
    target.mLoadBtn = Utils.findRequiredViewAsType(source, R.id.load_ib, "field 'mLoadBtn'", ImageButton.class);
    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.share_btn, "field 'mShareBtn'", ImageButton.class);
    target.mSendTv = Utils.findRequiredViewAsType(source, R.id.send_tv, "field 'mSendTv'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UrlBarLayout target = this.target;
    // Unbinding twice throws; after this, the null checks in hideShareButton and showShareButton
    // skip the share button.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUrlBar = null;
    target.mUrlTv = null;
    target.mLoadBtn = null;
    target.mShareBtn = null;
    target.mSendTv = null;
  }
}
