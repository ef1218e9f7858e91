/*
 * Connects the four views a MyPackageActivity uses (toolbar, preview, pager and indicator) to its
 * fields by id when constructed, and sets them back to null in unbind. The one-argument
 * constructor searches the activity window's decor view; the two-argument one searches any given
 * root view.
 */
package com.syralia.mall.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.NoScrollViewPager;
import com.syralia.base.view.ToolbarView;
import com.syralia.mall.R;
import com.syralia.mall.mvp.ui.view.BubbleAndAccessoryIndicatorView;
import com.syralia.mall.mvp.ui.view.GoodsPreviewView;

public class MyPackageActivity_ViewBinding implements Unbinder {
  private MyPackageActivity target;

  @UiThread
  public MyPackageActivity_ViewBinding(MyPackageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPackageActivity_ViewBinding(MyPackageActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the view is missing or has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", ToolbarView.class);
    target.mPreviewField = Utils.findRequiredViewAsType(source, R.id.preview_field, "field 'mPreviewField'", GoodsPreviewView.class);
    target.mCategoryListVp = Utils.findRequiredViewAsType(source, R.id.category_list_vp, "field 'mCategoryListVp'", NoScrollViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", BubbleAndAccessoryIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPackageActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of touching the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mPreviewField = null;
    target.mCategoryListVp = null;
    target.mIndicator = null;
  }
}
