/*
 * Links PasswordEditText's field, toggle button, clear button and label to the views with those
 * ids under a source view, and nulls them on unbind. findRequiredViewAsType fails at once on a
 * missing id or a mismatched view type, and reports the field name.
 */
package com.syralia.login.components;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.login.R;

public class PasswordEditText_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Its null state marks a cleared binding.
   */
  private PasswordEditText target;

  @UiThread
  public PasswordEditText_ViewBinding(PasswordEditText target) {
    // The component itself is the root searched for the views.
    this(target, target);
  }

  @UiThread
  public PasswordEditText_ViewBinding(PasswordEditText target, View source) {
    this.target = target;

    // The quoted name is only used to describe a failed lookup.
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.login_password_edit, "field 'mPasswordEditText'", EditText.class);
    target.mStatusButton = Utils.findRequiredViewAsType(source, R.id.login_password_see_status, "field 'mStatusButton'", ImageButton.class);
    target.mPasswordDelete = Utils.findRequiredViewAsType(source, R.id.login_password_delete, "field 'mPasswordDelete'", ImageButton.class);
    target.mLabelText = Utils.findRequiredViewAsType(source, R.id.login_password_label, "field 'mLabelText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordEditText target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The component's click listeners must not run after this, since these fields are now null.
    target.mPasswordEditText = null;
    target.mStatusButton = null;
    target.mPasswordDelete = null;
    target.mLabelText = null;
  }
}
