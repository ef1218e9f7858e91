/*
 * Binds SelectBirthdayActivity's toolbar, birthday row and date picker by id using ButterKnife,
 * looking them up in the window's decor view unless another root is given. No click listeners are
 * attached. unbind nulls the three fields and may run only once.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToolbarView;
import com.syralia.base.view.pickview.TimePickerView;
import com.syralia.mine.R;

public class SelectBirthdayActivity_ViewBinding implements Unbinder {
  private SelectBirthdayActivity target;

  @UiThread
  public SelectBirthdayActivity_ViewBinding(SelectBirthdayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectBirthdayActivity_ViewBinding(SelectBirthdayActivity target, View source) {
    this.target = target;

    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
    target.birthdaySiv = Utils.findRequiredViewAsType(source, R.id.birthdaySiv, "field 'birthdaySiv'", SettingItemView.class);
    target.pickerView = Utils.findRequiredViewAsType(source, R.id.pickerView, "field 'pickerView'", TimePickerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectBirthdayActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarView = null;
    target.birthdaySiv = null;
    target.pickerView = null;
  }
}
