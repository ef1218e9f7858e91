/*
 * Binds LoadFragment's refresh layout and recycler view fields from the inflated view, and nulls
 * them again on unbind.
 */
package com.syralia.base.mvp.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.R;

public class LoadFragment_ViewBinding implements Unbinder {
  private LoadFragment target;

  @UiThread
  public LoadFragment_ViewBinding(LoadFragment target, View source) {
    this.target = target;

    // Both lookups throw when the id is missing or the view has a different type, so the layout
    // must contain both views.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
