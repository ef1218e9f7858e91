/*
 * Connects the two views PreviewChatMediaPageActivity marks with @BindView: the constructor finds
 * mediaListRv and parentCl in the source view, which defaults to the window's decor view, and
 * stores them in the activity. The lookup fails if either view is missing or has another type;
 * unbind clears both fields and the activity reference.
 */
package com.syralia.message.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.message.R;

public class PreviewChatMediaPageActivity_ViewBinding implements Unbinder {

  private PreviewChatMediaPageActivity activity;

  @UiThread
  public PreviewChatMediaPageActivity_ViewBinding(PreviewChatMediaPageActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @CallSuper
  @Override
  public void unbind() {
    PreviewChatMediaPageActivity activity = this.activity;
    // A second unbind finds the reference already cleared and throws.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    activity.mediaListRv = null;
    activity.parentCl = null;
  }

  @UiThread
  public PreviewChatMediaPageActivity_ViewBinding(PreviewChatMediaPageActivity activity,
      View source) {
    this.activity = activity;
    activity.mediaListRv = Utils.findRequiredViewAsType(source, R.id.mediaListRv, "field 'mediaListRv'", RecyclerView.class);
    activity.parentCl = Utils.findRequiredViewAsType(source, R.id.parent_cl, "field 'parentCl'", ConstraintLayout.class);
  }
}
