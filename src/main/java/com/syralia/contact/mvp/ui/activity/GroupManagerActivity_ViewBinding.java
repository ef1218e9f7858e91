/*
 * Connects GroupManagerActivity to its layout. The constructor finds each required view by id in
 * the given root and casts it into the matching field of the activity. For clickable items it also
 * installs a debouncing listener that forwards to onViewClicked. Each clickable view is kept in a
 * viewN field so unbind can detach its listener later. unbind is the teardown half: it clears the
 * activity's view fields and all twelve listeners, and may be called only once per binding.
 */
package com.syralia.contact.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToolbarView;
import com.syralia.contact.R;

/**
 * Holds the activity and the clickable views between construction and unbind.
 */
public class GroupManagerActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks a binding that has already
     * been torn down.
     */
    private GroupManagerActivity target;

    /**
     * References to the twelve clickable views, in the order they are bound, kept only so unbind
     * can remove their listeners. Three of them, view10 to view12, have no matching field in the
     * activity.
     */
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private View view6;
    private View view7;
    private View view8;
    private View view9;
    private View view10;
    private View view11;
    private View view12;

    /**
     * Binds against the activity's window decor view, so the content layout must already be set
     * when this runs.
     */
    @UiThread
    public GroupManagerActivity_ViewBinding(GroupManagerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Runs on the main thread, as marked, because it reads views and installs listeners on them.
     */
    @UiThread
    public GroupManagerActivity_ViewBinding(final GroupManagerActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id makes Utils throw, naming the field or method from
        // the description string, rather than leaving a null field.
        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        View view;
        // Clickable views are found once and then cast, so the same view serves both the field and
        // the click listener.
        view = Utils.findRequiredView(source, R.id.manage_lookmore_ll, "field 'manageLookMoreLl' and method 'onViewClicked'");
        target.manageLookMoreLl = Utils.castView(view, R.id.manage_lookmore_ll, "field 'manageLookMoreLl'", TextView.class);
        view1 = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not, for
        // example, open two dialogs or two pickers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // Views without a click handler are bound directly by type.
        target.groupBanned = Utils.findRequiredViewAsType(source, R.id.group_banned, "field 'groupBanned'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.group_name_tv, "field 'groupNameTv' and method 'onViewClicked'");
        target.groupNameTv = Utils.castView(view, R.id.group_name_tv, "field 'groupNameTv'", SettingItemView.class);
        view2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.manage_transf_tv, "field 'manageTransferTv' and method 'onViewClicked'");
        target.manageTransferTv = Utils.castView(view, R.id.manage_transf_tv, "field 'manageTransferTv'", SettingItemView.class);
        view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.manage_clear_tv, "field 'manageClearTv' and method 'onViewClicked'");
        target.manageClearTv = Utils.castView(view, R.id.manage_clear_tv, "field 'manageClearTv'", SettingItemView.class);
        view4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // The top, save-to-contacts, mute and block switches get no click listener here; the
        // activity attaches checked listeners to them in initData.
        target.manageTopSb = Utils.findRequiredViewAsType(source, R.id.manage_top_sb, "field 'manageTopSb'", SettingItemView.class);
        view = Utils.findRequiredView(source, R.id.group_secret_tv, "field 'groupSecretTv' and method 'onViewClicked'");
        target.groupSecretTv = Utils.castView(view, R.id.group_secret_tv, "field 'groupSecretTv'", SettingItemView.class);
        view5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.my_group_nickname_tv, "field 'groupCardTv' and method 'onViewClicked'");
        target.groupCardTv = Utils.castView(view, R.id.my_group_nickname_tv, "field 'groupCardTv'", SettingItemView.class);
        view6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.saveToAddressListTv = Utils.findRequiredViewAsType(source, R.id.save_to_address_list_tv, "field 'saveToAddressListTv'", SettingItemView.class);
        target.chatBackgroundTv = Utils.findRequiredViewAsType(source, R.id.manage_chat_background_tv, "field 'chatBackgroundTv'", SettingItemView.class);
        view = Utils.findRequiredView(source, R.id.manage_report_tv, "field 'manageReportTv' and method 'onViewClicked'");
        target.manageReportTv = Utils.castView(view, R.id.manage_report_tv, "field 'manageReportTv'", SettingItemView.class);
        view7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.delete_quit_bt, "field 'deleteQuitBt' and method 'onViewClicked'");
        target.deleteQuitBt = Utils.castView(view, R.id.delete_quit_bt, "field 'deleteQuitBt'", Button.class);
        view8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.manageNoDisturbSb = Utils.findRequiredViewAsType(source, R.id.manage_nodisturb_sb, "field 'manageNoDisturbSb'", SettingItemView.class);
        target.manageMaskSb = Utils.findRequiredViewAsType(source, R.id.manage_mask_sb, "field 'manageMaskSb'", SettingItemView.class);
        view = Utils.findRequiredView(source, R.id.group_announcement_tv, "field 'groupAnnouncementTv' and method 'onViewClicked'");
        target.groupAnnouncementTv = Utils.castView(view, R.id.group_announcement_tv, "field 'groupAnnouncementTv'", SettingItemView.class);
        view9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // These three ids are bound only for clicks, since the activity declares no field for
        // them. onViewClicked handles the QR code and search ids, while the change-avatar id has
        // no branch there.
        view = Utils.findRequiredView(source, R.id.manage_changeavatar_tv, "method 'onViewClicked'");
        view10 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.group_qrcode_tv, "method 'onViewClicked'");
        view11 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.search_content_tv, "method 'onViewClicked'");
        view12 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

    }

    /**
     * Tears the binding down. It must be called at most once, after which the activity's bound
     * fields are null.
     */
    @Override
    @CallSuper
    public void unbind() {
        GroupManagerActivity target = this.target;
        // A second call finds target already null and throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first so the binding no longer holds the activity.
            this.target = null;
            target.toolbarView = null;

            target.manageLookMoreLl = null;

            target.groupBanned = null;

            target.groupNameTv = null;

            target.manageTransferTv = null;

            target.manageClearTv = null;

            target.manageTopSb = null;

            target.groupSecretTv = null;

            target.groupCardTv = null;

            target.saveToAddressListTv = null;

            target.chatBackgroundTv = null;

            target.manageReportTv = null;

            target.deleteQuitBt = null;

            target.manageNoDisturbSb = null;

            target.manageMaskSb = null;

            target.groupAnnouncementTv = null;

            // Listeners are removed from the stored views so they no longer call into the
            // activity, and the stored references are then dropped.
            view1.setOnClickListener(null);
            view1 = null;

            view2.setOnClickListener(null);
            view2 = null;

            view3.setOnClickListener(null);
            view3 = null;

            view4.setOnClickListener(null);
            view4 = null;

            view5.setOnClickListener(null);
            view5 = null;

            view6.setOnClickListener(null);
            view6 = null;

            view7.setOnClickListener(null);
            view7 = null;

            view8.setOnClickListener(null);
            view8 = null;

            view9.setOnClickListener(null);
            view9 = null;

            view10.setOnClickListener(null);
            view10 = null;

            view11.setOnClickListener(null);
            view11 = null;

            view12.setOnClickListener(null);
            view12 = null;


        }
    }
}
