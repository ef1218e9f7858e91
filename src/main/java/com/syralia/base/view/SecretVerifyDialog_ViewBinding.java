/*
 * Connects SecretVerifyDialog's annotated fields and click methods to the views in its layout, as
 * the ButterKnife binding for that class. The constructor looks up each view by id, casts it and
 * stores it in the target's field. For forget_bt, know_bt and good_bt it also attaches a debounced
 * click listener that calls the dialog's handler. unbind reverses this by clearing the fields and
 * those three listeners.
 */
package com.syralia.base.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.R;

/**
 * Holds the target only between construction and unbind; a null target marks a cleared binding.
 */
public class SecretVerifyDialog_ViewBinding implements Unbinder {
  private SecretVerifyDialog target;

  /**
   * The three clickable views are kept so unbind can detach their listeners after the target's
   * fields are nulled.
   */
  private View forgetView;
  private View knowView;
  private View goodView;

  @UiThread
  public SecretVerifyDialog_ViewBinding(SecretVerifyDialog target) {
    // Uses the dialog window's decor view as the lookup root, so the content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecretVerifyDialog_ViewBinding(final SecretVerifyDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or has another type; the quoted text names the field
    // in that error.
    target.titleInputPwd = Utils.findRequiredViewAsType(source, R.id.title_input_pwd, "field 'titleInputPwd'", TextView.class);
    target.titlePwdError = Utils.findRequiredViewAsType(source, R.id.title_pwd_error, "field 'titlePwdError'", TextView.class);
    target.subtitleErrorCount = Utils.findRequiredViewAsType(source, R.id.subtitle_error_count, "field 'subtitleErrorCount'", TextView.class);
    target.secretCode = Utils.findRequiredViewAsType(source, R.id.secretCode, "field 'secretCode'", SecretCodeView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.forget_bt, "field 'forgetBt' and method 'onForgetBtClicked'");
    target.forgetBt = Utils.castView(view, R.id.forget_bt, "field 'forgetBt'", TextView.class);
    forgetView = view;
    // DebouncingOnClickListener ignores repeat clicks that land before it re-enables itself on the
    // main thread, so a double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgetBtClicked();
      }
    });
    target.forgetLeftBt = Utils.findRequiredViewAsType(source, R.id.forget_left_bt, "field 'forgetLeftBt'", TextView.class);
    target.fingerprintBt = Utils.findRequiredViewAsType(source, R.id.fingerprint_bt, "field 'fingerprintBt'", TextView.class);
    target.inputPasswordWrap = Utils.findRequiredViewAsType(source, R.id.input_password_wrap, "field 'inputPasswordWrap'", LinearLayout.class);
    target.titleErrorCount = Utils.findRequiredViewAsType(source, R.id.title_error_count, "field 'titleErrorCount'", TextView.class);
    target.contentPasswordDisable = Utils.findRequiredViewAsType(source, R.id.content_password_disable, "field 'contentPasswordDisable'", TextView.class);
    target.contentPasswordErrorMany = Utils.findRequiredViewAsType(source, R.id.content_password_error_many, "field 'contentPasswordErrorMany'", TextView.class);
    view = Utils.findRequiredView(source, R.id.know_bt, "field 'knowBt' and method 'onCancelClicked'");
    target.knowBt = Utils.castView(view, R.id.know_bt, "field 'knowBt'", TextView.class);
    knowView = view;
    // know_bt and good_bt share onCancelClicked, which receives the clicked view so it can tell
    // them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.good_bt, "field 'goodBt' and method 'onCancelClicked'");
    target.goodBt = Utils.castView(view, R.id.good_bt, "field 'goodBt'", TextView.class);
    goodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked(p0);
      }
    });
    target.errorTipWrap = Utils.findRequiredViewAsType(source, R.id.error_tip_wrap, "field 'errorTipWrap'", LinearLayout.class);
    target.multiVerify = Utils.findRequiredViewAsType(source, R.id.multi_verify, "field 'multiVerify'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecretVerifyDialog target = this.target;
    // A second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The dialog reference is dropped before the fields are cleared.
    this.target = null;

    target.titleInputPwd = null;
    target.titlePwdError = null;
    target.subtitleErrorCount = null;
    target.secretCode = null;
    target.forgetBt = null;
    target.forgetLeftBt = null;
    target.fingerprintBt = null;
    target.inputPasswordWrap = null;
    target.titleErrorCount = null;
    target.contentPasswordDisable = null;
    target.contentPasswordErrorMany = null;
    target.knowBt = null;
    target.goodBt = null;
    target.errorTipWrap = null;
    target.multiVerify = null;

    // Detaching the listeners releases the anonymous classes that captured the target.
    forgetView.setOnClickListener(null);
    forgetView = null;
    knowView.setOnClickListener(null);
    knowView = null;
    goodView.setOnClickListener(null);
    goodView = null;
  }
}
