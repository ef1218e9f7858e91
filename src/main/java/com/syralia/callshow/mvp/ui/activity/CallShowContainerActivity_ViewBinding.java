/*
 * Looks up the five views the container activity needs in its view tree, stores them in the
 * activity's package-private fields, and nulls them on unbind.
 */
package com.syralia.callshow.mvp.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.NoScrollViewPager;
import com.syralia.callshow.R;

public class CallShowContainerActivity_ViewBinding implements Unbinder {
  private CallShowContainerActivity target;

  @UiThread
  public CallShowContainerActivity_ViewBinding(CallShowContainerActivity target) {
    // Searches from the window's decor view, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallShowContainerActivity_ViewBinding(CallShowContainerActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.containerVp = Utils.findRequiredViewAsType(source, R.id.container_vp, "field 'containerVp'", NoScrollViewPager.class);
    target.welcomePageViewstub = Utils.findRequiredViewAsType(source, R.id.welcome_page_viewstub, "field 'welcomePageViewstub'", ViewStub.class);
    target.toolBarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_primary_view, "field 'toolBarLayout'", ViewGroup.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", ViewGroup.class);
    target.toolbarBgFl = Utils.findRequiredViewAsType(source, R.id.toolbar_bg_fl, "field 'toolbarBgFl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallShowContainerActivity target = this.target;
    // Unbinding twice throws, since the target is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerVp = null;
    target.welcomePageViewstub = null;
    target.toolBarLayout = null;
    target.loadingLayout = null;
    target.toolbarBgFl = null;
  }
}
