/*
 * Binds the fragment's two view fields. The constructor looks up the RecyclerView and the loading
 * background in the source view, and each must exist with the expected type. unbind clears both
 * fields and drops the target reference, and a second unbind throws IllegalStateException.
 */
package com.syralia.callshow.mvp.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.callshow.R;

public class RecommendCallShowFragment_ViewBinding implements Unbinder {
  private RecommendCallShowFragment target;

  @UiThread
  public RecommendCallShowFragment_ViewBinding(RecommendCallShowFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.loadingBgFl = Utils.findRequiredViewAsType(source, R.id.loading_bg_fl, "field 'loadingBgFl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendCallShowFragment target = this.target;
    // Clearing target first makes any later unbind call fail here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.loadingBgFl = null;
  }
}
