/*
 * Fills MobileEditText2's four view fields by looking each id up under a source view, throwing if
 * a view is missing or of the wrong type; unbind nulls them again.
 */
package com.syralia.mine.components;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.mine.R;

public class MobileEditText2_ViewBinding implements Unbinder {
  private MobileEditText2 target;

  @UiThread
  public MobileEditText2_ViewBinding(MobileEditText2 target) {
    // Uses the target itself as the root for the lookups.
    this(target, target);
  }

  @UiThread
  public MobileEditText2_ViewBinding(MobileEditText2 target, View source) {
    this.target = target;

    // The description string only labels the field in the error raised for a missing view.
    target.mMobileEdit = Utils.findRequiredViewAsType(source, R.id.mine_mobile_edit, "field 'mMobileEdit'", EditText.class);
    target.mMobileCode = Utils.findRequiredViewAsType(source, R.id.mine_mobile_code, "field 'mMobileCode'", TextView.class);
    target.mMobileDelete = Utils.findRequiredViewAsType(source, R.id.mine_mobile_delete, "field 'mMobileDelete'", ImageButton.class);
    target.mMobileCodeLayout = Utils.findRequiredViewAsType(source, R.id.mine_switch_mobile_code, "field 'mMobileCodeLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileEditText2 target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMobileEdit = null;
    target.mMobileCode = null;
    target.mMobileDelete = null;
    target.mMobileCodeLayout = null;
  }
}
