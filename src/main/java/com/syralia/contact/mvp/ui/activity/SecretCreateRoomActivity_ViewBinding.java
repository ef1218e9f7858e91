/*
 * Connects the SecretCreateRoomActivity's animation image, two reels, lever image and share button
 * to its fields, and sends share-button clicks to showShardButton. The constructor finds the views
 * and attaches the listener; unbind clears the fields and removes the listener, and may run only
 * once.
 */
package com.syralia.contact.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.contact.R;
import com.syralia.contact.view.TigerGameView;

public class SecretCreateRoomActivity_ViewBinding implements Unbinder {
  private SecretCreateRoomActivity target;

  private View tellFriendsView;

  @UiThread
  public SecretCreateRoomActivity_ViewBinding(SecretCreateRoomActivity target) {
    // Looks up views in the window's decor view, so the activity's layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecretCreateRoomActivity_ViewBinding(final SecretCreateRoomActivity target, View source) {
    this.target = target;

    View view;
    target.mAnimationImage = Utils.findRequiredViewAsType(source, R.id.secret_create_room_animation, "field 'mAnimationImage'", ImageView.class);
    target.mTigerGameView1 = Utils.findRequiredViewAsType(source, R.id.secret_create_room_tiger1, "field 'mTigerGameView1'", TigerGameView.class);
    target.mTigerGameView2 = Utils.findRequiredViewAsType(source, R.id.secret_create_room_tiger2, "field 'mTigerGameView2'", TigerGameView.class);
    target.mTigerSwitch = Utils.findRequiredViewAsType(source, R.id.secret_create_room_switch, "field 'mTigerSwitch'", ImageView.class);
    // One lookup serves both the button field and its click handler. The field is then cast to
    // Button, which throws if the view has another type.
    view = Utils.findRequiredView(source, R.id.secret_create_room_tell_friends_to_chat, "field 'mShareButton' and method 'showShardButton'");
    target.mShareButton = Utils.castView(view, R.id.secret_create_room_tell_friends_to_chat, "field 'mShareButton'", Button.class);
    // Kept so unbind can detach the listener after the activity's field has been cleared.
    tellFriendsView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap opens one share dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showShardButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SecretCreateRoomActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAnimationImage = null;
    target.mTigerGameView1 = null;
    target.mTigerGameView2 = null;
    target.mTigerSwitch = null;
    target.mShareButton = null;

    // Detaching the listener stops the view from calling back into the activity after unbinding.
    tellFriendsView.setOnClickListener(null);
    tellFriendsView = null;
  }
}
