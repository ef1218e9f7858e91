/*
 * Connects SendCodeActivity's annotated fields to views found by id under a root view, and
 * attaches debounced click listeners that call its four click handlers. unbind undoes all of this:
 * it clears the fields and removes the listeners, and it may be called only once.
 */
package com.syralia.login.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SecurityCodeView;
import com.syralia.login.R;
import com.syralia.login.components.MobileEditText2;

/**
 * Holds the target and the four clickable views, so unbind can detach their listeners later.
 */
public class SendCodeActivity_ViewBinding implements Unbinder {
  private SendCodeActivity target;

  /**
   * Kept only so unbind can remove the back button's listener.
   */
  private View backButtonView;

  private View codeBackButtonView;

  private View getCodeButtonView;

  private View passView;

  @UiThread
  public SendCodeActivity_ViewBinding(SendCodeActivity target) {
    // With no root given, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendCodeActivity_ViewBinding(final SendCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or has the wrong type; the quoted text
    // names the field in that error.
    target.mInputCodeLayout = Utils.findRequiredViewAsType(source, R.id.login_code_input_layout, "field 'mInputCodeLayout'", LinearLayout.class);
    target.mSendCodeMobileLayout = Utils.findRequiredViewAsType(source, R.id.login_send_code_mobile_layout, "field 'mSendCodeMobileLayout'", LinearLayout.class);
    // One lookup serves both the field and the click handler; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.login_send_code_back, "field 'mBackButton' and method 'clickBack'");
    target.mBackButton = Utils.castView(view, R.id.login_send_code_back, "field 'mBackButton'", ImageButton.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_back, "field 'mCodeBackButton' and method 'clickCodeBack'");
    target.mCodeBackButton = Utils.castView(view, R.id.login_back, "field 'mCodeBackButton'", ImageButton.class);
    codeBackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCodeBack();
      }
    });
    target.mSendCodeTitle = Utils.findRequiredViewAsType(source, R.id.login_send_code_title, "field 'mSendCodeTitle'", TextView.class);
    target.mSendCodeHint = Utils.findRequiredViewAsType(source, R.id.login_send_code_hint, "field 'mSendCodeHint'", TextView.class);
    target.mMobileEditText2 = Utils.findRequiredViewAsType(source, R.id.login_send_code_mobile_edit_text, "field 'mMobileEditText2'", MobileEditText2.class);
    view = Utils.findRequiredView(source, R.id.login_send_code_get_code, "field 'mGetCodeButton' and method 'clickGetCode'");
    target.mGetCodeButton = Utils.castView(view, R.id.login_send_code_get_code, "field 'mGetCodeButton'", Button.class);
    getCodeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickGetCode();
      }
    });
    target.mSecurityCodeView = Utils.findRequiredViewAsType(source, R.id.login_code_input, "field 'mSecurityCodeView'", SecurityCodeView.class);
    target.mCountDownSMSText = Utils.findRequiredViewAsType(source, R.id.login_again_get_code, "field 'mCountDownSMSText'", TextView.class);
    target.mShowMobileText = Utils.findRequiredViewAsType(source, R.id.login_mobile_show_text, "field 'mShowMobileText'", TextView.class);
    // The skip view is found only for its click handler; no field holds it.
    view = Utils.findRequiredView(source, R.id.login_send_code_pass, "method 'clickPass'");
    passView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPass();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendCodeActivity target = this.target;
    // target is cleared first, so a second call throws instead of acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputCodeLayout = null;
    target.mSendCodeMobileLayout = null;
    target.mBackButton = null;
    target.mCodeBackButton = null;
    target.mSendCodeTitle = null;
    target.mSendCodeHint = null;
    target.mMobileEditText2 = null;
    target.mGetCodeButton = null;
    target.mSecurityCodeView = null;
    target.mCountDownSMSText = null;
    target.mShowMobileText = null;

    // Removing the listeners stops the views from calling into the released activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    codeBackButtonView.setOnClickListener(null);
    codeBackButtonView = null;
    getCodeButtonView.setOnClickListener(null);
    getCodeButtonView = null;
    passView.setOnClickListener(null);
    passView = null;
  }
}
