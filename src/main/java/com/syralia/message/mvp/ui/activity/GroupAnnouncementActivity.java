/*
 * Shows one group announcement: the editor's avatar and name, the edit time and the text. It is
 * opened either with a parcelled announcement, shown as is with editing hidden, or with only a
 * room id, in which case the presenter loads it and calls showAnnouncement. showAnnouncement shows
 * the delete menu and edit icon only when the stored group's owner is the current user. The edit
 * icon opens GroupAnnoucementEditActivity. That screen's event 2088 carries the new time and text
 * back here; the screen rebinds with them and then closes. Deletion and error results come back
 * through onAnnouncementDeleted and showErrorCode.
 */
package com.syralia.message.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.DateTimeUtils;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.GroupMember;
import com.syralia.database.bean.User;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.bean.GroupAnnouncement;
import com.syralia.message.presenter.GroupAnnouncementPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupAnnouncementActivity extends BaseActivity<GroupAnnouncementPresenter> {

    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;
    @BindView(R2.id.content_tv)
    TextView contentTv;
    @BindView(R2.id.edit_iv)
    ImageView editIv;
    @BindView(R2.id.time_tv)
    TextView timeTv;
    @BindView(R2.id.name_tv)
    TextView nameTv;
    @BindView(R2.id.avatar_iv)
    ImageView avatarIv;

    /**
     * Room id from the intent. It is used for presenter calls, group lookups and group-card name
     * lookups.
     */
    private String roomId;

    /**
     * Null until one is passed in the intent or loaded. The edit click and the update handler read
     * it, so both assume it is set.
     */
    private GroupAnnouncement announcement;

    @Override
    public int getLayoutId() {
        return R.layout.message_activity_group_announcement;
    }

    public String getToolbarTitle() {
        return null;
    }

    public boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Read with the "EXTRA_GROUP_ANNOUNCEMENT" key that startWithAnnouncement writes.
        announcement = (GroupAnnouncement) getIntent().getParcelableExtra("EXTRA_GROUP_ANNOUNCEMENT");
        roomId = getIntent().getStringExtra("roomId");
        // The delete menu icon starts hidden, and showAnnouncement reveals it for the group owner.
        toolbarView.setRightImage1ClickListener(v -> {
            showDeleteMenu();
        }).setRightImage1Visible(false);

        presenter = new GroupAnnouncementPresenter(this);
        // Only an announcement missing from the intent triggers a network load. A passed one is
        // shown at once with the edit icon hidden.
        if (announcement == null) {
            presenter.loadAnnouncement(roomId);
        } else {
            editIv.setVisibility(View.GONE);
            bindAnnouncement();
        }

        // Passes the announcement's current text so the editor opens prefilled.
        editIv.setOnClickListener(v -> GroupAnnoucementEditActivity.startWithContent(GroupAnnouncementActivity.this, roomId, announcement.getContent()));
    }

    /**
     * Binds the fields from the announcement field. The time line is the formatted edit time
     * followed by the "update" suffix string.
     */
    private void bindAnnouncement() {
        com.syralia.base.storage.ImageLoader.loadAvatar(this, announcement.getEditUserAvatar(), R.drawable.default_avatar, avatarIv);
        bindEditorName(announcement);
        timeTv.setText(DateTimeUtils.formatDateTimeWithSlashes(this, announcement.getEditTime()) + ResourceUtils.getString3(this, R.string.ga_update));
        contentTv.setText(announcement.getContent());
    }

    /**
     * A one-row dialog: tapping the row calls presenter.exitGroup with this room id. Its result
     * comes back through onAnnouncementDeleted or showErrorCode.
     */
    private void showDeleteMenu() {
        new ConfirmDialog(this).setItems(new String[]{ResourceUtils.getString3(this, R.string.ga_delete_announce)}).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                presenter.exitGroup(roomId);
            }
        }).show();

    }

    /**
     * Picks the editor's display name by priority. The announcement's own editor name is used when
     * there is no editor id or no local user for it. Otherwise the nickname is used, then a
     * non-empty group card over it, then a non-empty real name over both. For example, nickname
     * "A", group card "B" and an empty real name give "B".
     */
    private void bindEditorName(GroupAnnouncement announcement) {
        if (announcement.getEditUserId() == null) {
            nameTv.setText(announcement.getEditUserName());
            return;
        }
        User user = DatabaseManager.getUserRepository().findUser(announcement.getEditUserId());
        if (user == null) {
            nameTv.setText(announcement.getEditUserName());
            return;
        }

        String shownName = user.getNickName();


        // The group card is looked up per room, so the same user can show different names in
        // different groups.
        GroupMember groupMember = DatabaseManager.getTagDao().findMember(roomId, announcement.getEditUserId());
        if (groupMember != null && !TextUtils.isEmpty(groupMember.getGroupCard())) {
            shownName = groupMember.getGroupCard();
        }

        if (!TextUtils.isEmpty(user.getRealName())) {
            shownName = user.getRealName();
        }
        nameTv.setText(shownName);

    }

    /**
     * Opens the screen with only a room id, so the announcement is loaded by the presenter.
     */
    public static void start(Activity activity, String roomId) {
        Intent intent = new Intent(activity, GroupAnnouncementActivity.class);
        intent.putExtra("roomId", roomId);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen with an announcement already in hand, so no load happens and the edit icon
     * stays hidden.
     */
    public static void startWithAnnouncement(Activity activity, String roomId, GroupAnnouncement groupAnnouncement) {
        Intent intent = new Intent(activity, GroupAnnouncementActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("EXTRA_GROUP_ANNOUNCEMENT", groupAnnouncement);
        activity.startActivity(intent);
    }

    /**
     * Presenter callback after a load. It expects the group to be stored locally, because its
     * owner id is compared with the logged-in user's id.
     */
    public void showAnnouncement(GroupAnnouncement announcement) {
        Group group = DatabaseManager.getRecordDao().findGroup(roomId);
        // Only the owner sees the delete menu icon and the edit icon, and everyone else has both
        // hidden.
        if (group.getOwnerId().equals(AppPreferences.getInstance().getNowUserId())) {
            toolbarView.setRightImage1Visible(true);
            editIv.setVisibility(View.VISIBLE);
        } else {
            toolbarView.setRightImage1Visible(false);
            editIv.setVisibility(View.GONE);
        }

        // The loaded announcement is stored first, so later edit clicks and update events act on
        // it.
        this.announcement = announcement;
        com.syralia.base.storage.ImageLoader.loadAvatar(this, announcement.getEditUserAvatar(), R.drawable.default_avatar, avatarIv);
        bindEditorName(announcement);
        timeTv.setText(DateTimeUtils.formatDateTimeWithSlashes(this, announcement.getEditTime()) + ResourceUtils.getString3(this, R.string.ga_update));
        contentTv.setText(announcement.getContent());

    }

    /**
     * After deletion, the local group's announcement flag is cleared and saved, event 2089 is
     * posted, and the screen closes.
     */
    public void onAnnouncementDeleted() {
        Group group = DatabaseManager.getRecordDao().findGroup(roomId);
        group.setHasAnnouncement(false);
        DatabaseManager.getRecordDao().update(group);

        EventBusHelper.postEvent(2089);
        finish();
    }

    /**
     * Same code-to-message mapping as the edit screen, except that 52015 falls to the generic
     * message here.
     */
    public void showErrorCode(int code) {
        if (code == 52001) {//所在群已禁用
            ToastUtils.show(R.string.ga_group_ban);
        } else if (code == 52002) {//该群不存在
            ToastUtils.show(R.string.ga_group_not_exist);
        } else if (code == 51001) {//用户不在群中
            ToastUtils.show(R.string.ga_not_member);
        } else if (code == 51003) {//用户不是群主（管理员）
            ToastUtils.show(R.string.ga_not_owner);
        } else if (code == 200005) {//添加失败
            ToastUtils.show(R.string.ga_edit_failed);
        } else if (code == 200006) {//公告不存在
            ToastUtils.show(R.string.ga_announcement_not_exist);
            // For 200006, event 2090 is posted and the screen closes, since there is no
            // announcement to show.
            EventBusHelper.postEvent(2090);
            finish();
        } else {
            ToastUtils.show(R.string.operation_failed);
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAnnouncement(EventBusHelper.EventMessage message) {
        // Handles the 2088 event posted by GroupAnnoucementEditActivity after a successful update.
        // Other codes are ignored.
        if (2088 == message.code) {
            Object[] data = (Object[]) message.data;
            // The casts follow the payload order built there: the time as a boxed long at index 0,
            // and the text at index 1.
            long time = (long) data[0];
            String content = (String) data[1];

            announcement.setEditTime(time);
            announcement.setContent(content);
            bindAnnouncement();
            // The screen closes right after rebinding, so the refreshed content is not left on
            // screen.
            finish();

        }
    }
}
