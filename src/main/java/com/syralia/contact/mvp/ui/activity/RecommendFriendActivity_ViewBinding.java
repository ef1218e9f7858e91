/*
 * Looks up the views of a RecommendFriendActivity layout by id, stores them in the activity's
 * fields, and routes taps on the send button and the cancel image button to the activity's
 * handlers. The constructor must run after the layout is in place, because each lookup fails when
 * an id is missing or has another type. unbind reverses this once, clearing the fields and both
 * listeners.
 */
package com.syralia.contact.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.syralia.contact.R;

public class RecommendFriendActivity_ViewBinding implements Unbinder {
  private RecommendFriendActivity target;

  /**
   * Kept apart from the activity's messageSendBt field so unbind can still detach the click
   * listener after that field is nulled.
   */
  private View messageSendBtView;

  private View cancelIvView;

  @UiThread
  public RecommendFriendActivity_ViewBinding(RecommendFriendActivity activity) {
    // Searches the whole window from its decor view, so the activity's content view must already
    // be set.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public RecommendFriendActivity_ViewBinding(final RecommendFriendActivity target, View view) {
    this.target = target;
    target.friendListRv = Utils.findRequiredViewAsType(view, R.id.friend_list_rv, "field 'friendListRv'", ViewPager.class);
    target.messageEt = Utils.findRequiredViewAsType(view, R.id.message_et, "field 'messageEt'", EditText.class);
    View view2 = Utils.findRequiredView(view, R.id.message_send_bt, "field 'messageSendBt' and method 'onMessageSendBtClicked'");
    target.messageSendBt = Utils.castView(view2, R.id.message_send_bt, "field 'messageSendBt'", Button.class);
    this.messageSendBtView = view2;
    // The handler is called through the captured target parameter rather than this.target, so
    // nulling the binding's field does not stop it; only removing the listener in unbind does.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMessageSendBtClicked();
      }
    });
    View view3 = Utils.findRequiredView(view, R.id.cancel_iv, "field 'cancelIv' and method 'onCancelIvClicked'");
    target.cancelIv = Utils.castView(view3, R.id.cancel_iv, "field 'cancelIv'", ImageButton.class);
    this.cancelIvView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelIvClicked();
      }
    });
    target.planeIv = Utils.findRequiredViewAsType(view, R.id.plane_iv, "field 'planeIv'", LottieAnimationView.class);
    target.wrapLl = Utils.findRequiredViewAsType(view, R.id.wrap_ll, "field 'wrapLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendFriendActivity target = this.target;
    // A second unbind throws here, because the first call sets target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.friendListRv = null;
    target.messageEt = null;
    target.messageSendBt = null;
    target.cancelIv = null;
    target.planeIv = null;
    target.wrapLl = null;
    this.messageSendBtView.setOnClickListener(null);
    this.messageSendBtView = null;
    this.cancelIvView.setOnClickListener(null);
    this.cancelIvView = null;
  }
}
