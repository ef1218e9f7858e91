/*
 * Connects SearchWrapView's six annotated fields to the matching child views, looking each one up
 * by id under a source view and checking its type. The single-argument constructor uses the view
 * itself as the source. unbind clears the target reference and all six fields. It can run only
 * once; a second call throws IllegalStateException.
 */
package com.syralia.base.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.R;

public class SearchWrapView_ViewBinding implements Unbinder {
  private SearchWrapView target;

  @UiThread
  public SearchWrapView_ViewBinding(SearchWrapView target) {
    this(target, target);
  }

  @UiThread
  public SearchWrapView_ViewBinding(SearchWrapView target, View source) {
    this.target = target;

    // The string names the field for the error that is raised when the id is missing or has the
    // wrong view type.
    target.searchHintIv = Utils.findRequiredViewAsType(source, R.id.toolbar_search_hint_iv, "field 'searchHintIv'", ImageView.class);
    target.searchHintTv = Utils.findRequiredViewAsType(source, R.id.toolbar_search_hint_tv, "field 'searchHintTv'", TextView.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.toolbar_search_et, "field 'searchEt'", EditText.class);
    target.searchRl = Utils.findRequiredViewAsType(source, R.id.toolbar_search_rl, "field 'searchRl'", RelativeLayout.class);
    target.searchHintWrap = Utils.findRequiredViewAsType(source, R.id.toolbar_search_hint_wrap, "field 'searchHintWrap'", LinearLayout.class);
    target.searchClearIv = Utils.findRequiredViewAsType(source, R.id.toolbar_search_clear_iv, "field 'searchClearIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchWrapView target = this.target;
    // The null target marks a binding that was already cleared, so a second unbind fails loudly
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchHintIv = null;
    target.searchHintTv = null;
    target.searchEt = null;
    target.searchRl = null;
    target.searchHintWrap = null;
    target.searchClearIv = null;
  }
}
