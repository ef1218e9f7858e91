/*
 * Binds ConversationManageActivity's views and clicks. The constructor looks up each annotated
 * view in the source view, stores it into the target's fields, and routes seven clickable views to
 * onViewClicked through debouncing listeners. unbind reverses this by clearing the target's fields
 * and every listener, and it may run only once.
 */
package com.syralia.message.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.message.R;

/**
 * Keeps the target and each clickable view so that unbind can detach exactly the listeners this
 * constructor set.
 */
public class ConversationManageActivity_ViewBinding implements Unbinder {
  private ConversationManageActivity target;

  private View viewMyCallShowTv;

  private View viewManageReportTv;

  private View viewAvatarIv;

  private View viewAddIv;

  private View viewManageClearTv;

  private View viewSearchContentTv;

  private View viewManageChatBackgroundTv;

  @UiThread
  public ConversationManageActivity_ViewBinding(ConversationManageActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConversationManageActivity_ViewBinding(final ConversationManageActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookup: a missing id or a view of the wrong type makes binding fail instead of
    // leaving the field null.
    target.manageNodisturbSb = Utils.findRequiredViewAsType(source, R.id.manage_nodisturb_sb, "field 'manageNodisturbSb'", SettingItemView.class);
    target.manageVibrateSb = Utils.findRequiredViewAsType(source, R.id.manage_vibrate_sb, "field 'manageVibrateSb'", SettingItemView.class);
    target.manageMaskSb = Utils.findRequiredViewAsType(source, R.id.manage_mask_sb, "field 'manageMaskSb'", SettingItemView.class);
    target.manageTopSb = Utils.findRequiredViewAsType(source, R.id.manage_top_sb, "field 'manageTopSb'", SettingItemView.class);
    // Views that are both fields and click targets are found once, cast into the field, and kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.my_callshow_tv, "field 'myCallShowTv' and method 'onViewClicked'");
    target.myCallShowTv = Utils.castView(view, R.id.my_callshow_tv, "field 'myCallShowTv'", SettingItemView.class);
    viewMyCallShowTv = view;
    // The debouncing listener drops rapid repeat taps before forwarding the view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manage_report_tv, "field 'manageReportTv' and method 'onViewClicked'");
    target.manageReportTv = Utils.castView(view, R.id.manage_report_tv, "field 'manageReportTv'", SettingItemView.class);
    viewManageReportTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv' and method 'onViewClicked'");
    target.avatarIv = Utils.castView(view, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    viewAvatarIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onViewClicked'");
    target.addIv = Utils.castView(view, R.id.add_iv, "field 'addIv'", ImageView.class);
    viewAddIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSecretButton = Utils.findRequiredViewAsType(source, R.id.secret_add_delete_friends, "field 'mSecretButton'", Button.class);
    // Clear, search and chat background are click targets only, so they get no field on the
    // target.
    view = Utils.findRequiredView(source, R.id.manage_clear_tv, "method 'onViewClicked'");
    viewManageClearTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_content_tv, "method 'onViewClicked'");
    viewSearchContentTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manage_chat_background_tv, "method 'onViewClicked'");
    viewManageChatBackgroundTv = view;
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
    ConversationManageActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbind.
    target.manageNodisturbSb = null;
    target.manageVibrateSb = null;
    target.manageMaskSb = null;
    target.manageTopSb = null;
    target.myCallShowTv = null;
    target.manageReportTv = null;
    target.avatarIv = null;
    target.addIv = null;
    target.mSecretButton = null;

    // Each anonymous listener captures target, so removing it drops that reference from the view.
    viewMyCallShowTv.setOnClickListener(null);
    viewMyCallShowTv = null;
    viewManageReportTv.setOnClickListener(null);
    viewManageReportTv = null;
    viewAvatarIv.setOnClickListener(null);
    viewAvatarIv = null;
    viewAddIv.setOnClickListener(null);
    viewAddIv = null;
    viewManageClearTv.setOnClickListener(null);
    viewManageClearTv = null;
    viewSearchContentTv.setOnClickListener(null);
    viewSearchContentTv = null;
    viewManageChatBackgroundTv.setOnClickListener(null);
    viewManageChatBackgroundTv = null;
  }
}
