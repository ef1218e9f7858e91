/*
 * Binds the toolbar search view, the empty-tip text, the tab layout and the ViewPager2 of a
 * SearchContactListActivity layout to its fields. The constructor fails when any id is missing or
 * has another type. unbind clears the four fields once and throws on a second call.
 */
package com.syralia.contact.mvp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.syralia.base.view.ToolbarSearchView;
import com.syralia.contact.R;

public class SearchContactListActivity_ViewBinding implements Unbinder {
  private SearchContactListActivity target;

  @UiThread
  public SearchContactListActivity_ViewBinding(SearchContactListActivity activity) {
    // Searches from the window's decor view, so the layout must be set before binding.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public SearchContactListActivity_ViewBinding(SearchContactListActivity target, View view) {
    this.target = target;
    // The toolbar is looked up by R.id.toolbar, while the other three ids match their field names.
    target.toolbarSearchView = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbarSearchView'", ToolbarSearchView.class);
    target.emptyTipTv = Utils.findRequiredViewAsType(view, R.id.emptyTipTv, "field 'emptyTipTv'", TextView.class);
    target.contactListTL = Utils.findRequiredViewAsType(view, R.id.contactListTL, "field 'contactListTL'", TabLayout.class);
    target.contactListVp = Utils.findRequiredViewAsType(view, R.id.contactListVp, "field 'contactListVp'", ViewPager2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchContactListActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.toolbarSearchView = null;
    target.emptyTipTv = null;
    target.contactListTL = null;
    target.contactListVp = null;
  }
}
