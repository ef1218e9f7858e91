/*
 * Binds the views of the fragment's layout to its fields and routes clicks on many of them to the
 * fragment's single onViewClicked handler. The constructor looks up each view by id inside the
 * source view and casts it to the field's type. For each clickable view it also keeps its own
 * reference, so the listener can be removed later. The constructor must run before unbind. unbind
 * works only once: it nulls the fragment's view fields, detaches every click listener this class
 * set and drops its own references.
 */
package com.syralia.mine.mvp.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.CompletableAvatarView;
import com.syralia.base.view.LabelView;
import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToolbarView;
import com.syralia.mine.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null, and that null is how a second
   * unbind call is detected and rejected.
   */
  private MineFragment target;

  /**
   * Fields from here on hold clickable views only so unbind can remove their listeners. This
   * includes the three tip views, which have no field on the fragment.
   */
  private View avatarIvView;

  private View backgroundIvView;

  private View myWalletSivView;

  private View callShowSivView;

  private View inviteSivView;

  private View settingSivView;

  private View myHomeSivView;

  private View myCommunitySivView;

  private View myGroupSivView;

  private View myOfficialSivView;

  private View lifeServiceSivView;

  private View friendCountTvView;

  private View followCountTvView;

  private View fansCountTvView;

  private View friendTipTvView;

  private View followTipTvView;

  private View fansTipTvView;

  /**
   * findRequiredView and castView throw when an id is missing from source or the view has another
   * type. The description string, such as "field 'avatarIv' and method 'onViewClicked'", names
   * what needed the view in that error.
   */
  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: look it up once, cast it into the fragment field, store it
    // here, then attach the listener.
    View view;
    // The toolbar is only assigned to a field and gets no listener, so no reference to it is kept
    // for unbind.
    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
    view = Utils.findRequiredView(source, R.id.avatarIv, "field 'avatarIv' and method 'onViewClicked'");
    target.avatarIv = Utils.castView(view, R.id.avatarIv, "field 'avatarIv'", CompletableAvatarView.class);
    avatarIvView = view;
    // The debouncing listener ignores further clicks until a reset posted to the main thread has
    // run. A fast double tap therefore reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this class calls the same method, so the fragment must tell the
        // sources apart by the id of v.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.backgroundIv, "field 'backgroundIv' and method 'onViewClicked'");
    target.backgroundIv = Utils.castView(view, R.id.backgroundIv, "field 'backgroundIv'", ImageView.class);
    backgroundIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The name, im and label views are bound to fields only and stay non-clickable as far as this
    // binding is concerned.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.imTv = Utils.findRequiredViewAsType(source, R.id.imTv, "field 'imTv'", TextView.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.labelView, "field 'labelView'", LabelView.class);
    view = Utils.findRequiredView(source, R.id.myWalletSiv, "field 'myWalletSiv' and method 'onViewClicked'");
    target.myWalletSiv = Utils.castView(view, R.id.myWalletSiv, "field 'myWalletSiv'", SettingItemView.class);
    myWalletSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.callShowSiv, "field 'callShowSiv' and method 'onViewClicked'");
    target.callShowSiv = Utils.castView(view, R.id.callShowSiv, "field 'callShowSiv'", SettingItemView.class);
    callShowSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.inviteSiv, "field 'inviteSiv' and method 'onViewClicked'");
    target.inviteSiv = Utils.castView(view, R.id.inviteSiv, "field 'inviteSiv'", SettingItemView.class);
    inviteSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.settingSiv, "field 'settingSiv' and method 'onViewClicked'");
    target.settingSiv = Utils.castView(view, R.id.settingSiv, "field 'settingSiv'", SettingItemView.class);
    settingSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.myHomeSiv, "field 'myHomeSiv' and method 'onViewClicked'");
    target.myHomeSiv = Utils.castView(view, R.id.myHomeSiv, "field 'myHomeSiv'", SettingItemView.class);
    myHomeSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.myCommunitySiv, "field 'myCommunitySiv' and method 'onViewClicked'");
    target.myCommunitySiv = Utils.castView(view, R.id.myCommunitySiv, "field 'myCommunitySiv'", SettingItemView.class);
    myCommunitySivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.myGroupSiv, "field 'myGroupSiv' and method 'onViewClicked'");
    target.myGroupSiv = Utils.castView(view, R.id.myGroupSiv, "field 'myGroupSiv'", SettingItemView.class);
    myGroupSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.myOfficialSiv, "field 'myOfficialSiv' and method 'onViewClicked'");
    target.myOfficialSiv = Utils.castView(view, R.id.myOfficialSiv, "field 'myOfficialSiv'", SettingItemView.class);
    myOfficialSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lifeServiceSiv, "field 'lifeServiceSiv' and method 'onViewClicked'");
    target.lifeServiceSiv = Utils.castView(view, R.id.lifeServiceSiv, "field 'lifeServiceSiv'", SettingItemView.class);
    lifeServiceSivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The three count text views are both bound to fields and made clickable, so each needs a
    // field here as well as in the fragment.
    view = Utils.findRequiredView(source, R.id.friendCountTv, "field 'friendCountTv' and method 'onViewClicked'");
    target.friendCountTv = Utils.castView(view, R.id.friendCountTv, "field 'friendCountTv'", TextView.class);
    friendCountTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.followCountTv, "field 'followCountTv' and method 'onViewClicked'");
    target.followCountTv = Utils.castView(view, R.id.followCountTv, "field 'followCountTv'", TextView.class);
    followCountTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fansCountTv, "field 'fansCountTv' and method 'onViewClicked'");
    target.fansCountTv = Utils.castView(view, R.id.fansCountTv, "field 'fansCountTv'", TextView.class);
    fansCountTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // redTv is bound to a field only, with no listener.
    target.redTv = Utils.findRequiredViewAsType(source, R.id.redTv, "field 'redTv'", TextView.class);
    // The tip views exist here only for clicks: nothing is assigned on the fragment, which is why
    // the description names just the method.
    view = Utils.findRequiredView(source, R.id.friendTipTv, "method 'onViewClicked'");
    friendTipTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.followTipTv, "method 'onViewClicked'");
    followTipTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fansTipTv, "method 'onViewClicked'");
    fansTipTvView = view;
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
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any code in the fragment that still touches these fields sees null, so it must
    // not run once the binding is released.
    target.toolbarView = null;
    target.avatarIv = null;
    target.backgroundIv = null;
    target.nameTv = null;
    target.imTv = null;
    target.labelView = null;
    target.myWalletSiv = null;
    target.callShowSiv = null;
    target.inviteSiv = null;
    target.settingSiv = null;
    target.myHomeSiv = null;
    target.myCommunitySiv = null;
    target.myGroupSiv = null;
    target.myOfficialSiv = null;
    target.lifeServiceSiv = null;
    target.friendCountTv = null;
    target.followCountTv = null;
    target.fansCountTv = null;
    target.redTv = null;

    // Each listener captures target, so detaching it keeps the views from holding the fragment.
    // Each reference is then dropped. Every one of these views was set in the constructor, so none
    // can be null here on the first call.
    avatarIvView.setOnClickListener(null);
    avatarIvView = null;
    backgroundIvView.setOnClickListener(null);
    backgroundIvView = null;
    myWalletSivView.setOnClickListener(null);
    myWalletSivView = null;
    callShowSivView.setOnClickListener(null);
    callShowSivView = null;
    inviteSivView.setOnClickListener(null);
    inviteSivView = null;
    settingSivView.setOnClickListener(null);
    settingSivView = null;
    myHomeSivView.setOnClickListener(null);
    myHomeSivView = null;
    myCommunitySivView.setOnClickListener(null);
    myCommunitySivView = null;
    myGroupSivView.setOnClickListener(null);
    myGroupSivView = null;
    myOfficialSivView.setOnClickListener(null);
    myOfficialSivView = null;
    lifeServiceSivView.setOnClickListener(null);
    lifeServiceSivView = null;
    friendCountTvView.setOnClickListener(null);
    friendCountTvView = null;
    followCountTvView.setOnClickListener(null);
    followCountTvView = null;
    fansCountTvView.setOnClickListener(null);
    fansCountTvView = null;
    friendTipTvView.setOnClickListener(null);
    friendTipTvView = null;
    followTipTvView.setOnClickListener(null);
    followTipTvView = null;
    fansTipTvView.setOnClickListener(null);
    fansTipTvView = null;
  }
}
