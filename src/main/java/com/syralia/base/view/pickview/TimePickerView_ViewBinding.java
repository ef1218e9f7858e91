/*
 * ButterKnife binding for TimePickerView: the constructor finds the three wheels by id in the
 * source view and assigns them to the picker's package-private fields. unbind nulls those fields
 * and drops the target, so a second unbind throws.
 */
package com.syralia.base.view.pickview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.R;

public class TimePickerView_ViewBinding implements Unbinder {
  private TimePickerView target;

  @UiThread
  public TimePickerView_ViewBinding(TimePickerView target) {
    // Uses the picker itself as the view in which the ids are searched.
    this(target, target);
  }

  @UiThread
  public TimePickerView_ViewBinding(TimePickerView target, View source) {
    this.target = target;

    target.pickerMonth = Utils.findRequiredViewAsType(source, R.id.pickerMonth, "field 'pickerMonth'", WheelView.class);
    target.pickerDay = Utils.findRequiredViewAsType(source, R.id.pickerDay, "field 'pickerDay'", WheelView.class);
    target.pickerYear = Utils.findRequiredViewAsType(source, R.id.pickerYear, "field 'pickerYear'", WheelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimePickerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickerMonth = null;
    target.pickerDay = null;
    target.pickerYear = null;
  }
}
