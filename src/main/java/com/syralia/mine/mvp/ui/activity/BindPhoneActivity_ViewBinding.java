/*
 * Assigns BindPhoneActivity's three view fields from the layout by id, and sends submit button
 * clicks to clickCompileButton. unbind clears the fields and the click listener, and a second
 * unbind throws.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.mine.R;
import com.syralia.mine.components.CodeEditText;
import com.syralia.mine.components.MobileEditText2;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  private View clickView;

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    // Views are looked up under the window's decor view, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is missing or has the wrong type, and the message names
    // the field involved.
    target.mMobileEditText = Utils.findRequiredViewAsType(source, R.id.mine_mobile_edit_text, "field 'mMobileEditText'", MobileEditText2.class);
    target.mCodeEditText = Utils.findRequiredViewAsType(source, R.id.mine_code_edit_text, "field 'mCodeEditText'", CodeEditText.class);
    view = Utils.findRequiredView(source, R.id.mine_compile_button, "field 'mCompileButton' and method 'clickCompileButton'");
    target.mCompileButton = Utils.castView(view, R.id.mine_compile_button, "field 'mCompileButton'", Button.class);
    // The button is kept so that unbind can remove its click listener.
    clickView = view;
    // The debouncing listener ignores repeated clicks that come in quick succession, so one tap
    // does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCompileButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPhoneActivity target = this.target;
    // A second unbind is treated as an error rather than being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMobileEditText = null;
    target.mCodeEditText = null;
    target.mCompileButton = null;

    // Removing the listener drops the button's reference to the activity.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
