/*
 * Connects the settings screen's layout to SettingActivity. The constructor finds each required
 * view under the source view and stores the typed ones in the activity's fields. It then attaches
 * debouncing click listeners that forward to the activity's handler methods. Each clickable view
 * is also kept in a private field so unbind can detach its listener later. unbind works once after
 * binding: it nulls the activity fields and the kept views, and a second call throws.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToolbarView;
import com.syralia.mine.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity until unbind runs; a null value here marks the bindings as already cleared.
   */
  private SettingActivity target;

  @androidx.annotation.UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The window's decor view is the search root, so every id must exist somewhere in the
    // activity's window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @androidx.annotation.UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
    View view;
    // findRequiredView throws, with the description string naming the field and method, when the
    // id is missing, so the layout must contain mine_account.
    view = Utils.findRequiredView(source, R.id.mine_account, "field 'mAccountItem' and method 'startAccountActivity'");
    target.mAccountItem = Utils.castView(view, R.id.mine_account, "field 'mAccountItem'", SettingItemView.class);
    // Kept apart from target.mAccountItem because unbind removes the listener through this
    // reference after the activity's field is already null.
    accountView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a double tap
    // calls startAccountActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAccountActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_note, "field 'mNoteItem' and method 'startNoteActivity'");
    target.mNoteItem = Utils.castView(view, R.id.mine_note, "field 'mNoteItem'", SettingItemView.class);
    noteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startNoteActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_secret, "field 'mSecretItem' and method 'startSecretActivity'");
    target.mSecretItem = Utils.castView(view, R.id.mine_secret, "field 'mSecretItem'", SettingItemView.class);
    secretView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startSecretActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_currency, "field 'mCurrencyItem' and method 'startCurrencyActivity'");
    target.mCurrencyItem = Utils.castView(view, R.id.mine_currency, "field 'mCurrencyItem'", SettingItemView.class);
    currencyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startCurrencyActivity();
      }
    });
    // The names differ from the id here: mine_additional_function fills mChatMediaItem and calls
    // startAdditionalFunctionActivity.
    view = Utils.findRequiredView(source, R.id.mine_additional_function, "field 'mChatMediaItem' and method 'startAdditionalFunctionActivity'");
    target.mChatMediaItem = Utils.castView(view, R.id.mine_additional_function, "field 'mChatMediaItem'", SettingItemView.class);
    chatMediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAdditionalFunctionActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_about, "field 'mAboutItem' and method 'jumpToAboutActivity'");
    target.mAboutItem = Utils.castView(view, R.id.mine_about, "field 'mAboutItem'", SettingItemView.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpToAboutActivity();
      }
    });
    // The login-out, personal-information and error-log views have click handlers but no activity
    // field, so they are never cast and are reachable later only through the private View fields.
    view = Utils.findRequiredView(source, R.id.mine_login_out_button, "method 'loginOut'");
    loginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_personal_information, "method 'onClickPersonalInfo'");
    personalInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPersonalInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.report_error_log, "method 'onReportErrorLogClick'");
    reportErrorLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportErrorLogClick();
      }
    });
  }

  @Override
  @androidx.annotation.CallSuper
  public void unbind() {
    // The target is copied to a local before this.target is cleared, so the activity's fields can
    // still be nulled while any later call sees null and throws.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarView = null;
    target.mAccountItem = null;
    target.mNoteItem = null;
    target.mSecretItem = null;
    target.mCurrencyItem = null;
    target.mChatMediaItem = null;
    target.mAboutItem = null;

    // Removing each listener drops the anonymous class, which holds a reference to the activity,
    // from the view.
    accountView.setOnClickListener(null);
    accountView = null;
    noteView.setOnClickListener(null);
    noteView = null;
    secretView.setOnClickListener(null);
    secretView = null;
    currencyView.setOnClickListener(null);
    currencyView = null;
    chatMediaView.setOnClickListener(null);
    chatMediaView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    loginOutView.setOnClickListener(null);
    loginOutView = null;
    personalInfoView.setOnClickListener(null);
    personalInfoView = null;
    reportErrorLogView.setOnClickListener(null);
    reportErrorLogView = null;
  }

  private View accountView;

  private View noteView;

  private View secretView;

  private View currencyView;

  private View chatMediaView;

  private View aboutView;

  private View loginOutView;

  private View personalInfoView;

  private View reportErrorLogView;
}
