/*
 * Runs the settings screen for one group chat, named by the "roomId" intent extra. initView builds
 * the presenter before the switch listeners and member grid use it. Presenter callbacks such as
 * onGroupSaved, onCountLoaded and onCancelled refresh the member count, toolbar title and grid
 * footers. Results from child screens come back through onActivityResult and go to the presenter
 * by request code. EventBus messages show or hide loading, revert the top switch, or reload the
 * group record. While onGroupSaved sets switches from server data, the applyingGroupState flag
 * stops most switch listeners from sending those changes back to the presenter.
 */
package com.syralia.message.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.network.RequestException;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Group;
import com.syralia.database.beanextra.GroupExt;
import com.syralia.database.loader.GroupMemberLoaders;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.icon.EventBusHelper.EventMessage;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.message.R;
import com.syralia.message.contract.ConversationManageContract;
import com.syralia.message.presenter.GroupManagePresenter;
import com.syralia.message.mvp.model.MessageRemoteModel;
import com.syralia.message.mvp.ui.adapter.GroupMemberAdapter;
import com.syralia.router.navigation.RouteNavigator;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/Message/GroupManageActivity")
public class GroupsManageActivity extends BaseActivity<GroupManagePresenter> implements ConversationManageContract.ConversationManagePresenter<GroupManagePresenter>,
        LoaderManager.LoaderCallbacks<Cursor> {

    @BindView(5827)
    ToolbarView toolbarView;
    @BindView(5110)
    SettingItemView groupAnnouncementTv;
    @BindView(5285)
    TextView manageLookmoreLl;
    @BindView(5282)
    SettingItemView manageChangeavatarTv;
    @BindView(5290)
    SettingItemView manageTransfTv;
    @BindView(5284)
    SettingItemView manageClearTv;
    @BindView(5286)
    SettingItemView manageMaskSb;
    @BindView(5287)
    SettingItemView manageNodisturbSb;
    @BindView(5613)
    SettingItemView saveToAddressListTv;
    @BindView(5288)
    SettingItemView manageReportTv;
    @BindView(5111)
    LinearLayout groupBanned;
    @BindView(4966)
    Button deleteQuitBt;
    @BindView(5315)
    RecyclerView memberListRv;

    @BindView(5114)
    SettingItemView groupNameTv;
    @BindView(5116)
    SettingItemView groupSecretTv;
    @BindView(5289)
    SettingItemView manageTopSb;
    @BindView(5291)
    SettingItemView manageVibrateSb;
    @BindView(5425)
    SettingItemView groupCardTv;

    /**
     * Only loader this screen starts; onLoadFinished ignores cursors from any other id.
     */
    private static final int MEMBER_LOADER_ID = 10;

    /**
     * Each request code routes one child screen's result in onActivityResult, so the codes must
     * stay distinct.
     */
    private static final int ADD_MEMBER_REQUEST_CODE = 21;

    private static final int EDIT_NAME_REQUEST_CODE = 102;
    private static final int PICK_PHOTO_REQUEST_CODE = 103;
    private static final int TAKE_PHOTO_REQUEST_CODE = 104;
    private static final int CROP_REQUEST_CODE = 105;
    private static final int TRANSFER_MASTER_REQUEST_CODE = 106;
    private static final int DELETE_MEMBER_REQUEST_CODE = 107;
    private static final int EDIT_CARD_REQUEST_CODE = 108;
    private static final int CROP_RESULT_REQUEST_CODE = 109;

    /**
     * Manager user ids from the last onGroupSaved; it can be null if the presenter passed none.
     */
    private String[] secretUsers;

    private Uri cameraUri;

    /**
     * Set only by setAdminMode; it decides whether the delete footer, name editing and
     * transfer-before-quit apply.
     */
    private boolean isMaster;

    /**
     * Base page size for the member loader, set in setupMemberList; updateMemberFooters compares
     * against it and never changes it.
     */
    private int memberLoadCount;

    /**
     * Member total from the presenter or onGroupSaved, compared with the 500 limit and with the
     * loaded row count.
     */
    private int memberCount;

    private String roomId;

    private RxPermissions rxPermissions;

    private GroupMemberAdapter memberAdapter;

    private Group group;

    /**
     * True only while onGroupSaved applies stored switch states, so the guarded listeners skip
     * their presenter calls.
     */
    private boolean applyingGroupState;

    @Override
    public int getLayoutId() {
        return R.layout.message_activity_groups_manage;
    }

    /**
     * Messages are cleared only from the positive button; dismissing the dialog does nothing.
     */
    private void showClearDialog(){
        new ConfirmDialog(this)
                .setContentRes(R.string.message_manage_clear_content)
                .setPositiveButton(R.string.message_manage_clear_sure, view -> presenter.clearMessages(roomId)).show();
    }

    /**
     * roomId must be read first, because every listener, the loader and the presenter calls below
     * use it.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

        roomId = getIntent().getStringExtra("roomId");

        presenter = new GroupManagePresenter(new MessageRemoteModel(), this);

        rxPermissions = new RxPermissions(this);
        // Any change to the no-disturb switch outside onGroupSaved goes to the presenter at once.
        manageNodisturbSb.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!applyingGroupState) presenter.onSwitchSet(roomId, isChecked);
        });

        // Turning the mask switch on asks first; turning it off calls the presenter with no
        // prompt.
        manageMaskSb.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(applyingGroupState) return;
            if(isChecked) {
                // Cancelling unchecks the switch again, so it does not stay on without the
                // presenter call.
                new ConfirmDialog(this)
                    .setContentRes(R.string.message_mask_room).showCancelButton()
                    .setPositiveButton(R.string.base_sure, v-> presenter.onTopSet(roomId, isChecked))
                    .setCancelListener(dialog -> manageMaskSb.getSwitchButton().setChecked(false)).show();
            } else  {
                presenter.onTopSet(roomId, isChecked);
            }
        });

        // The initial state is set before the listener is attached, so it does not trigger either
        // presenter call; this listener has no applyingGroupState guard.
        manageTopSb.getSwitchButton().setChecked(presenter.isConversationTop(roomId));
        manageTopSb.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                presenter.openChatRoom(roomId);
            else
                presenter.openChatRoomAndShare(roomId);
        });

        saveToAddressListTv.getSwitchButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!applyingGroupState) presenter.onMuteSet(roomId, isChecked);
            }
        });

        // Starts the first member load with the base page size, before any group data has arrived.
        setupMemberList();

        // Called last, once the presenter, listeners and loader are in place.
        presenter.onMemberRemoved(roomId);
    }

    /**
     * Keeps two footer cells in the grid, add and delete, and resizes the member page so that
     * footers plus members fill the same space. Example: spanCount 5 gives memberLoadCount 13;
     * with 500 or more members and no master rights, both footers go and the load becomes 15.
     */
    private void updateMemberFooters() {

        int memberLimit = 500;

        int loadCount = memberLoadCount;

        // At the 500-member limit the add footer is removed, and its cell is handed to one more
        // member row.
        if(memberCount >= memberLimit) {
            loadCount++;
            if(memberAdapter != null && memberAdapter.getFooterView() != null){
                memberAdapter.removeFooter();
            }
        } else {
            if(memberAdapter != null && memberAdapter.getFooterView() == null) {
                View addMember = LayoutInflater.from(this).inflate(R.layout.message_footer_add_member, null);
                addMember.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("filterRoomId", roomId);
                    // The friend picker may select at most the places left below the limit, e.g.
                    // 480 members allows 20.
                    bundle.putInt("count", memberLimit - memberCount);
                    bundle.putBoolean("withSel", true);
                    bundle.putBoolean("hasReturn", true);
                    RouteNavigator.openSelectFriend(this, ADD_MEMBER_REQUEST_CODE, bundle);
                });
                memberAdapter.addFooter(addMember);
            }
        }

        // Only a master gets the delete footer; for anyone else it is removed and its cell also
        // goes to a member.
        if(isMaster) {
            if(memberAdapter != null && memberAdapter.getLastFooter() == null) {
                View delMember = LayoutInflater.from(this).inflate(R.layout.message_footer_del_member, null);
                delMember.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("roomId", roomId);
                    bundle.putBoolean("noMaster",true);
                    bundle.putBoolean("isMaster",true);
                    bundle.putBoolean("withSel",true);
                    bundle.putBoolean("hasReturn", true);
                    RouteNavigator.openMemberList(this, DELETE_MEMBER_REQUEST_CODE, bundle);
                });

                memberAdapter.addLastFooter(delMember);
            }
        } else {
            if(memberAdapter != null && memberAdapter.getLastFooter() != null) {
                memberAdapter.removeLastFooter();
            }
            loadCount++;
        }

        // The comparison is with the base count, not the count of the previous load, so the loader
        // restarts on every call while any footer is hidden.
        if(loadCount != memberLoadCount) {
            Bundle bundle = new Bundle();
            bundle.putInt("count", loadCount);
            getSupportLoaderManager().restartLoader(MEMBER_LOADER_ID, bundle, this);
        }
    }

    /**
     * Sizes the grid from the screen width. For example, a 1080 px screen with 65 dp avatars at
     * 195 px gives 5 columns, so the page is 13 members plus two footer cells, three rows in all.
     */
    private void setupMemberList() {

        int avatarSize = DensityUtil.dp2px(this, 65.0F);

        int screenWidth = DensityUtil.getScreenWidth(this);

        int spanCount = screenWidth / avatarSize;

        // Three rows of cells minus the two footer cells that updateMemberFooters may add.
        memberLoadCount = spanCount * 3 - 2;

        memberListRv.setLayoutManager(new GridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false));

        ((SimpleItemAnimator)memberListRv.getItemAnimator()).setSupportsChangeAnimations(false);

        memberAdapter = new GroupMemberAdapter(this, null, 0, true);

        // Stable ids, together with change animations switched off above, keep member cells from
        // flickering when the cursor is swapped.
        memberAdapter.setHasStableIds(true);

        memberListRv.setAdapter(memberAdapter);

        memberAdapter.setClickListener((userId, i) -> {
            RouteNavigator.openFriendDetailWithExt(userId, "2", roomId);
        });

        // The int the presenter returns for the room serves as the member total until onGroupSaved
        // supplies one.
        memberCount = presenter.getMemberRole(roomId);

        // Bundle.EMPTY has no "count", so onCreateLoader falls back to memberLoadCount.
        getSupportLoaderManager().restartLoader(MEMBER_LOADER_ID, Bundle.EMPTY, this);
    }

    @Deprecated
    private void changeAvatar() {
    }

    /**
     * Shows master controls when ownerType is true. The false branch only hides the name arrow and
     * leaves the transfer and report rows as the layout set them.
     */
    private void setAdminMode(boolean ownerType) {

        isMaster = ownerType;

        if (ownerType) {
            manageTransfTv.setVisibility(View.VISIBLE);
            manageReportTv.setVisibility(View.GONE);
            groupNameTv.setArrowVisible(true);
        } else {
            groupNameTv.setArrowVisible(false);
        }
    }

    @Override
    public void onAliasUpdated(String aliasName) {
        presenter.onNameSet(roomId, aliasName);
    }

    @Override
    public void onRefreshComplete() {
        finish();
    }

    /**
     * Sets the mask switch without raising applyingGroupState, unlike onGroupSaved.
     */
    @Override
    public void onSwitchResult(boolean flag) {
        try {
            manageMaskSb.getSwitchButton().setChecked(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemarkResult(String msg) {
        new CommonDialog(this).hideTitle().setContent(String.format(getResources().getString(R.string.message_reject_members), msg))
                .setPositiveButtonText(R.string.base_sure).show();
    }

    @Override
    public void onRoomNameUpdated(String groupName) {
        groupNameTv.setContentText(groupName);
        group.setGroupName(groupName);
    }

    @Override
    public void onLabelUpdated(String icon) {
        group.setIcon(icon);
    }

    /**
     * Closes the screen and posts the same event code that onCountLoaded posts when the room is
     * left.
     */
    @Override
    public void onGroupQuit() {
        finish();
        EventBusHelper.post(71);
    }

    public String getToolbarTitle() {
        return null;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        memberAdapter.swapCursor(null);
    }

    /**
     * Shows "look more" only when the group has more members than the page returned, e.g. 40
     * members against 13 rows.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        if(loader.getId() == MEMBER_LOADER_ID) {

            int actuallyMember = cursor != null ? cursor.getCount() : 0;

            if(memberCount > actuallyMember) {
                manageLookmoreLl.setVisibility(View.VISIBLE);
            } else {
                manageLookmoreLl.setVisibility(View.GONE);
            }

            // Repeats the limit check from updateMemberFooters, because the add footer can have
            // been added before memberCount reached the limit.
            if(memberCount >= 500) {
                memberAdapter.removeFooter();
            }

            memberAdapter.swapCursor(cursor);
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Applies the group record from the presenter and then rebuilds the footers, because both the
     * master flag and memberCount can change here.
     */
    @Override
    public void onGroupSaved(Group group, boolean ownerRole, int memberCount,String[] managerUserIds,String cardName) {

        secretUsers = managerUserIds;
        // The secret row is only ever made visible here; an empty or null list leaves its current
        // visibility.
        if(null != managerUserIds && managerUserIds.length>0){
            groupSecretTv.setVisibility(View.VISIBLE);
        }

        GroupExt groupExt = JsonUtils.fromJson(group.getExt(),GroupExt.class);

        groupAnnouncementTv.setContentText(group.isHasAnnouncement()?R.string.ga_check:R.string.ga_unset);

        groupNameTv.setContentText(group.getGroupName());

        // The flag covers every setChecked below, so these state changes reach no presenter call
        // through the guarded listeners.
        applyingGroupState = true;
        if(groupExt != null) {
            manageNodisturbSb.getSwitchButton().setChecked(groupExt.dnd);
            manageMaskSb.getSwitchButton().setChecked(groupExt.blocked);
        }
        //是否保存到通讯录处理
        saveToAddressListTv.getSwitchButton().setChecked(group.isVisible());
        applyingGroupState = false;


        // Later clicks read the group (name edit, QR code, secret, background). Before this call
        // runs, group is null, and only the announcement and background clicks check for that.
        this.group = group;

        groupCardTv.setContentText(cardName);

        this.memberCount = memberCount;

        // Title shows the count in brackets, e.g. "(42)"; onCountLoaded and onCancelled build it
        // the same way.
        toolbarView.setTitle(getResources().getString(R.string.message_manage_groups)+ "("+ memberCount+")");

        setAdminMode(ownerRole);

        deleteQuitBt.setVisibility(View.VISIBLE);

        updateMemberFooters();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A restart from updateMemberFooters passes its adjusted count; otherwise the base page
        // size is used.
        int count = args.getInt("count", memberLoadCount);
        return GroupMemberLoaders.queryMembersPage(this, roomId, count);
    }

    @Override
    public void onCountLoaded(int count) {

        // One or no member left means the room is left: a toast shows, the screen closes and the
        // quit event is posted.
        if(count <= 1) {
            ToastUtils.show(R.string.message_room_quit);
            finish();
            EventBusHelper.post(71);
            return;
        }

        // Reloads the total from the presenter rather than using count, then refreshes the title
        // and footers.
        memberCount = presenter.getMemberRole(roomId);

        toolbarView.setTitle(getResources().getString(R.string.message_manage_groups)+ "("+ memberCount+")");

        updateMemberFooters();
    }

    @Override
    public void onTagUpdated(String cardName) {
        groupCardTv.setContentText(cardName);
    }

    /**
     * The loading show and hide codes only apply when event.data equals this roomId; roomId must
     * be non-null for the equals calls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupEvent(EventMessage event) {
        if(2085 == event.code) {
            if(!roomId.equals(event.data))
                return;
            showLoading();
        } else if(2086 == event.code) {
            if(!roomId.equals(event.data))
                return;
            hideLoading();
        } else if(2087 == event.code) {
            hideLoading();
            int error = (int)event.data;
            if(error != -1)
                ToastUtils.show(RequestException.getMessageRes(error));
            manageTopSb.getSwitchButton().revert();
        }
    }

    /**
     * A true value shows the banned row; false closes the screen.
     */
    @Override
    public void onToggleResult(boolean isMuted) {
        if(isMuted)
            groupBanned.setVisibility(View.VISIBLE);
        else
            finish();
    }

    /**
     * Same refresh as onCountLoaded but with no check for one member or fewer.
     */
    @Override
    public void onCancelled() {
        memberCount = presenter.getMemberRole(roomId);

        toolbarView.setTitle(getResources().getString(R.string.message_manage_groups)+ "("+ memberCount+")");

        updateMemberFooters();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored; the branches below expect data to be non-null.
        if(Activity.RESULT_OK != resultCode) return;

        if(EDIT_NAME_REQUEST_CODE == requestCode) {

            String nickName = data.getStringExtra("CONTENT");

            presenter.onRemarkSet(roomId, nickName);

        } else if(TAKE_PHOTO_REQUEST_CODE == requestCode || PICK_PHOTO_REQUEST_CODE == requestCode) {

            // A camera result uses the stored cameraUri, while a gallery pick uses the returned
            // data URI; both go to cropping.
            Uri inputUri = cameraUri;

            if (PICK_PHOTO_REQUEST_CODE == requestCode)
                inputUri = data.getData();

            // The crop result comes back under CROP_RESULT_REQUEST_CODE, which the branch below
            // handles.
            RouteNavigator.openCropPhotoDefault(this, CROP_RESULT_REQUEST_CODE, inputUri);
        }
        else if(CROP_RESULT_REQUEST_CODE == requestCode) {

            String cropPath = data.getStringExtra("cropPath");

            presenter.onAvatarSet(roomId, new File(cropPath));
        } else if(TRANSFER_MASTER_REQUEST_CODE == requestCode) {

            String userId = data.getStringExtra("userId");

            String name = data.getStringExtra("name");

            // The transfer runs only after the user confirms a dialog that names the chosen
            // member.
            new ConfirmDialog(this).setContent(String.format(getResources().getString(R.string.message_transf_master), name)).showCancelButton()
                    .setPositiveButton(R.string.base_sure, v -> presenter.onMemberInfoSet(roomId, userId, name)).show();
        } else if(ADD_MEMBER_REQUEST_CODE == requestCode) {

            ArrayList<String> userIds = data.getStringArrayListExtra("userIds");

            // A null or empty selection makes no presenter call; the delete branch below applies
            // the same check.
            if(userIds != null && userIds.size() > 0)
                presenter.onMembersAdded(roomId, userIds);

        } else if(DELETE_MEMBER_REQUEST_CODE == requestCode) {

            ArrayList<String> userIds = data.getStringArrayListExtra("userIds");

            if(userIds != null && userIds.size() > 0)
                presenter.onMembersRemoved(roomId, userIds);
        }else if(EDIT_CARD_REQUEST_CODE == requestCode){

            // The edited card text only updates the row shown here; no presenter call is made in
            // this branch.
            String content = data.getStringExtra("CONTENT");

            onTagUpdated(content);
        }
    }

    /**
     * Sets the no-disturb switch without raising applyingGroupState.
     */
    @Override
    public void onFlagChanged(boolean isRefused) {
        try {
            manageNodisturbSb.getSwitchButton().setChecked(isRefused);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAnnouncement(EventMessage message){
        Group findGroup = null;

        switch (message.code){
            // Falls through, so either code reloads the group from the database, updates the
            // announcement row and closes the screen.
            case 2088:

            case 2089:

                findGroup = DatabaseManager.getRecordDao().findGroup(roomId);
                group =  findGroup;
                groupAnnouncementTv.setContentText(group.isHasAnnouncement()?R.string.ga_check:R.string.ga_unset);
                finish();
                break;

            // Clears the announcement flag on the stored group, saves it, then shows the unset
            // text.
            case 2090:

                findGroup = DatabaseManager.getRecordDao().findGroup(roomId);

                findGroup.setHasAnnouncement(false);

                DatabaseManager.getRecordDao().saveOrReplace(findGroup);

                group = findGroup;

                groupAnnouncementTv.setContentText(group.isHasAnnouncement()?R.string.ga_check:R.string.ga_unset);

                break;

        }

    }

    @OnClick({5285, 5114, 5282, 5116, 5290, 5284, 4966, 5115, 5288, 5425, 5632, 5110, 5283})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.manage_lookmore_ll) {
            Bundle bundle = new Bundle();
            bundle.putString("roomId", roomId);
            bundle.putBoolean("isGrid", true);
            bundle.putBoolean("isMaster", isMaster);
            RouteNavigator.openMemberListDefault(bundle);
        } else if (id == R.id.group_name_tv) {
            // Only a master can open the name editor; its result returns under
            // EDIT_NAME_REQUEST_CODE.
            if(isMaster)
                RouteNavigator.openEditRoomName(this, EDIT_NAME_REQUEST_CODE, group.getGroupName());
        } else if (id == R.id.manage_changeavatar_tv) {
            changeAvatar();
        } else if (id == R.id.manage_transf_tv) {
            Bundle bundle = new Bundle();
            bundle.putString("roomId", roomId);
            bundle.putBoolean("noMaster", true);
            bundle.putBoolean("isMaster", true);
            bundle.putBoolean("hasReturn", true);
            RouteNavigator.openMemberList(this, TRANSFER_MASTER_REQUEST_CODE, bundle);
        } else if (id == R.id.manage_clear_tv) {
            showClearDialog();
        } else if (id == R.id.delete_quit_bt) {
            // A master is sent to pick a new master before leaving; anyone else leaves through the
            // presenter after confirming.
            new ConfirmDialog(this)
                    .setContentRes(isMaster ? R.string.message_transf_disable : R.string.message_manage_will_delete).showCancelButton()
                    .setPositiveButton(R.string.base_sure, v -> {
                        if (isMaster) {
                            Bundle bundle = new Bundle();
                            bundle.putString("roomId", roomId);
                            bundle.putBoolean("isMaster", true);
                            bundle.putBoolean("noMaster",true);
                            bundle.putBoolean("hasReturn",true);
                            RouteNavigator.openMemberList(this, TRANSFER_MASTER_REQUEST_CODE, bundle);
                        } else
                            presenter.onTitleSet(roomId);
                    }).show();
        } else if (id == R.id.group_qrcode_tv) {
            RouteNavigator.openGroupQRCode(group);
        } else if (id == R.id.manage_report_tv) {
            RouteNavigator.openReport(2, roomId);
        } else if (id == R.id.group_secret_tv) {
            RouteNavigator.openSecretCreateRoom(group.getGroupId());
        } else if (id == R.id.my_group_nickname_tv) {
            CharSequence content = groupCardTv.getContentText().getText();
            RouteNavigator.openEditGroupCard(this, EDIT_CARD_REQUEST_CODE, roomId, TextUtils.isEmpty(content)?"":content.toString());
        }else if (id == R.id.search_content_tv){
            Bundle bundle = new Bundle();
            bundle.putInt("searchType", 10);
            bundle.putString("roomId", roomId);
            RouteNavigator.openSearchDefault(this, bundle, null);
        }else if(id == R.id.group_announcement_tv){
            String myId = AppPreferences.getInstance().getNowUserId();
            if(group==null){
                return;
            }
            // The owner opens the announcement view if one exists, otherwise the editor. Other
            // members can only view an existing one and get a toast otherwise.
            if(myId.equals(group.getOwnerId())){
                if(group.isHasAnnouncement()){
                    GroupAnnouncementActivity.start(this,roomId);
                }else{
                    GroupAnnoucementEditActivity.start(this,roomId);
                }
            }else{
                if(group.isHasAnnouncement()){
                    GroupAnnouncementActivity.start(this,roomId);
                }else{
                    ToastUtils.show(R.string.ga_havent_set);
                }
            }
        }else if(id == R.id.manage_chat_background_tv) {
            // Does nothing until onGroupSaved has supplied the group.
            if(group == null) return;
            Bundle bundle = new Bundle();
            bundle.putString("ID", group.getGroupId());
            bundle.putInt("DATA_TYPE", 2);
            RouteNavigator.openChatBackground(1, bundle);
        }
    }
}
