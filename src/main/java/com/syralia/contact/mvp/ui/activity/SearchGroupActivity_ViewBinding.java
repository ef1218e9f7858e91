/*
 * Fills SearchGroupActivity's view fields by looking each id up under a source view, and clears
 * them again in unbind. The one-argument constructor uses the window's decor view as the source,
 * so it must run after the content view is set. Each required lookup throws if its view is missing
 * or has the wrong type.
 */
package com.syralia.contact.mvp.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.ToolbarSearchView;
import com.syralia.contact.R;

public class SearchGroupActivity_ViewBinding implements Unbinder {
  private SearchGroupActivity target;

  @UiThread
  public SearchGroupActivity_ViewBinding(SearchGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchGroupActivity_ViewBinding(SearchGroupActivity target, View source) {
    this.target = target;

    target.toolbarSearchView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSearchView'", ToolbarSearchView.class);
    target.list1Rv = Utils.findRequiredViewAsType(source, R.id.list1_rv, "field 'list1Rv'", RecyclerView.class);
    target.list2Rv = Utils.findRequiredViewAsType(source, R.id.list2_rv, "field 'list2Rv'", RecyclerView.class);
    target.noResultTv = Utils.findRequiredViewAsType(source, R.id.no_result_tv, "field 'noResultTv'", FrameLayout.class);
    target.resultView = Utils.findRequiredView(source, R.id.result_list, "field 'resultView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchGroupActivity target = this.target;
    // unbind works only once; target is nulled below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSearchView = null;
    target.list1Rv = null;
    target.list2Rv = null;
    target.noResultTv = null;
    target.resultView = null;
  }
}
