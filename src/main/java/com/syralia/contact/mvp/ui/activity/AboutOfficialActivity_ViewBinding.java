/*
 * Connects AboutOfficialActivity's two text views to its layout and releases them again. The
 * constructor looks up each view by id in the source view and assigns it to the activity's field,
 * and unbind clears those fields and may run only once.
 */
package com.syralia.contact.mvp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.contact.R;

public class AboutOfficialActivity_ViewBinding implements Unbinder {
  private AboutOfficialActivity target;

  @UiThread
  public AboutOfficialActivity_ViewBinding(AboutOfficialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutOfficialActivity_ViewBinding(AboutOfficialActivity target, View source) {
    this.target = target;

    target.briefTv = Utils.findRequiredViewAsType(source, R.id.brief_tv, "field 'briefTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutOfficialActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.briefTv = null;
    target.descTv = null;
  }
}
