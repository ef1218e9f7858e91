/*
 * Finds the required content_edt view in GroupAnnoucementEditActivity's layout and assigns it to
 * the contentEdt field. unbind clears that field and may be called only once.
 */
package com.syralia.message.mvp.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.message.R;

public class GroupAnnoucementEditActivity_ViewBinding implements Unbinder {
  private GroupAnnoucementEditActivity target;

  @UiThread
  public GroupAnnoucementEditActivity_ViewBinding(GroupAnnoucementEditActivity target) {
    // Looks the view up from the window's decor view, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupAnnoucementEditActivity_ViewBinding(GroupAnnoucementEditActivity target,
      View source) {
    this.target = target;

    target.contentEdt = Utils.findRequiredViewAsType(source, R.id.content_edt, "field 'contentEdt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupAnnoucementEditActivity target = this.target;
    // A repeated unbind throws, because the first call already cleared the target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.contentEdt = null;
  }
}
