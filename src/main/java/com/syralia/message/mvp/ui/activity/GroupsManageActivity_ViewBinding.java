/*
 * Binds the views of a group management screen to fields of a GroupsManageActivity and sends
 * clicks on many of them to the activity's single onViewClicked handler. The constructor looks up
 * each view by resource id under a root view. It stores most of them in the activity's fields and
 * attaches debouncing click listeners to the clickable ones, keeping its own reference to each
 * clickable view. unbind undoes both steps: it clears the activity's fields and detaches every
 * listener. It may run only once per instance.
 */
package com.syralia.message.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToolbarView;
import com.syralia.message.R;

/**
 * Holds the activity it binds plus one reference per clickable view, so that unbind can detach the
 * listeners later. Some of these views have no field on the activity.
 */
public class GroupsManageActivity_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and reset to null by unbind; a null value is how unbind detects that
     * the bindings were already cleared.
     */
    private GroupsManageActivity target;

    /**
     * Each of the View fields below holds a view that received a click listener in the
     * constructor, and unbind uses it only to remove that listener.
     */
    private View manageLookmoreView;

    private View groupNameView;

    private View manageChangeAvatarView;

    private View manageTransferView;

    private View manageClearView;

    private View groupSecretView;

    private View groupCardView;

    private View manageReportView;

    private View deleteQuitView;

    private View groupAnnouncementView;

    private View groupQrCodeView;

    private View searchContentView;

    private View manageChatBackgroundView;

    /**
     * Uses the window's decor view as the search root, so lookups cover the whole window; the
     * layout must already be set, or the first required lookup throws.
     */
    @UiThread
    public GroupsManageActivity_ViewBinding(GroupsManageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupsManageActivity_ViewBinding(final GroupsManageActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws IllegalStateException when the id is absent or the view has the
        // wrong type, and the quoted text names the field in that message.
        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        // The find and the cast are done separately here, so the uncast view can be both stored
        // for unbind and given a click listener.
        view = Utils.findRequiredView(source, R.id.manage_lookmore_ll, "field 'manageLookmoreLl' and method 'onViewClicked'");
        target.manageLookmoreLl = Utils.castView(view, R.id.manage_lookmore_ll, "field 'manageLookmoreLl'", TextView.class);
        manageLookmoreView = view;
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled, so a double tap opens at most one action. All clickable views call the same
        // onViewClicked method, which must tell them apart by the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Views bound without a listener need no local reference, because unbind only has to null
        // the activity's field.
        target.groupBanned = Utils.findRequiredViewAsType(source, R.id.group_banned, "field 'groupBanned'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.group_name_tv, "field 'groupNameTv' and method 'onViewClicked'");
        target.groupNameTv = Utils.castView(view, R.id.group_name_tv, "field 'groupNameTv'", SettingItemView.class);
        groupNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.manage_changeavatar_tv, "field 'manageChangeavatarTv' and method 'onViewClicked'");
        target.manageChangeavatarTv = Utils.castView(view, R.id.manage_changeavatar_tv, "field 'manageChangeavatarTv'", SettingItemView.class);
        manageChangeAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.manage_transf_tv, "field 'manageTransfTv' and method 'onViewClicked'");
        target.manageTransfTv = Utils.castView(view, R.id.manage_transf_tv, "field 'manageTransfTv'", SettingItemView.class);
        manageTransferView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.manage_clear_tv, "field 'manageClearTv' and method 'onViewClicked'");
        target.manageClearTv = Utils.castView(view, R.id.manage_clear_tv, "field 'manageClearTv'", SettingItemView.class);
        manageClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // This view and the similar plain bindings below it only fill a field; any click or toggle
        // handling for them must be set up by the activity itself.
        target.manageTopSb = Utils.findRequiredViewAsType(source, R.id.manage_top_sb, "field 'manageTopSb'", SettingItemView.class);
        view = Utils.findRequiredView(source, R.id.group_secret_tv, "field 'groupSecretTv' and method 'onViewClicked'");
        target.groupSecretTv = Utils.castView(view, R.id.group_secret_tv, "field 'groupSecretTv'", SettingItemView.class);
        groupSecretView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_group_nickname_tv, "field 'groupCardTv' and method 'onViewClicked'");
        target.groupCardTv = Utils.castView(view, R.id.my_group_nickname_tv, "field 'groupCardTv'", SettingItemView.class);
        groupCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.saveToAddressListTv = Utils.findRequiredViewAsType(source, R.id.save_to_address_list_tv, "field 'saveToAddressListTv'", SettingItemView.class);
        view = Utils.findRequiredView(source, R.id.manage_report_tv, "field 'manageReportTv' and method 'onViewClicked'");
        target.manageReportTv = Utils.castView(view, R.id.manage_report_tv, "field 'manageReportTv'", SettingItemView.class);
        manageReportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_quit_bt, "field 'deleteQuitBt' and method 'onViewClicked'");
        target.deleteQuitBt = Utils.castView(view, R.id.delete_quit_bt, "field 'deleteQuitBt'", Button.class);
        deleteQuitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.manageNodisturbSb = Utils.findRequiredViewAsType(source, R.id.manage_nodisturb_sb, "field 'manageNodisturbSb'", SettingItemView.class);
        target.manageVibrateSb = Utils.findRequiredViewAsType(source, R.id.manage_vibrate_sb, "field 'manageVibrateSb'", SettingItemView.class);
        target.manageMaskSb = Utils.findRequiredViewAsType(source, R.id.manage_mask_sb, "field 'manageMaskSb'", SettingItemView.class);
        // The member list is only bound here; its adapter and layout manager are not set in this
        // class.
        target.memberListRv = Utils.findRequiredViewAsType(source, R.id.member_list_rv, "field 'memberListRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.group_announcement_tv, "field 'groupAnnouncementTv' and method 'onViewClicked'");
        target.groupAnnouncementTv = Utils.castView(view, R.id.group_announcement_tv, "field 'groupAnnouncementTv'", SettingItemView.class);
        groupAnnouncementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The description names only the method, because the activity has no field for this view;
        // the local reference is the only place it is kept.
        view = Utils.findRequiredView(source, R.id.group_qrcode_tv, "method 'onViewClicked'");
        groupQrCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // This view has a listener but no field on the activity, so it is kept only in the local
        // reference.
        view = Utils.findRequiredView(source, R.id.search_content_tv, "method 'onViewClicked'");
        searchContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // This view has a listener but no field on the activity, so it is kept only in the local
        // reference.
        view = Utils.findRequiredView(source, R.id.manage_chat_background_tv, "method 'onViewClicked'");
        manageChatBackgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    /**
     * Subclasses overriding this must call super so that these fields and listeners are still
     * cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field cleared before any other work, so a second
        // call fails at the null check instead of clearing again.
        GroupsManageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields drops its references to the view tree, so the views
        // are not used after the bindings are cleared.
        target.toolbarView = null;
        target.manageLookmoreLl = null;
        target.groupBanned = null;
        target.groupNameTv = null;
        target.manageChangeavatarTv = null;
        target.manageTransfTv = null;
        target.manageClearTv = null;
        target.manageTopSb = null;
        target.groupSecretTv = null;
        target.groupCardTv = null;
        target.saveToAddressListTv = null;
        target.manageReportTv = null;
        target.deleteQuitBt = null;
        target.manageNodisturbSb = null;
        target.manageVibrateSb = null;
        target.manageMaskSb = null;
        target.memberListRv = null;
        target.groupAnnouncementTv = null;

        // Each listener is an anonymous object that captures the activity. Removing it from its
        // view, then dropping the view reference, stops the view tree from keeping the activity
        // reachable. This step assumes the constructor completed, since every one of these
        // references must be non-null here.
        manageLookmoreView.setOnClickListener(null);
        manageLookmoreView = null;
        groupNameView.setOnClickListener(null);
        groupNameView = null;
        manageChangeAvatarView.setOnClickListener(null);
        manageChangeAvatarView = null;
        manageTransferView.setOnClickListener(null);
        manageTransferView = null;
        manageClearView.setOnClickListener(null);
        manageClearView = null;
        groupSecretView.setOnClickListener(null);
        groupSecretView = null;
        groupCardView.setOnClickListener(null);
        groupCardView = null;
        manageReportView.setOnClickListener(null);
        manageReportView = null;
        deleteQuitView.setOnClickListener(null);
        deleteQuitView = null;
        groupAnnouncementView.setOnClickListener(null);
        groupAnnouncementView = null;
        groupQrCodeView.setOnClickListener(null);
        groupQrCodeView = null;
        searchContentView.setOnClickListener(null);
        searchContentView = null;
        manageChatBackgroundView.setOnClickListener(null);
        manageChatBackgroundView = null;
    }
}
