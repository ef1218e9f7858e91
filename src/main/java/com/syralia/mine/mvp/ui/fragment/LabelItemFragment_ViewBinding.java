/*
 * Looks up the fragment's RecyclerView by id in a source view and assigns it to recyclerView.
 * Unbind clears the field and refuses to run a second time.
 */
package com.syralia.mine.mvp.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.mine.R;

public class LabelItemFragment_ViewBinding implements Unbinder {
  private LabelItemFragment target;
  @UiThread
  public LabelItemFragment_ViewBinding(LabelItemFragment target, View source) {
    this.target = target;
    // Throws if the id is missing or the view is not a RecyclerView, and the quoted text names the
    // field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.mine_label_flow_item_rl, "field 'recyclerView'", RecyclerView.class);
  }
  @Override
  @CallSuper public void unbind() {
    LabelItemFragment target = this.target;
    // Calling unbind again after the bindings are cleared throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.recyclerView = null;
  }

}
