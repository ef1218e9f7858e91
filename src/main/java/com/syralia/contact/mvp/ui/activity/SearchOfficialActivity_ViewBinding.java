/*
 * Binds the search screen's toolbar, three result lists, empty-result container and result area to
 * the fields of a SearchOfficialActivity, and clears them again on unbind. The constructor looks
 * up every view in the given root and stores it on the target. unbind may run only once per
 * binding.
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

public class SearchOfficialActivity_ViewBinding implements Unbinder {
  private SearchOfficialActivity target;

  @UiThread
  public SearchOfficialActivity_ViewBinding(SearchOfficialActivity target) {
    // With no root given, lookups run against the window's decor view, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchOfficialActivity_ViewBinding(SearchOfficialActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from the root or the view is not of the
    // requested class, so a layout mismatch fails here rather than later on a null field.
    target.toolbarSearchView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSearchView'", ToolbarSearchView.class);
    target.list1Rv = Utils.findRequiredViewAsType(source, R.id.list1_rv, "field 'list1Rv'", RecyclerView.class);
    target.list2Rv = Utils.findRequiredViewAsType(source, R.id.list2_rv, "field 'list2Rv'", RecyclerView.class);
    target.list3Rv = Utils.findRequiredViewAsType(source, R.id.list3_rv, "field 'list3Rv'", RecyclerView.class);
    target.noResultTv = Utils.findRequiredViewAsType(source, R.id.no_result_tv, "field 'noResultTv'", FrameLayout.class);
    // resultView is bound without a type check, so any View class is accepted for this id.
    target.resultView = Utils.findRequiredView(source, R.id.result_list, "field 'resultView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchOfficialActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding forgets its target before clearing the fields, so the activity's view fields
    // become null afterwards.
    this.target = null;

    target.toolbarSearchView = null;
    target.list1Rv = null;
    target.list2Rv = null;
    target.list3Rv = null;
    target.noResultTv = null;
    target.resultView = null;
  }
}
