/*
 * Wires the page's return button to ShowNoSpecsShareActivity.returnButtonClick. No views are
 * stored on the activity, so the button is kept here only so unbind can remove its listener.
 */
package com.syralia.moment.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.moment.R;

public class ShowNoSpecsShareActivity_ViewBinding implements Unbinder {
  private ShowNoSpecsShareActivity target;

  private View returnButtonView;

  @UiThread
  public ShowNoSpecsShareActivity_ViewBinding(ShowNoSpecsShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowNoSpecsShareActivity_ViewBinding(final ShowNoSpecsShareActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the quoted text names the method in the error.
    view = Utils.findRequiredView(source, R.id.show_no_specs_return_button, "method 'returnButtonClick'");
    returnButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.returnButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowNoSpecsShareActivity target = this.target;
    // A null target means unbind already ran, and a second run would hit the null button reference
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    returnButtonView.setOnClickListener(null);
    returnButtonView = null;
  }
}
