/*
 * Wires AddFriendActivity's layout to the activity by assigning the two fields it uses directly
 * and routing clicks from nine views to its single onViewClicked handler. Each view reference is
 * kept in its own field so unbind can detach the listener and drop the view. unbind may be called
 * only once, and after it the target is cleared.
 */
package com.syralia.contact.mvp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SearchWrapView;
import com.syralia.contact.R;

public class AddFriendActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value here marks the binding as already released.
   */
  private AddFriendActivity target;

  /**
   * These references are held only so unbind can remove their click listeners; the two activity
   * fields are cleared separately.
   */
  private View mobileSearchViewRef;
  private View myQrCodeTvRef;
  private View addMobileFriendsView;
  private View scanQrCodeView;
  private View addFacebookFriendsView;
  private View shardSecretCommView;
  private View addOfficialView;
  private View addHobbyGroupView;
  private View createRoomView;

  @UiThread
  public AddFriendActivity_ViewBinding(AddFriendActivity target) {
    // The single-argument form looks views up in the window's decor view, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFriendActivity_ViewBinding(final AddFriendActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws when the id is missing from the layout, and the cast throws when the view
    // has the wrong type; the quoted text names the member in that message.
    view = Utils.findRequiredView(source, R.id.mobile_search_view, "field 'mobileSearchView' and method 'onViewClicked'");
    target.mobileSearchView = Utils.castView(view, R.id.mobile_search_view, "field 'mobileSearchView'", SearchWrapView.class);
    mobileSearchViewRef = view;
    // The debouncing listener filters rapid repeated clicks before passing the view to
    // onViewClicked, which dispatches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_qrcode_tv, "field 'myQrCodeTv' and method 'onViewClicked'");
    target.myQrCodeTv = Utils.castView(view, R.id.my_qrcode_tv, "field 'myQrCodeTv'", TextView.class);
    myQrCodeTvRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views bound only for clicks are not stored on the activity, so their references live here
    // alone.
    view = Utils.findRequiredView(source, R.id.contact_add_mobile_friends, "method 'onViewClicked'");
    addMobileFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_scan_qr_code, "method 'onViewClicked'");
    scanQrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_add_facebook_friends, "method 'onViewClicked'");
    addFacebookFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_shard_secret_comm, "method 'onViewClicked'");
    shardSecretCommView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_add_official, "method 'onViewClicked'");
    addOfficialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_add_hobbyGroup, "method 'onViewClicked'");
    addHobbyGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_create_room, "method 'onViewClicked'");
    createRoomView = view;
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
    AddFriendActivity target = this.target;
    // A second call fails here because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobileSearchView = null;
    target.myQrCodeTv = null;

    // Removing the listeners keeps the anonymous classes, which hold the activity, from staying
    // reachable through the views after unbind.
    mobileSearchViewRef.setOnClickListener(null);
    mobileSearchViewRef = null;
    myQrCodeTvRef.setOnClickListener(null);
    myQrCodeTvRef = null;
    addMobileFriendsView.setOnClickListener(null);
    addMobileFriendsView = null;
    scanQrCodeView.setOnClickListener(null);
    scanQrCodeView = null;
    addFacebookFriendsView.setOnClickListener(null);
    addFacebookFriendsView = null;
    shardSecretCommView.setOnClickListener(null);
    shardSecretCommView = null;
    addOfficialView.setOnClickListener(null);
    addOfficialView = null;
    addHobbyGroupView.setOnClickListener(null);
    addHobbyGroupView = null;
    createRoomView.setOnClickListener(null);
    createRoomView = null;
  }
}
