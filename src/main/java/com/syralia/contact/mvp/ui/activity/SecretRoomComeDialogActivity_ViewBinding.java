/*
 * Connects the SecretRoomComeDialogActivity's inviter text field and routes clicks on the confirm
 * button to joinSecretRoom. unbind clears the field and removes the click listener, and may run
 * only once.
 */
package com.syralia.contact.mvp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.contact.R;

public class SecretRoomComeDialogActivity_ViewBinding implements Unbinder {
  private SecretRoomComeDialogActivity target;

  private View sureButtonView;

  @UiThread
  public SecretRoomComeDialogActivity_ViewBinding(SecretRoomComeDialogActivity target) {
    // Looks up views in the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecretRoomComeDialogActivity_ViewBinding(final SecretRoomComeDialogActivity target, View source) {
    this.target = target;

    View view;
    target.mWhoSecretText = Utils.findRequiredViewAsType(source, R.id.secret_come_who_secret_text, "field 'mWhoSecretText'", TextView.class);
    // The confirm button has no field of its own and is bound only for its click handler.
    view = Utils.findRequiredView(source, R.id.secret_come_sure_button, "method 'joinSecretRoom'");
    sureButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.joinSecretRoom();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SecretRoomComeDialogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWhoSecretText = null;

    // Removing the listener stops late clicks from reaching the activity after unbinding.
    sureButtonView.setOnClickListener(null);
    sureButtonView = null;
  }
}
