/*
 * Connects SecretCodeView's row container and input field to the child views with the matching ids
 * and checks their types. unbind sets both fields to null and can run only once.
 */
package com.syralia.base.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.R;

public class SecretCodeView_ViewBinding implements Unbinder {
  private SecretCodeView target;

  @UiThread
  public SecretCodeView_ViewBinding(SecretCodeView target) {
    this(target, target);
  }

  @UiThread
  public SecretCodeView_ViewBinding(SecretCodeView target, View source) {
    this.target = target;

    target.itemWrap = Utils.findRequiredViewAsType(source, R.id.item_wrap, "field 'itemWrap'", LinearLayout.class);
    target.itemEt = Utils.findRequiredViewAsType(source, R.id.item_et, "field 'itemEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecretCodeView target = this.target;
    // A second unbind throws, since the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemWrap = null;
    target.itemEt = null;
  }
}
