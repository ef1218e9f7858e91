/*
 * Binds the phone label into ShowPhoneActivity and sends debounced clicks on the change-phone
 * button to clickChangePhoneButton. The button has no activity field, so the private reference is
 * its only handle for removing the listener in unbind. unbind works once and then throws.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.mine.R;

public class ShowPhoneActivity_ViewBinding implements Unbinder {
  private ShowPhoneActivity target;

  @androidx.annotation.UiThread
  public ShowPhoneActivity_ViewBinding(ShowPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @androidx.annotation.UiThread
  public ShowPhoneActivity_ViewBinding(final ShowPhoneActivity target, View source) {
    this.target = target;

    target.mShowPhoneText = Utils.findRequiredViewAsType(source, R.id.mine_bind_phone_text, "field 'mShowPhoneText'", TextView.class);
    View view;
    // Only the listener needs this view, so it is never cast to a type.
    view = Utils.findRequiredView(source, R.id.mine_change_phone_button, "method 'clickChangePhoneButton'");
    changePhoneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChangePhoneButton();
      }
    });
  }

  @Override
  @androidx.annotation.CallSuper
  public void unbind() {
    ShowPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShowPhoneText = null;

    changePhoneButtonView.setOnClickListener(null);
    changePhoneButtonView = null;
  }

  private View changePhoneButtonView;
}
