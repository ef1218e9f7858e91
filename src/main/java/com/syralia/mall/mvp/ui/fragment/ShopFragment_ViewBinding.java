/*
 * Binds ShopFragment's dataComponentView field: the constructor finds the view under the given
 * root and assigns it, and unbind clears the field again.
 */
package com.syralia.mall.mvp.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.simpledatalist.SimpleDataListComponentView;
import com.syralia.mall.R;

public class ShopFragment_ViewBinding implements Unbinder {
  private ShopFragment target;

  @UiThread
  public ShopFragment_ViewBinding(ShopFragment target, View source) {
    this.target = target;

    // Throws when the id is missing under source or the view is not a SimpleDataListComponentView.
    target.mDataComponentView = Utils.findRequiredViewAsType(source, R.id.dataComponentView, "field 'mDataComponentView'", SimpleDataListComponentView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ShopFragment target = this.target;
    // The first call sets target to null, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDataComponentView = null;

  }
}
