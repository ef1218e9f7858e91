/*
 * Binds the dialog's four view fields by looking up ids inside a source view, and clears them
 * again on unbind. A binding can be unbound only once.
 */
package com.syralia.mine.mvp.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.CircleImageView;
import com.syralia.mine.R;

public class UserSureDialog_ViewBinding implements Unbinder {
  private UserSureDialog target;
  @UiThread
  public UserSureDialog_ViewBinding(UserSureDialog target) {
    // Looks up views inside the window's decor view, so the dialog's content must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSureDialog_ViewBinding(UserSureDialog target, View source) {
    this.target = target;
    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted text names the field in that error.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", CircleImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.mineCancel = Utils.findRequiredViewAsType(source, R.id.mine_cancel, "field 'mineCancel'", TextView.class);
    target.mineSure = Utils.findRequiredViewAsType(source, R.id.mine_sure, "field 'mineSure'", TextView.class);
  }
  @Override
  @CallSuper public void unbind() {
    UserSureDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Nulling the fields drops the dialog's references to its views.
    target.avatarIv = null;
    target.nameTv = null;
    target.mineCancel = null;
    target.mineSure = null;
  }

}
