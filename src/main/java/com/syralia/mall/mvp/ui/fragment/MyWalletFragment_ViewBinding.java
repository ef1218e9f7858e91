/*
 * Connects the MyWalletFragment layout to its fields and click handlers. The constructor looks up
 * each view by id and assigns it to the fragment. It wires the sign-in, account detail and gift
 * views to onSignInClick, onAccountDetailClick and onGiftClick through debouncing listeners. Those
 * three clickable views are kept so unbind can detach their listeners and then null every bound
 * field.
 */
package com.syralia.mall.mvp.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.mall.R;

public class MyWalletFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings were already cleared.
   */
  private MyWalletFragment target;

  private View signInView;
  private View accountDetailView;
  private View giftView;

  @UiThread
  public MyWalletFragment_ViewBinding(final MyWalletFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the quoted text names the field in that error.
    target.balanceTv = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'balanceTv'", TextView.class);
    target.dailySignInLayout = Utils.findRequiredViewAsType(source, R.id.daily_sign_layout, "field 'dailySignInLayout'", ViewGroup.class);
    target.dailySignInRv = Utils.findRequiredViewAsType(source, R.id.daily_check_in_rv, "field 'dailySignInRv'", RecyclerView.class);
    target.noviceTaskLayout = Utils.findRequiredViewAsType(source, R.id.novice_task_layout, "field 'noviceTaskLayout'", ViewGroup.class);
    target.noviceTaskRv = Utils.findRequiredViewAsType(source, R.id.novice_task_rv, "field 'noviceTaskRv'", RecyclerView.class);
    target.dailyTaskLayout = Utils.findRequiredViewAsType(source, R.id.daily_task_layout, "field 'dailyTaskLayout'", ViewGroup.class);
    target.dailyTaskRv = Utils.findRequiredViewAsType(source, R.id.daily_task_rv, "field 'dailyTaskRv'", RecyclerView.class);
    target.challengeTaskLayout = Utils.findRequiredViewAsType(source, R.id.challenge_task_layout, "field 'challengeTaskLayout'", ViewGroup.class);
    target.challengeTaskRv = Utils.findRequiredViewAsType(source, R.id.challenge_task_rv, "field 'challengeTaskRv'", RecyclerView.class);
    // sign_in_tv is both a field and a click target, so it is found once, cast for the field, and
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.sign_in_tv, "field 'signInTv' and method 'onSignInClick'");
    target.signInTv = Utils.castView(view, R.id.sign_in_tv, "field 'signInTv'", TextView.class);
    signInView = view;
    // DebouncingOnClickListener drops a tap that arrives immediately after another, so a quick
    // double tap calls onSignInClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick();
      }
    });
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'bannerContainer'", ViewGroup.class);
    // account_detail_tv and gift_iv are click targets only, so they are kept here for unbind but
    // never stored on the fragment.
    view = Utils.findRequiredView(source, R.id.account_detail_tv, "method 'onAccountDetailClick'");
    accountDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountDetailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gift_iv, "method 'onGiftClick'");
    giftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGiftClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyWalletFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.balanceTv = null;
    target.dailySignInLayout = null;
    target.dailySignInRv = null;
    target.noviceTaskLayout = null;
    target.noviceTaskRv = null;
    target.dailyTaskLayout = null;
    target.dailyTaskRv = null;
    target.challengeTaskLayout = null;
    target.challengeTaskRv = null;
    target.signInTv = null;
    target.bannerContainer = null;

    // Removing the listeners drops the views' references to the fragment held by the anonymous
    // listener classes.
    signInView.setOnClickListener(null);
    signInView = null;
    accountDetailView.setOnClickListener(null);
    accountDetailView = null;
    giftView.setOnClickListener(null);
    giftView = null;
  }
}
