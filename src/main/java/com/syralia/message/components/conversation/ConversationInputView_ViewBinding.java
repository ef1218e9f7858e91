/*
 * Connects ConversationInputView's annotated fields to views in its inflated layout and routes
 * clicks on the menu, emoji and send ids to onViewClicked. This is the binding that
 * ButterKnife.bind(this) in the view's init uses. unbind() undoes it once, nulling the fields and
 * click listeners so the views and the input view no longer refer to each other.
 */
package com.syralia.message.components.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.message.R;
import com.syralia.message.components.ImageEditorText;

public class ConversationInputView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private ConversationInputView target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View extMenuIvView;

  private View extEmojiIvView;

  private View extSendIvView;

  @UiThread
  public ConversationInputView_ViewBinding(ConversationInputView target) {
    // Uses the input view itself as the root to search for child views.
    this(target, target);
  }

  @UiThread
  public ConversationInputView_ViewBinding(final ConversationInputView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so a renamed or removed view fails at
    // bind time, not later.
    view = Utils.findRequiredView(source, R.id.extMenuIv, "field 'extMenuIv' and method 'onViewClicked'");
    target.extMenuIv = Utils.castView(view, R.id.extMenuIv, "field 'extMenuIv'", ImageView.class);
    extMenuIvView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The text box and the hold-to-talk view are bound as fields only, with no click handler.
    target.extInputEt = Utils.findRequiredViewAsType(source, R.id.extInputEt, "field 'extInputEt'", ImageEditorText.class);
    view = Utils.findRequiredView(source, R.id.extEmojiIv, "field 'extEmojiIv' and method 'onViewClicked'");
    target.extEmojiIv = Utils.castView(view, R.id.extEmojiIv, "field 'extEmojiIv'", ImageView.class);
    extEmojiIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.pressTalkTv = Utils.findRequiredViewAsType(source, R.id.pressTalkTv, "field 'pressTalkTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.extSendIv, "field 'extSendIv' and method 'onViewClicked'");
    target.extSendIv = Utils.castView(view, R.id.extSendIv, "field 'extSendIv'", ImageView.class);
    extSendIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationInputView target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.extMenuIv = null;
    target.extInputEt = null;
    target.extEmojiIv = null;
    target.pressTalkTv = null;
    target.extSendIv = null;

    extMenuIvView.setOnClickListener(null);
    extMenuIvView = null;
    extEmojiIvView.setOnClickListener(null);
    extEmojiIvView = null;
    extSendIvView.setOnClickListener(null);
    extSendIvView = null;
  }
}
