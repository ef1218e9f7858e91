/*
 * ButterKnife binding for SystemEmojiGridView: after the base binding runs it stores the delete
 * button found in the source view in deleteEmojiIv, failing if that view is missing or not an
 * ImageView. unbind clears that field and then the base bindings, and a second unbind throws.
 */
package com.syralia.message.components.emoji;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.syralia.message.R;

public class SystemEmojiGridView_ViewBinding extends BaseEmojiGridView_ViewBinding {
  private SystemEmojiGridView target;

  @UiThread
  public SystemEmojiGridView_ViewBinding(SystemEmojiGridView target) {
    // The view serves as its own source for view lookups.
    this(target, target);
  }

  @UiThread
  public SystemEmojiGridView_ViewBinding(SystemEmojiGridView target, View source) {
    super(target, source);

    this.target = target;

    target.deleteEmojiIv = Utils.findRequiredViewAsType(source, R.id.delete_emoji_iv, "field 'deleteEmojiIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SystemEmojiGridView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteEmojiIv = null;

    super.unbind();
  }
}
