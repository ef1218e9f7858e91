/*
 * Finds the two option rows in the activity's view tree, stores them in the activity's fields, and
 * clears them again on unbind.
 */
package com.syralia.callshow.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.callshow.R;

public class BaseCallShowAreaActivity_ViewBinding implements Unbinder {
  private BaseCallShowAreaActivity target;

  @UiThread
  public BaseCallShowAreaActivity_ViewBinding(BaseCallShowAreaActivity target) {
    // Uses the window's decor view as the search root, so the content layout must already be set
    // or the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseCallShowAreaActivity_ViewBinding(BaseCallShowAreaActivity target, View source) {
    this.target = target;

    target.allContactSiv = Utils.findRequiredViewAsType(source, R.id.all_contact_siv, "field 'allContactSiv'", SettingItemView.class);
    target.contactsBesideSpecificSiv = Utils.findRequiredViewAsType(source, R.id.contacts_beside_specific_siv, "field 'contactsBesideSpecificSiv'", SettingItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseCallShowAreaActivity target = this.target;
    // A second unbind throws, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allContactSiv = null;
    target.contactsBesideSpecificSiv = null;
  }
}
