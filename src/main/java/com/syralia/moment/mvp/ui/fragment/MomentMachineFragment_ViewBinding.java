/*
 * Fills the two view fields of MomentMachineFragment from the inflated layout and sets them back
 * to null on unbind. findRequiredViewAsType throws if an id is missing or the view has another
 * type, and it names the field in the error.
 */
package com.syralia.moment.mvp.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.moment.R;

public class MomentMachineFragment_ViewBinding implements Unbinder {
  private MomentMachineFragment target;

  @UiThread
  public MomentMachineFragment_ViewBinding(MomentMachineFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentMachineFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.mRecyclerView = null;
  }
}
