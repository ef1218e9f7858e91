/*
 * Binds PasswordEditText's three view fields by id under a source view, throwing if one is missing
 * or of the wrong type, and clears them on unbind.
 */
package com.syralia.mine.components;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.mine.R;

public class PasswordEditText_ViewBinding implements Unbinder {
  private PasswordEditText target;

  @UiThread
  public PasswordEditText_ViewBinding(PasswordEditText target) {
    // The view itself serves as the lookup root.
    this(target, target);
  }

  @UiThread
  public PasswordEditText_ViewBinding(PasswordEditText target, View source) {
    this.target = target;

    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.mine_password_edit, "field 'mPasswordEditText'", EditText.class);
    target.mStatusButton = Utils.findRequiredViewAsType(source, R.id.mine_password_see_status, "field 'mStatusButton'", ImageButton.class);
    target.mPasswordDelete = Utils.findRequiredViewAsType(source, R.id.mine_password_delete, "field 'mPasswordDelete'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordEditText target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the view references held by the target.
    target.mPasswordEditText = null;
    target.mStatusButton = null;
    target.mPasswordDelete = null;
  }
}
