/*
 * Binds the toolbar and the remark, phone and description edit texts of a RemarkFriendActivity
 * layout to its fields, and fails when any id is missing or has another type. unbind clears those
 * four fields and may run only once; a second call throws.
 */
package com.syralia.contact.mvp.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.ToolbarView;
import com.syralia.contact.R;

public class RemarkFriendActivity_ViewBinding implements Unbinder {
  private RemarkFriendActivity target;

  @UiThread
  public RemarkFriendActivity_ViewBinding(RemarkFriendActivity activity) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public RemarkFriendActivity_ViewBinding(RemarkFriendActivity target, View view) {
    this.target = target;
    // The toolbar is found by R.id.toolbar, not by an id that matches the field name.
    target.toolbarView = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
    target.remarkEt = Utils.findRequiredViewAsType(view, R.id.remark_et, "field 'remarkEt'", EditText.class);
    target.phoneEt = Utils.findRequiredViewAsType(view, R.id.phone_et, "field 'phoneEt'", EditText.class);
    target.descriptEt = Utils.findRequiredViewAsType(view, R.id.descript_et, "field 'descriptEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemarkFriendActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.toolbarView = null;
    target.remarkEt = null;
    target.phoneEt = null;
    target.descriptEt = null;
  }
}
