/*
 * Assigns ItemServicesCategory's title and listRv fields from views found by id in a source view,
 * and clears them again on unbind; the one-argument constructor searches the target itself.
 */
package com.syralia.mine.mvp.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.mine.R;

public class ItemServicesCategory_ViewBinding implements Unbinder {
  private ItemServicesCategory target;

  @UiThread
  public ItemServicesCategory_ViewBinding(ItemServicesCategory target) {
    this(target, target);
  }

  @UiThread
  public ItemServicesCategory_ViewBinding(ItemServicesCategory target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // layout without these ids fails at bind time.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.listRv = Utils.findRequiredViewAsType(source, R.id.list_rv, "field 'listRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemServicesCategory target = this.target;
    // Because target is nulled on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.listRv = null;
  }
}
