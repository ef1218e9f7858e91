/*
 * Fills the five view fields of a ShopActivity (toolbar, preview, pager, indicator and payment
 * view) by id when constructed and nulls them in unbind. The one-argument form searches the
 * activity window's decor view, so the layout must already be set; the two-argument form accepts
 * any root view.
 */
package com.syralia.mall.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.NoScrollViewPager;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.pay.mvp.ui.view.PayCoinView;
import com.syralia.mall.R;
import com.syralia.mall.mvp.ui.view.BubbleAndAccessoryIndicatorView;
import com.syralia.mall.mvp.ui.view.GoodsPreviewView;

public class ShopActivity_ViewBinding implements Unbinder {
  private ShopActivity target;

  @UiThread
  public ShopActivity_ViewBinding(ShopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopActivity_ViewBinding(ShopActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", ToolbarView.class);
    target.mPreviewField = Utils.findRequiredViewAsType(source, R.id.preview_field, "field 'mPreviewField'", GoodsPreviewView.class);
    target.mCategoryListVp = Utils.findRequiredViewAsType(source, R.id.category_list_vp, "field 'mCategoryListVp'", NoScrollViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", BubbleAndAccessoryIndicatorView.class);
    // A missing or wrongly typed view stops binding with an error naming the field; the null
    // checks in ShopActivity cover the period after unbind.
    target.paycoinView = Utils.findRequiredViewAsType(source, R.id.paycoinView, "field 'paycoinView'", PayCoinView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopActivity target = this.target;
    // A second unbind throws, since target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mPreviewField = null;
    target.mCategoryListVp = null;
    target.mIndicator = null;
    target.paycoinView = null;
  }
}
