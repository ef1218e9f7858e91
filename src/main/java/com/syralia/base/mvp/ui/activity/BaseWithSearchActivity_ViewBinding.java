/*
 * Binds BaseWithSearchActivity's views and its search click handler, and undoes both. Views come
 * from the activity's decor view or from a given root, and each id must exist with the named type.
 * The search view's listener forwards to onViewClicked. The view is kept in clickedView so that
 * unbind can detach that listener after it nulls the fields.
 */
package com.syralia.base.mvp.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.R;
import com.syralia.base.view.SearchWrapView;
import com.syralia.base.view.ToolbarView;

public class BaseWithSearchActivity_ViewBinding implements Unbinder {
  private BaseWithSearchActivity target;

  /**
   * Holds the search view only so that unbind can remove its click listener. It is null after
   * unbind.
   */
  private View clickedView;

  @UiThread
  public BaseWithSearchActivity_ViewBinding(BaseWithSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseWithSearchActivity_ViewBinding(BaseWithSearchActivity target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click binding, so a missing search_view fails
    // naming both.
    view = Utils.findRequiredView(source, R.id.search_view, "field 'searchView' and method 'onViewClicked'");
    target.searchView = Utils.castView(view, R.id.search_view, "field 'searchView'", SearchWrapView.class);
    clickedView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so one tap starts one search
    // transition.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.searchWrapLl = Utils.findRequiredViewAsType(source, R.id.search_wrap_ll, "field 'searchWrapLl'", LinearLayout.class);
    target.avatarLl = Utils.findRequiredViewAsType(source, R.id.avatar_ll, "field 'avatarLl'", LinearLayout.class);
    target.scrollViewHs = Utils.findRequiredViewAsType(source, R.id.scrollView_hs, "field 'scrollViewHs'", HorizontalScrollView.class);
    // Looked up without a type check, because the field is a plain View.
    target.replaceView = Utils.findRequiredView(source, R.id.replace_view, "field 'replaceView'");
    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
    target.fixedHeadWrap = Utils.findRequiredViewAsType(source, R.id.fixed_head_wrap, "field 'fixedHeadWrap'", FrameLayout.class);
    target.contentWrap = Utils.findRequiredViewAsType(source, R.id.content_wrap, "field 'contentWrap'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseWithSearchActivity target = this.target;
    // A second unbind call ends here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.searchWrapLl = null;
    target.avatarLl = null;
    target.scrollViewHs = null;
    target.replaceView = null;
    target.toolbarView = null;
    target.fixedHeadWrap = null;
    target.contentWrap = null;

    // Detaching the listener drops the anonymous listener's captured reference to the activity.
    clickedView.setOnClickListener(null);
    clickedView = null;
  }
}
