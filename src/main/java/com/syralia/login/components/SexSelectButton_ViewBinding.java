/*
 * Fills SexSelectButton's two view fields by finding required views by id in a source view and
 * checking their types, and clears them again on unbind.
 */
package com.syralia.login.components;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.login.R;

public class SexSelectButton_ViewBinding implements Unbinder {
  private SexSelectButton target;

  @UiThread
  public SexSelectButton_ViewBinding(SexSelectButton target) {
    // Uses the button itself as the view tree to search.
    this(target, target);
  }

  @UiThread
  public SexSelectButton_ViewBinding(SexSelectButton target, View source) {
    this.target = target;

    target.mIconButton = Utils.findRequiredViewAsType(source, R.id.login_sex_icon, "field 'mIconButton'", ImageButton.class);
    target.mSexText = Utils.findRequiredViewAsType(source, R.id.login_sex_text, "field 'mSexText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SexSelectButton target = this.target;
    // A second unbind call throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconButton = null;
    target.mSexText = null;
  }
}
