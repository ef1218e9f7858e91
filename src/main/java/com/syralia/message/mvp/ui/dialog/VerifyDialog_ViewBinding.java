/*
 * Binds VerifyDialog's text field and two buttons by id, and wires both buttons to onViewClicked
 * through debounced listeners. The two button views are kept so unbind can detach their listeners.
 * The text field gets no listener, and only its field reference is cleared.
 */
package com.syralia.message.mvp.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.message.R;

public class VerifyDialog_ViewBinding implements Unbinder {
  private VerifyDialog target;

  private View cancelView;

  private View sendView;

  @UiThread
  public VerifyDialog_ViewBinding(VerifyDialog target) {
    // Uses the window's decor view, so binding must come after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyDialog_ViewBinding(final VerifyDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is absent from the layout.
    target.verifyFriendEt = Utils.findRequiredViewAsType(source, R.id.verify_friend_et, "field 'verifyFriendEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.verify_friend_cancel_bt, "field 'verifyFriendCancelBt' and method 'onViewClicked'");
    target.verifyFriendCancelBt = Utils.castView(view, R.id.verify_friend_cancel_bt, "field 'verifyFriendCancelBt'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.verify_friend_send_bt, "field 'verifyFriendSendBt' and method 'onViewClicked'");
    target.verifyFriendSendBt = Utils.castView(view, R.id.verify_friend_send_bt, "field 'verifyFriendSendBt'", Button.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyDialog target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verifyFriendEt = null;
    target.verifyFriendCancelBt = null;
    target.verifyFriendSendBt = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
