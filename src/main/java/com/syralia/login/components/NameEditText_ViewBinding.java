/*
 * Links NameEditText's edit field and clear button to the views with those ids under a source
 * view, and nulls both on unbind. A missing id or wrong view type makes findRequiredViewAsType
 * fail, naming the field.
 */
package com.syralia.login.components;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.login.R;

public class NameEditText_ViewBinding implements Unbinder {
  private NameEditText target;

  @UiThread
  public NameEditText_ViewBinding(NameEditText target) {
    // The component is its own search root.
    this(target, target);
  }

  @UiThread
  public NameEditText_ViewBinding(NameEditText target, View source) {
    this.target = target;

    target.mNameEdit = Utils.findRequiredViewAsType(source, R.id.login_name_edit, "field 'mNameEdit'", EditText.class);
    target.mNameDelete = Utils.findRequiredViewAsType(source, R.id.login_name_delete, "field 'mNameDelete'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NameEditText target = this.target;
    // A repeat unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameEdit = null;
    target.mNameDelete = null;
  }
}
