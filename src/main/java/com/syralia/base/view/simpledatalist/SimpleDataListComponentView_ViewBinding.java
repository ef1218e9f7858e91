/*
 * ButterKnife binding that fills the three view fields of SimpleDataListComponentView from its
 * inflated layout and clears them again on unbind. findRequiredViewAsType fails when a view is
 * missing or has another type.
 */
package com.syralia.base.view.simpledatalist;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.R;

public class SimpleDataListComponentView_ViewBinding implements Unbinder {
  private SimpleDataListComponentView target;

  @UiThread
  public SimpleDataListComponentView_ViewBinding(SimpleDataListComponentView target) {
    // The view itself is the source its children are searched in.
    this(target, target);
  }

  @UiThread
  public SimpleDataListComponentView_ViewBinding(SimpleDataListComponentView target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mStatusContainer = Utils.findRequiredViewAsType(source, R.id.statusContainer, "field 'mStatusContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleDataListComponentView target = this.target;
    // A second unbind throws, since the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mStatusContainer = null;
  }
}
