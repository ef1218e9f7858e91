/*
 * Connects GreetingCardContainerActivity to its layout: it finds each required view by id, casts
 * it, and assigns it to the activity's fields. It also routes clicks on the cate_all_fl frame to
 * onClickAll through a debouncing listener. unbind reverses all of this once.
 */
package com.syralia.message.mvp.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.syralia.message.R;
import com.syralia.message.mvp.ui.widget.CateTagView;

public class GreetingCardContainerActivity_ViewBinding implements Unbinder {
  private GreetingCardContainerActivity target;

  /**
   * Kept so that unbind can remove the click listener from the frame view.
   */
  private View cateAllFlView;

  @UiThread
  public GreetingCardContainerActivity_ViewBinding(GreetingCardContainerActivity target) {
    // Uses the window's decor view as the root, so views are looked up across the activity's whole
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GreetingCardContainerActivity_ViewBinding(final GreetingCardContainerActivity target,
      View source) {
    this.target = target;

    View view;
    target.cateAllTv = Utils.findRequiredViewAsType(source, R.id.cate_all_tv, "field 'cateAllTv'", CateTagView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    // The same view becomes the cateAllFl field and the click source. Its description names both,
    // so a failed lookup reports the two bindings that depend on it.
    view = Utils.findRequiredView(source, R.id.cate_all_fl, "field 'cateAllFl' and method 'onClickAll'");
    target.cateAllFl = Utils.castView(view, R.id.cate_all_fl, "field 'cateAllFl'", FrameLayout.class);
    cateAllFlView = view;
    // The debouncing listener drops rapid repeated taps before they reach onClickAll.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAll();
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.indicatorContainerRl = Utils.findRequiredViewAsType(source, R.id.indicator_container_rl, "field 'indicatorContainerRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GreetingCardContainerActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing, because the target reference is
    // cleared on the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.cateAllTv = null;
    target.tabLayout = null;
    target.cateAllFl = null;
    target.viewPager = null;
    target.indicatorContainerRl = null;

    // Removing the listener stops a later tap from calling into the released activity.
    cateAllFlView.setOnClickListener(null);
    cateAllFlView = null;
  }
}
