/*
 * Binds the comment EditText of MomentCommentActivity to its field when constructed, and clears
 * that field again in unbind.
 */
package com.syralia.moment.mvp.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.moment.R;

public class MomentCommentActivity_ViewBinding implements Unbinder {
  private MomentCommentActivity target;

  @UiThread
  public MomentCommentActivity_ViewBinding(MomentCommentActivity target) {
    // Uses the window's decor view as the root for the view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MomentCommentActivity_ViewBinding(MomentCommentActivity target, View source) {
    this.target = target;

    // Fails with an exception if the layout has no EditText with this id.
    target.mCommentEdit = Utils.findRequiredViewAsType(source, R.id.moment_comment_edit, "field 'mCommentEdit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentCommentActivity target = this.target;
    // A second call to unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommentEdit = null;
  }
}
