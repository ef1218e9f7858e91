/*
 * Binds the views of BaseSearchActivity's layout into its fields and clears them again. One
 * constructor searches the activity's window decor view and the other searches any given root.
 * Each id must be present with the stated type or the lookup fails, and unbind may run only once.
 */
package com.syralia.base.mvp.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.R;
import com.syralia.base.view.ToolbarSearchView;

public class BaseSearchActivity_ViewBinding implements Unbinder {
  private BaseSearchActivity target;

  @UiThread
  public BaseSearchActivity_ViewBinding(BaseSearchActivity target) {
    // Delegates with the decor view as the root, so the activity's content must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseSearchActivity_ViewBinding(BaseSearchActivity target, View source) {
    this.target = target;

    target.toolbarSearchView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSearchView'", ToolbarSearchView.class);
    target.contentWrap = Utils.findRequiredViewAsType(source, R.id.contentWrap, "field 'contentWrap'", FrameLayout.class);
    target.noInputWrap = Utils.findRequiredViewAsType(source, R.id.noInputWrap, "field 'noInputWrap'", FrameLayout.class);
    target.noResultWrap = Utils.findRequiredViewAsType(source, R.id.noResultWrap, "field 'noResultWrap'", FrameLayout.class);
    target.failWrap = Utils.findRequiredViewAsType(source, R.id.failWrap, "field 'failWrap'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSearchActivity target = this.target;
    // A second unbind call ends here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSearchView = null;
    target.contentWrap = null;
    target.noInputWrap = null;
    target.noResultWrap = null;
    target.failWrap = null;
  }
}
