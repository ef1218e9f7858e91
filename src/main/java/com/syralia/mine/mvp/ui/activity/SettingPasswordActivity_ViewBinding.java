/*
 * Binds SettingPasswordActivity's phone label, code field, password field and submit button from
 * its window. A debounced click on the button is routed to clickCompileButton. Only the button is
 * kept in a private field, because it is the one view whose listener unbind must remove.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.mine.R;
import com.syralia.mine.components.CodeEditText;
import com.syralia.mine.components.PasswordEditText;

public class SettingPasswordActivity_ViewBinding implements Unbinder {
  private SettingPasswordActivity target;

  @androidx.annotation.UiThread
  public SettingPasswordActivity_ViewBinding(SettingPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @androidx.annotation.UiThread
  public SettingPasswordActivity_ViewBinding(final SettingPasswordActivity target, View source) {
    this.target = target;

    target.mShowTextView = Utils.findRequiredViewAsType(source, R.id.mine_show_phone_text, "field 'mShowTextView'", TextView.class);
    target.mCodeEditText = Utils.findRequiredViewAsType(source, R.id.mine_code_edit_text, "field 'mCodeEditText'", CodeEditText.class);
    View view;
    // The button is found once as a plain View for the listener, then cast to Button for the
    // activity's field.
    view = Utils.findRequiredView(source, R.id.mine_next_button, "field 'mCompileButton' and method 'clickCompileButton'");
    target.mCompileButton = Utils.castView(view, R.id.mine_next_button, "field 'mCompileButton'", Button.class);
    compileButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCompileButton();
      }
    });
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.mine_password_edit_text, "field 'mPasswordEditText'", PasswordEditText.class);
  }

  @Override
  @androidx.annotation.CallSuper
  public void unbind() {
    SettingPasswordActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShowTextView = null;
    target.mCodeEditText = null;
    target.mCompileButton = null;
    target.mPasswordEditText = null;

    // Removing the listener drops the anonymous class that holds the activity.
    compileButtonView.setOnClickListener(null);
    compileButtonView = null;
  }

  private View compileButtonView;
}
