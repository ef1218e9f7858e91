/*
 * Links MobileEditText2's four view fields to the views with matching ids under a source view, and
 * sets them back to null on unbind. Each lookup goes through findRequiredViewAsType. It fails at
 * once if an id is missing or its view has another type, and the message names the field.
 */
package com.syralia.login.components;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.login.R;

public class MobileEditText2_ViewBinding implements Unbinder {
  /**
   * Kept until unbind. Null afterwards, which marks the binding as already cleared.
   */
  private MobileEditText2 target;

  @UiThread
  public MobileEditText2_ViewBinding(MobileEditText2 target) {
    // Uses the component itself as the view tree to search.
    this(target, target);
  }

  @UiThread
  public MobileEditText2_ViewBinding(MobileEditText2 target, View source) {
    this.target = target;

    // The quoted field text is used only to describe a failed lookup.
    target.mMobileEdit = Utils.findRequiredViewAsType(source, R.id.login_mobile_edit, "field 'mMobileEdit'", EditText.class);
    target.mMobileCode = Utils.findRequiredViewAsType(source, R.id.login_mobile_code, "field 'mMobileCode'", TextView.class);
    target.mMobileDelete = Utils.findRequiredViewAsType(source, R.id.login_mobile_delete, "field 'mMobileDelete'", ImageButton.class);
    target.mMobileCodeLayout = Utils.findRequiredViewAsType(source, R.id.login_switch_mobile_code, "field 'mMobileCodeLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileEditText2 target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the component's view fields are null, so code that still uses them must not run
    // after unbind.
    target.mMobileEdit = null;
    target.mMobileCode = null;
    target.mMobileDelete = null;
    target.mMobileCodeLayout = null;
  }
}
