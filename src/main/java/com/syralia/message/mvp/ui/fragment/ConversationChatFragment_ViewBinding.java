/*
 * Binds the five annotated views of ConversationChatFragment from a root view and sets them back
 * to null on unbind. Every lookup is required, and all but matchWrap are type-checked, so a
 * missing or wrongly typed view fails at bind time with a message naming the field. No listeners
 * are installed here; the fragment adds its own touch listeners after binding. Unbinding twice
 * throws, because the first call clears target.
 */
package com.syralia.message.mvp.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.syralia.message.R;
import com.syralia.message.components.conversation.TipAudioSwitchView;
import com.syralia.message.components.conversation.TipGroupSaveView;

public class ConversationChatFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which nulls it and uses it as the already-cleared marker.
   */
  private ConversationChatFragment target;

  @UiThread
  public ConversationChatFragment_ViewBinding(ConversationChatFragment target, View source) {
    this.target = target;

    target.matchWrap = Utils.findRequiredView(source, R.id.matchWrap, "field 'matchWrap'");
    target.listRv = Utils.findRequiredViewAsType(source, R.id.listRv, "field 'listRv'", RecyclerView.class);
    target.tipAudioSwitchView = Utils.findRequiredViewAsType(source, R.id.conversationAudioSwitchView, "field 'tipAudioSwitchView'", TipAudioSwitchView.class);
    target.tipGroupSaveView = Utils.findRequiredViewAsType(source, R.id.conversationGroupSaveView, "field 'tipGroupSaveView'", TipGroupSaveView.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationChatFragment target = this.target;
    // Guards against a second unbind, which would otherwise clear fields the fragment may have
    // bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.matchWrap = null;
    target.listRv = null;
    target.tipAudioSwitchView = null;
    target.tipGroupSaveView = null;
    target.lottieAnimationView = null;
  }
}
