/*
 * Binds the contact grid's RecyclerView into the activity field and clears it on unbind.
 */
package com.syralia.callshow.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.callshow.R;

public class LookUpContactActivity_ViewBinding implements Unbinder {
  private LookUpContactActivity target;

  @UiThread
  public LookUpContactActivity_ViewBinding(LookUpContactActivity target) {
    // Searches from the decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LookUpContactActivity_ViewBinding(LookUpContactActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not a RecyclerView.
    target.peopleListRv = Utils.findRequiredViewAsType(source, R.id.people_list_rv, "field 'peopleListRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LookUpContactActivity target = this.target;
    // Unbinding twice throws, since the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.peopleListRv = null;
  }
}
