/*
 * Assigns ToolbarSearchView's six annotated fields from child views found by id in a source view,
 * and nulls them again on unbind. The one-argument constructor uses the target itself as the
 * source, which matches ButterKnife.bind(this) after the view has inflated its own layout.
 */
package com.syralia.base.view;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.R;

public class ToolbarSearchView_ViewBinding implements Unbinder {
  private ToolbarSearchView target;

  @UiThread
  public ToolbarSearchView_ViewBinding(ToolbarSearchView target) {
    this(target, target);
  }

  @UiThread
  public ToolbarSearchView_ViewBinding(ToolbarSearchView target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent, and the typed lookups also throw
    // if the view has the wrong class.
    target.toolbarStatusView = Utils.findRequiredView(source, R.id.toolbar_status_view, "field 'toolbarStatusView'");
    target.toolbarAvatarLl = Utils.findRequiredViewAsType(source, R.id.toolbar_avatar_ll, "field 'toolbarAvatarLl'", LinearLayout.class);
    target.toolbarAvatarHs = Utils.findRequiredViewAsType(source, R.id.toolbar_avatar_hs, "field 'toolbarAvatarHs'", HorizontalScrollView.class);
    target.toolbarSearchView = Utils.findRequiredViewAsType(source, R.id.toolbar_search_view, "field 'toolbarSearchView'", SearchWrapView.class);
    target.toolbarRTxt = Utils.findRequiredViewAsType(source, R.id.toolbar_r_txt, "field 'toolbarRTxt'", TextView.class);
    target.toolbarShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolbarSearchView target = this.target;
    // A second unbind throws, because the first one clears target before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarStatusView = null;
    target.toolbarAvatarLl = null;
    target.toolbarAvatarHs = null;
    target.toolbarSearchView = null;
    target.toolbarRTxt = null;
    target.toolbarShadow = null;
  }
}
