/*
 * Fills the three RecyclerView and TextView fields of WebMenuDialog from the view hierarchy by id,
 * and unbind clears them again.
 */
package com.syralia.web.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.web.R;

public class WebMenuDialog_ViewBinding implements Unbinder {
  private WebMenuDialog target;

  @UiThread
  public WebMenuDialog_ViewBinding(WebMenuDialog target) {
    // Uses the dialog window's decor view as the root for the lookups, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebMenuDialog_ViewBinding(WebMenuDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.mTopMenuList = Utils.findRequiredViewAsType(source, R.id.web_menu_top, "field 'mTopMenuList'", RecyclerView.class);
    target.mBottomList = Utils.findRequiredViewAsType(source, R.id.web_menu_bottom, "field 'mBottomList'", RecyclerView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.web_menu_title, "field 'mTitleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebMenuDialog target = this.target;
    // Binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopMenuList = null;
    target.mBottomList = null;
    target.mTitleText = null;
  }
}
