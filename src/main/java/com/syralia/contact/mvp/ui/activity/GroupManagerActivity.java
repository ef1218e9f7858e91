/*
 * Drives the settings screen for one group, whose id arrives as the "roomId" intent extra.
 * initData builds the view model for that id, wires the switches and observers, embeds the member
 * grid fragment and asks the contact worker for fresh group info. refreshGroupInfo then repaints
 * every item from the locally stored group row, and onDataResult repaints again or closes the
 * screen when a worker result for this group arrives. Actions that need another screen are started
 * with request codes and finished in onActivityResult, which hands the picked values to the view
 * model. The owner flag isMaster, recomputed on each refresh, decides which items are shown or
 * editable and how leaving works.
 */
package com.syralia.contact.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.work.Data;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.ToolbarView;
import com.syralia.contact.R;
import com.syralia.contact.R2;
import com.syralia.contact.mvp.model.GroupManageViewModel;
import com.syralia.contact.mvp.ui.fragment.GroupMemberGridFragment;
import com.syralia.contact.service.ContactWorkerProvider;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.GroupExt;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;

public class GroupManagerActivity extends BaseActivity {

    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;
    /**
     * Group id read once in initData. Every lookup, view-model call and outgoing bundle uses it,
     * and onDataResult compares against it, so it must be set before any result is handled.
     */
    private String roomId;
    /**
     * Local database copy of the group, reloaded on each refreshGroupInfo. Click handlers read its
     * name and id, so they rely on a refresh having run first.
     */
    private Group group;
    /**
     * True when the group's owner id equals the signed-in user's id. It drives the visibility of
     * the transfer and report items, name editing and the leave flow.
     */
    private boolean isMaster;

    @BindView(R2.id.manage_lookmore_ll)
    TextView manageLookMoreLl;
    @BindView(R2.id.group_banned)
    LinearLayout groupBanned;
    @BindView(R2.id.group_name_tv)
    SettingItemView groupNameTv;
    @BindView(R2.id.manage_transf_tv)
    SettingItemView manageTransferTv;
    @BindView(R2.id.manage_clear_tv)
    SettingItemView manageClearTv;
    @BindView(R2.id.manage_top_sb)
    SettingItemView manageTopSb;
    @BindView(R2.id.group_secret_tv)
    SettingItemView groupSecretTv;
    @BindView(R2.id.my_group_nickname_tv)
    SettingItemView groupCardTv;
    @BindView(R2.id.save_to_address_list_tv)
    SettingItemView saveToAddressListTv;
    @BindView(R2.id.manage_chat_background_tv)
    SettingItemView chatBackgroundTv;
    @BindView(R2.id.manage_report_tv)
    SettingItemView manageReportTv;
    @BindView(R2.id.delete_quit_bt)
    Button deleteQuitBt;
    @BindView(R2.id.manage_nodisturb_sb)
    SettingItemView manageNoDisturbSb;
    @BindView(R2.id.manage_mask_sb)
    SettingItemView manageMaskSb;
    @BindView(R2.id.group_announcement_tv)
    SettingItemView groupAnnouncementTv;

    /**
     * Member grid shown in the content area. refreshGroupInfo and the kick observer push the
     * member count and owner flag into it.
     */
    private GroupMemberGridFragment memberFragment;

    private GroupManageViewModel viewModel;

    /**
     * Handles a worker result. Results for other group ids are dropped, then the flags are checked
     * in a fixed order, so a banned result wins over success and success wins over failure. On
     * success the secret keys and group card carried in the data feed a full refresh; a failure
     * closes the screen.
     */
    public void onDataResult(Data data) {
        if (!roomId.equals(data.getString("out_data_group_id"))) {
            return;
        }
        if(data.getBoolean("out_data_is_banned", false)){
            groupBanned.setVisibility(View.VISIBLE);
        }else if(data.getBoolean("out_data_is_success", false)){
            refreshGroupInfo(data.getStringArray("out_data_secret_keys"), data.getString("out_data_group_card"));
        }else if(data.getBoolean("out_data_is_fail", false)){
            finish();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must come first because the view-model factory is keyed by this id.
        roomId = getIntent().getStringExtra("roomId");
        viewModel = new ViewModelProvider(this, GroupManageViewModel.GroupManageViewModelFactory.create(roomId)).get(GroupManageViewModel.class);

        manageNoDisturbSb.setCheckedListener(checked -> viewModel.setDnd(checked));
        // Turning blocking on needs confirmation: confirming calls setBlocked(true), while
        // cancelling flips the switch back off. Turning it off applies at once.
        manageMaskSb.setCheckedListener(checked -> {
            if(checked){
                new ConfirmDialog(this)
                        .setMessageRes(R.string.message_mask_room)
                        .hideTitle()
                        .setPositiveButton(R.string.base_sure, view -> viewModel.setBlocked(true))
                        .setOnCancelListener(dialog -> manageMaskSb.getSwitchButton().setChecked(false))
                        .show();
            }else{
                viewModel.setBlocked(false);
            }
        });
        // The initial state is set before the listener below is attached, so this setChecked does
        // not reach setConversationHidden.
        manageTopSb.getSwitchButton().setChecked(viewModel.isInConversation());
        manageTopSb.setCheckedListener(checked -> viewModel.setConversationHidden(checked));
        saveToAddressListTv.setCheckedListener(checked -> viewModel.saveToContacts(checked));

        // The fragment is created here, before the final refreshGroupInfo call, because that call
        // dereferences memberFragment.
        memberFragment = GroupMemberGridFragment.newInstance(roomId, false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_wrap, memberFragment)
                .commit();


        // Requests up-to-date info for this group through a listener bound to this activity.
        ContactWorkerProvider.getInstance(this).requestGroupInfo(new GroupManagerWorkListener(this), roomId, "in_param_err_toast");

        // The switch observers write view-model state back into the switches, and the name
        // observer shows the result of a rename.
        viewModel.dndState.observe(this, value -> manageNoDisturbSb.getSwitchButton().setChecked(value));
        viewModel.blockedState.observe(this, value -> manageMaskSb.getSwitchButton().setChecked(value));
        viewModel.groupNameResult.observe(this, text -> groupNameTv.setContentText(text));
        // Shows the reject-members message with the emitted text formatted into it.
        viewModel.groupNameText.observe(this, text -> new CommonDialog(this).hideTitle().setContent(String.format(getResources().getString(R.string.message_reject_members), text)).setPositiveButtonText(R.string.base_sure).show());

        // A member count of 1 or less after a kick is treated as the user no longer being in the
        // group: a toast is shown, the screen closes and an event is posted. Otherwise, for
        // example with 4, the grid is refreshed with the current count and owner flag.
        viewModel.kickResult.observe(this, integer -> {
            if(integer <= 1){
                ToastUtils.show(R.string.message_room_quit);
                finish();
                EventBusHelper.post(71);
            }else {
                memberFragment.refreshActionButtons(viewModel.getMemberCount(), isMaster);
            }
        });
        // Both transfer and quit end this screen; a quit also posts the same event as the kick
        // path.
        viewModel.transferSuccess.observe(this, value -> finish());
        viewModel.quitSuccess.observe(this, value -> {
            finish();
            EventBusHelper.post(71);
        });

        // First paint from the local database, with no secret keys and no group card. The secret
        // item therefore stays as laid out, and the card falls back to the user's nickname.
        refreshGroupInfo(null, null);
    }


    /**
     * Builds the title from the view model's member count; for example, 7 gives the manage-groups
     * string followed by "(7)".
     */
    public void updateTitle(int size) {
        toolbarView.setTitle(getResources().getString(R.string.message_manage_groups) + "(" + viewModel.getMemberCount() +")");
    }

    /**
     * Repaints every item from the stored group row and assumes findGroup returns a row for
     * roomId. The owner flag is recomputed here, so anything reading isMaster sees the value from
     * the latest refresh.
     */
    public void refreshGroupInfo(String[] secretKeys, String groupCard) {
        group = DatabaseManager.getGroupManager().findGroup(roomId);
        int memberSize = viewModel.getMemberCount();
        isMaster = group.getOwnerId().equals(AppPreferences.getInstance().getUserId());
        // The secret item is only ever made visible here, never hidden, so once shown it stays
        // shown.
        if (secretKeys != null && secretKeys.length > 0) {
            groupSecretTv.setVisibility(View.VISIBLE);
        }
        groupAnnouncementTv.setContentText(group.isHasAnnouncement() ? R.string.ga_check : R.string.ga_unset);
        groupNameTv.setContentText(group.getGroupName());
        saveToAddressListTv.getSwitchButton().setChecked(group.isVisible());
        // The mute and block switches are set from the group's ext JSON only when it parses;
        // otherwise they keep their current state.
        GroupExt groupExt = JsonUtils.fromJson(group.getExt(), GroupExt.class);
        if(groupExt != null){
            manageNoDisturbSb.getSwitchButton().setChecked(groupExt.dnd);
            manageMaskSb.getSwitchButton().setChecked(groupExt.blocked);
        }
        // An empty or null card falls back to the signed-in user's nickname. If that user is not
        // stored either, the item is left as is.
        if (!TextUtils.isEmpty(groupCard)) {
            groupCardTv.setContentText(groupCard);
        } else {
            User user = DatabaseManager.getUserDao().findUser(AppPreferences.getInstance().getUserId());
            if (user != null) {
                groupCardTv.setContentText(user.getNickName());
            }
        }
        titleBar.setTitleText(getResources().getString(R.string.message_manage_groups) + "(" + memberSize +")");
        // Owners see transfer but not report; members see report but not transfer.
        manageTransferTv.setVisibility(isMaster ? View.VISIBLE : View.GONE);
        manageReportTv.setVisibility(isMaster ? View.GONE : View.VISIBLE);
        groupNameTv.setEditable(isMaster);
        deleteQuitBt.setVisibility(View.VISIBLE);
        // Keeps the grid's action buttons in step with the same member count shown in the title.
        memberFragment.refreshActionButtons(memberSize, isMaster);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so each branch below only runs for RESULT_OK.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // 22419: rename, 22418: transfer owner, 22415: add members, 22416: remove members, 22420: own group card
        if (22419 == requestCode) {
            String name = data.getStringExtra("CONTENT");
            viewModel.renameGroup(name);
        } else if (22418 == requestCode) {
            String userId = data.getStringExtra("userId");
            String userName = data.getStringExtra("name");
            // The transfer is only sent after the user confirms in a dialog naming the chosen
            // member.
            new ConfirmDialog(this)
                    .setMessage(String.format(getResources().getString(R.string.message_transf_master), userName))
                    .hideTitle()
                    .setPositiveButton(R.string.base_sure, view -> viewModel.transferOwner(userId, userName))
                    .show();
        }else if(requestCode == 22415){
            ArrayList<String> ids = data.getStringArrayListExtra("userIds");
            // A null or empty selection does nothing, for both invites and kicks.
            if (ids != null && ids.size() > 0) {
                viewModel.inviteMembers(ids);
            }
        }else if(requestCode == 22416){
            ArrayList<String> ids = data.getStringArrayListExtra("userIds");
            if (ids != null && ids.size() > 0) {
                viewModel.kickMembers(ids);
            }
        }else if(requestCode == 22420){
            // Only the displayed card is updated here; the new value is not passed to the view
            // model.
            String groupCard = data.getStringExtra("CONTENT");
            groupCardTv.setContentText(groupCard);
        }
    }


    @OnClick({R2.id.manage_lookmore_ll, R2.id.group_name_tv, R2.id.manage_changeavatar_tv,
            R2.id.group_secret_tv, R2.id.manage_transf_tv, R2.id.manage_clear_tv,
            R2.id.delete_quit_bt, R2.id.my_group_nickname_tv, R2.id.manage_report_tv,
            R2.id.group_qrcode_tv, R2.id.search_content_tv, R2.id.group_announcement_tv})
    public void onViewClicked(View view) {
        // Branches on the clicked view's id. Ids without a branch here, such as the change-avatar
        // item, do nothing.
        if (view.getId() == R.id.manage_lookmore_ll) {
            Bundle bundle = new Bundle();
            bundle.putString("roomId", roomId);
            bundle.putBoolean("isGrid", true);
            bundle.putBoolean("isMaster", isMaster);
            RouteNavigator.openGroupMembers(bundle);
        } else if (view.getId() == R.id.group_name_tv) {
            // Only the owner may open the rename editor, and its result returns under request code
            // 22419.
            if(isMaster){
                RouteNavigator.editGroupName(this, 22419, group.getGroupName());
            }
        } else if (view.getId() == R.id.manage_transf_tv) {
            // Opens the member picker for an owner transfer; the pick returns under request code
            // 22418.
            Bundle bundle = new Bundle();
            bundle.putString("roomId", roomId);
            bundle.putBoolean("noMaster", true);
            bundle.putBoolean("isMaster", true);
            bundle.putBoolean("hasReturn", true);
            RouteNavigator.selectGroupMember(this, 22418, bundle);
        } else if (view.getId() == R.id.manage_clear_tv) {
            new ConfirmDialog(this)
                    .setMessageRes(R.string.message_manage_clear_content)
                    .setPositiveButton(R.string.message_manage_clear_sure, v -> {
                        RouteNavigator.clearHistory(0L, roomId, 2);
                    })
                    .show();
        } else if (view.getId() == R.id.delete_quit_bt) {
            // The dialog text depends on ownership: owners get one message and members another.
            new ConfirmDialog(this)
                    .setMessageRes(isMaster ? R.string.message_transf_disable : R.string.message_manage_will_delete)
                    .hideTitle()
                    .setPositiveButton(R.string.base_sure, v -> {
                        // the owner has to hand the group over before leaving
                        if (isMaster) {
                            // Uses the same picker and request code as transfer, so the pick lands
                            // in the transfer branch of onActivityResult and goes through its
                            // confirm dialog too.
                            Bundle bundle = new Bundle();
                            bundle.putString("roomId", roomId);
                            bundle.putBoolean("isMaster", true);
                            bundle.putBoolean("noMaster", true);
                            bundle.putBoolean("hasReturn", true);
                            RouteNavigator.selectGroupMember(this, 22418, bundle);
                        } else {
                            viewModel.quitGroup();
                        }
                    })
                    .show();
        } else if (view.getId() == R.id.group_qrcode_tv) {
            RouteNavigator.openGroupQrCode(group);
        } else if (view.getId() == R.id.manage_report_tv) {
            RouteNavigator.openReport(2, roomId);
        } else if (view.getId() == R.id.group_secret_tv) {
            RouteNavigator.openGroupSecret(group.getGroupId());
        } else if (view.getId() == R.id.my_group_nickname_tv) {
            // Passes the current card text as the editor's starting value, or an empty string when
            // none is shown.
            CharSequence content = groupCardTv.getContentText().getText();
            RouteNavigator.editGroupCard(this, 22420, roomId, !TextUtils.isEmpty(content) ? content.toString() : "");
        } else if (view.getId() == R.id.search_content_tv) {
            Bundle bundle = new Bundle();
            bundle.putInt("searchType", 10);
            bundle.putString("roomId", roomId);
            RouteNavigator.openSearch(bundle);
        } else if(view.getId() == R.id.group_announcement_tv){
            AppPreferences.getInstance().getUserId();
            if(group == null){
            }
        }
    }


        public boolean hasToolbar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_group_manager;
    }

    @Override
    public String getPageName() {
        return null;
    }
}
