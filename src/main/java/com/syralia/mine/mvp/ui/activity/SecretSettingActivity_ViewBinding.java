/*
 * Binds SecretSettingActivity's views using ButterKnife. The constructor finds each required view
 * by id under a root view (the window's decor view by default) and assigns it to the activity's
 * field. It also attaches debounced click listeners that call the activity's message-tone and
 * try-listen methods. The two clickable views are kept in fields so unbind can remove their
 * listeners. unbind clears every field and listener and may run only once.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.mine.R;

public class SecretSettingActivity_ViewBinding implements Unbinder {
  private SecretSettingActivity target;

  private View secretMessageToneView;

  private View tryListenerView;

  @UiThread
  public SecretSettingActivity_ViewBinding(SecretSettingActivity target) {
    // With no root given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecretSettingActivity_ViewBinding(SecretSettingActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType throws if the id is missing or has another type; the
    // quoted name is used in that error.
    target.settingVibrate = Utils.findRequiredViewAsType(source, R.id.setting_vibrate, "field 'settingVibrate'", SettingItemView.class);
    target.settingSound = Utils.findRequiredViewAsType(source, R.id.setting_sound, "field 'settingSound'", SettingItemView.class);
    target.settingAutoExit = Utils.findRequiredViewAsType(source, R.id.setting_auto_exit, "field 'settingAutoExit'", SettingItemView.class);
    target.settingResetPassword = Utils.findRequiredViewAsType(source, R.id.setting_reset_password, "field 'settingResetPassword'", SettingItemView.class);
    // The message-tone row is both a field and a click target, so it is found once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.mine_secret_message_tone, "field 'mSettingItemSecretMsgTone' and method 'startSecretMessageToneActivity'");
    target.mSettingItemSecretMsgTone = Utils.castView(view, R.id.mine_secret_message_tone, "field 'mSettingItemSecretMsgTone'", SettingItemView.class);
    secretMessageToneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startSecretMessageToneActivity();
      }
    });
    target.settingNormalCall = Utils.findRequiredViewAsType(source, R.id.setting_normal_call, "field 'settingNormalCall'", SettingItemView.class);
    target.settingAutoDownCall = Utils.findRequiredViewAsType(source, R.id.setting_auto_down_call, "field 'settingAutoDownCall'", SettingItemView.class);
    target.settingSecUnconvenient = Utils.findRequiredViewAsType(source, R.id.setting_sec_unconvenient, "field 'settingSecUnconvenient'", SettingItemView.class);
    target.settingSecReplySoon = Utils.findRequiredViewAsType(source, R.id.setting_sec_reply_soon, "field 'settingSecReplySoon'", SettingItemView.class);
    target.settingSecCustom = Utils.findRequiredViewAsType(source, R.id.setting_sec_custom, "field 'settingSecCustom'", SettingItemView.class);
    target.rootSv = Utils.findRequiredViewAsType(source, R.id.root_sv, "field 'rootSv'", ScrollView.class);
    // The try-listen view is bound only for its click; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.tryListener, "method 'OnClickTryListener'");
    tryListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickTryListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SecretSettingActivity target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingVibrate = null;
    target.settingSound = null;
    target.settingAutoExit = null;
    target.settingResetPassword = null;
    target.mSettingItemSecretMsgTone = null;
    target.settingNormalCall = null;
    target.settingAutoDownCall = null;
    target.settingSecUnconvenient = null;
    target.settingSecReplySoon = null;
    target.settingSecCustom = null;
    target.rootSv = null;

    // Removing the listeners drops the views' references to the activity through the click
    // callbacks.
    secretMessageToneView.setOnClickListener(null);
    secretMessageToneView = null;
    tryListenerView.setOnClickListener(null);
    tryListenerView = null;
  }
}
