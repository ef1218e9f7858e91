/*
 * Connects the three views PreviewEmojiActivity marks with @BindView: the constructor finds
 * previewIv, backIv and overdueTip in the source view, which defaults to the window's decor view,
 * and stores them in the activity. The lookup fails if any view is missing or has another type;
 * unbind clears all three fields.
 */
package com.syralia.message.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.message.R;

public class PreviewEmojiActivity_ViewBinding implements Unbinder {

  private PreviewEmojiActivity activity;

  @UiThread
  public PreviewEmojiActivity_ViewBinding(PreviewEmojiActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @CallSuper
  @Override
  public void unbind() {
    PreviewEmojiActivity activity = this.activity;
    // A second unbind finds the activity reference already cleared and throws.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    activity.previewIv = null;
    activity.backIv = null;
    activity.overdueTip = null;
  }

  @UiThread
  public PreviewEmojiActivity_ViewBinding(PreviewEmojiActivity activity, View source) {
    this.activity = activity;
    activity.previewIv = Utils.findRequiredViewAsType(source, R.id.preview_iv, "field 'previewIv'", ImageView.class);
    activity.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
    activity.overdueTip = Utils.findRequiredViewAsType(source, R.id.overdue_tip, "field 'overdueTip'", TextView.class);
  }
}
