/*
 * Backs a management screen for one group chat, whose id is fixed when the view model is built.
 * Most actions send a request through this class's ContactService methods, which pass it on to
 * ContactRequests. The success callback then updates the local database and sets one of the public
 * LiveData fields that the screen observes. Group records go through getRecordDao, members through
 * getTagDao, and conversations and messages through getAvatarDao. Instances come only from
 * GroupManageViewModelFactory, since the constructor is private. Each request overwrites the
 * inherited disposable field, so that field refers only to the latest subscription.
 */
package com.syralia.contact.mvp.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.response.ResponseAddMembers;
import com.syralia.base.network.RequestException;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.contact.helper.RoomDndPrefs;
import com.syralia.contact.viewModel.BaseContactViewModel;
import com.syralia.contact.viewModel.ContactRequests;
import com.syralia.contact.viewModel.ContactService;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Conversation;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.GroupMember;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.GroupExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.network.bean.Optional;
import com.syralia.remote.util.MessageHelper;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 群聊管理页面
 * <p>
 */
public class GroupManageViewModel extends BaseContactViewModel implements ContactService {

    /**
     * Set once by the constructor and used by every request and local lookup here, except
     * sendRejectMessage, which takes its own groupId parameter.
     */
    private String groupId;

    /**
     * Receives the quoted nickname list of banned invitees when an invitation added nobody, so the
     * screen can show it.
     */
    public MutableLiveData<String> groupNameText = new MutableLiveData<>();
    /**
     * Receives the integer carried by a successful removeMembers response.
     */
    public MutableLiveData<Integer> kickResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> transferSuccess = new MutableLiveData<>();
    public MutableLiveData<Boolean> quitSuccess = new MutableLiveData<>();
    public MutableLiveData<Boolean> dndState = new MutableLiveData<>();
    public MutableLiveData<Boolean> blockedState = new MutableLiveData<>();
    /**
     * Receives the new name only after the server accepted it and the local records were updated.
     */
    public MutableLiveData<String> groupNameResult = new MutableLiveData<>();

    /**
     * Needed because the view model takes a group id and has a private constructor; pass an
     * instance of it to ViewModelProvider to obtain the view model.
     */
    public static class GroupManageViewModelFactory implements ViewModelProvider.Factory {

        private String groupId;

        GroupManageViewModelFactory(String groupId) {
            this.groupId = groupId;
        }

        public static GroupManageViewModelFactory newInstance(String groupId) {
            return new GroupManageViewModelFactory(groupId);
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not consulted, so the cast holds only when the provider asks for
            // GroupManageViewModel.
            return (T) new GroupManageViewModel(groupId);
        }
    }

    private GroupManageViewModel(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Keeps the group record and the group's conversation entry showing the same name. Each one is
     * updated, and its listeners notified, only if it exists locally, so a group with no
     * conversation updates just its record.
     */
    private void updateLocalGroupName(String groupId, String groupName) {
        Group group = DatabaseManager.getRecordDao().findGroup(groupId);
        if (group != null) {
            group.setGroupName(groupName);
            DatabaseManager.getRecordDao().update(group);
            DatabaseManager.getRecordDao().notifyGroupListChanged(BaseApplication.getAppContext());
        }

        // 2: group conversation type
        Conversation c = DatabaseManager.getAvatarDao().getConversation(groupId, 2);
        if (c != null) {
            c.setName(groupName);
            DatabaseManager.getAvatarDao().updateConversation(c);
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        }
    }

    // 退群
    public void quitGroup() {
        // The request goes through fetchContactDetail. On success the local cleanup runs in order:
        // RoomDndPrefs.removeRoomLooked, the conversation delete request, the group record, then
        // its members. Only after that is quitSuccess set. A failure is only logged and leaves
        // quitSuccess unset.
        disposable = fetchContactDetail(groupId)
                .subscribe(optional -> {

                    LogUtils.logDebug("退群成功");

                    RoomDndPrefs.removeRoomLooked(groupId);

                    RouteNavigator.sendDeleteConversation(0, groupId, 2);

                    // 删除本地群组
                    DatabaseManager.getRecordDao().deleteGroup(groupId);

                    // 删除群成员
                    DatabaseManager.getTagDao().deleteByRoomId(groupId);

                    quitSuccess.setValue(true);
                }, error -> LogUtils.logInfo("退群失败：" + error.getMessage()));
    }

    // 踢出群成员
    public void kickMembers(ArrayList<String> members) {

        // Local members are deleted one by one only after the server accepts the removal, and
        // member list listeners are notified once after the loop rather than per member.
        disposable = removeMembers(groupId, members)
                .subscribe(optional -> {

                    LogUtils.logDebug("踢出群成员成功");

                    for (String member : members) {
                        DatabaseManager.getTagDao().deleteMember(groupId, member);
                    }
                    DatabaseManager.getTagDao().notifyMemberListChanged(BaseApplication.getAppContext());

                    kickResult.setValue(optional.get());
                }, error -> LogUtils.logInfo("踢出失败：" + error.getMessage()));
    }

    // 保存群聊
    public void saveToContacts(boolean isSaved) {
        // Sent via setRoomTop, which calls ContactRequests.setRoomInAddressBook; only the local
        // visible flag changes on success, and no LiveData is set either way.
        disposable = setRoomTop(groupId, isSaved)
                .subscribe(optional -> {
                    LogUtils.logDebug("群组保存到通讯录成功");
                    DatabaseManager.getRecordDao().setVisible(groupId, isSaved);
                }, error -> LogUtils.logInfo("群组保存到通讯录失败：" + error.getMessage()));
    }

    public void setConversationHidden(boolean isHidden) {
        // No request is made here; the flag is inverted before it is passed, so hiding the
        // conversation sends false.
        RouteNavigator.sendCancelTopConversation(0, groupId, 2, !isHidden);
    }

    public void setBlocked(boolean isBlocked) {
        // Sent via setUserBlocked, which calls ContactRequests.setRoomTop.
        disposable = setUserBlocked(groupId, isBlocked)
                .subscribe(optional -> {
                    LogUtils.logDebug("设置屏蔽模式" + isBlocked + "成功");

                    Group group = DatabaseManager.getRecordDao().findGroup(groupId);

                    // The ext JSON is parsed, only its blocked field is overwritten, and the
                    // result is written back, so other fields stored in ext are kept. When parsing
                    // yields null, a new GroupExt with default fields is used.
                    GroupExt ext = JsonUtils.fromJson(group.getExt(), GroupExt.class);
                    if (ext == null) {
                        ext = new GroupExt();
                    }
                    ext.blocked = isBlocked;
                    group.setExt(JsonUtils.toJson(ext));

                    DatabaseManager.getRecordDao().update(group);

                    blockedState.setValue(isBlocked);
                }, error -> {
                    LogUtils.logInfo("设置屏蔽失败：" + error.getMessage());

                    // Posting the opposite of the requested value returns a toggle bound to
                    // blockedState to its previous position; setDnd does the same with dndState.
                    blockedState.setValue(!isBlocked);
                });
    }

    public void setDnd(boolean isDnd) {
        // Sent via setUserTop, with the same read, change and write of the ext JSON as setBlocked,
        // but on the dnd field.
        disposable = setUserTop(groupId, isDnd)
                .subscribe(optional -> {
                    LogUtils.logDebug("设置勿扰模式" + isDnd + "成功");

                    Group group = DatabaseManager.getRecordDao().findGroup(groupId);

                    GroupExt ext = JsonUtils.fromJson(group.getExt(), GroupExt.class);
                    if (ext == null) {
                        ext = new GroupExt();
                    }
                    ext.dnd = isDnd;
                    group.setExt(JsonUtils.toJson(ext));

                    DatabaseManager.getRecordDao().update(group);

                    dndState.setValue(isDnd);
                }, error -> {
                    LogUtils.logInfo("设置勿扰失败：" + error.getMessage());

                    dndState.setValue(!isDnd);
                });
    }

    public void transferOwner(String userId, String userName) {
        // The request goes through updateRoomName, which passes the new owner's userId to
        // ContactRequests.updateRemark; userName is used only in the error toast.
        disposable = updateRoomName(groupId, userId)
                .subscribe(optional -> {
                    LogUtils.logDebug("转让群主成功");
                    transferSuccess.setValue(true);
                }, error -> {
                    LogUtils.logInfo("转让群主失败：" + error.getMessage());

                    // Only RequestException errors reach the user; any other failure is just
                    // logged.
                    if (error instanceof RequestException) {
                        // Code 52016 shows the base_err_group_transfer_locked text with the user
                        // name wrapped in double quotes; any other server code shows the server's
                        // message.
                        if (52016 == ((RequestException) error).getCode()) {
                            ToastUtils.showText(String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.base_err_group_transfer_locked), "\"" + userName + "\""));
                        } else {
                            ToastUtils.showText(error.getMessage());
                        }
                    }
                });
    }

    public void renameGroup(String roomName) {
        // Sent via updateRemark, which calls ContactRequests.updateRoomName.
        disposable = updateRemark(groupId, roomName)
                .subscribe(optional -> {
                    LogUtils.logDebug("修改群名成功");

                    // The local records are updated before groupNameResult is set, so observers
                    // that read the database see the new name.
                    updateLocalGroupName(groupId, roomName);

                    groupNameResult.setValue(roomName);
                }, error -> {
                    LogUtils.logInfo("修改群名失败：" + error.getMessage());
                    if (error instanceof RequestException) {
                        // Code 52015 shows the group_name_invalid resource text instead of the
                        // server message.
                        if (52015 == ((RequestException) error).getCode()) {
                            ToastUtils.showResText(R.string.group_name_invalid);
                        } else {
                            ToastUtils.showText(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Looks up each id in the local user table and joins the nicknames with 、 inside double
     * quotes. A missing user or an empty nickname adds no text but still gets its separator. For
     * example, ids whose nicknames are Ann, none and Cat give "Ann、、Cat" with the quotes. An empty
     * array gives just the two quotes.
     */
    public String buildNicknameList(String[] members) {
        StringBuilder sb = new StringBuilder();
        sb.append("\"");
        for (int i = 0; i < members.length; i++) {
            User user = DatabaseManager.getUserRepository().findUser(members[i]);
            String nickname = "";
            if (user != null && !TextUtils.isEmpty(user.getNickName())) {
                nickname = user.getNickName();
            }

            if (!TextUtils.isEmpty(nickname)) {
                sb.append(nickname);
            }

            if (i < members.length - 1) {
                sb.append("、");
            }
        }
        sb.append("\"");
        return sb.toString();
    }

    public int getMemberCount() {
        // Counts members stored locally, not on the server; a null list from the DAO counts as
        // zero.
        List<GroupMember> groupMembers = DatabaseManager.getTagDao().getMembers(groupId);
        if (groupMembers != null) {
            return groupMembers.size();
        }
        return 0;
    }

    public boolean isInConversation() {
        // Conversation type 2 is the same group type that updateLocalGroupName looks up.
        return DatabaseManager.getAvatarDao().getConversation(groupId, 2) != null;
    }

    /**
     * 发送拒绝消息
     */
    public void sendRejectMessage(String groupId, String members, boolean isDefault) {
        // Writes a notice into the group's chat locally, with no request. The groupId parameter
        // shadows the field; inviteGroupMembers passes the field value.
        GroupMessage inboxGroupMessage = MessageHelper.createOutgoingGroupMessage(groupId);
        inboxGroupMessage.setType(10052);
        // isDefault picks message_reject_members_reject over message_reject_members, and members
        // is the format argument, such as the output of buildNicknameList.
        inboxGroupMessage.setContent(
                String.format(ResourceUtils.getString(BaseApplication.getAppContext(),
                        isDefault ?
                                R.string.message_reject_members_reject
                                : R.string.message_reject_members), members));
        // Sender and recipient both end up as the room id, because setToUserId copies the sender
        // just set; avatar and nickname are blanked.
        inboxGroupMessage.setFromUserId(inboxGroupMessage.getRoomId());
        inboxGroupMessage.setToUserId(inboxGroupMessage.getFromUserId());
        inboxGroupMessage.setFromUserAvatar("");
        inboxGroupMessage.setFromUserNickname("");
        // The message is stored through both the avatar DAO and the log DAO, and both are notified
        // so their listeners refresh.
        DatabaseManager.getAvatarDao().saveGroupMessage(inboxGroupMessage);
        DatabaseManager.getLogDao().insert(inboxGroupMessage);
        DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
    }

    // 邀请群成员
    public void inviteGroupMembers(ArrayList<String> members) {
        // An empty response is ignored. Invitees the server accepted are added to the local member
        // list, with listeners notified once; banned invitees are turned into a quoted nickname
        // list.
        disposable = inviteMembers(groupId, members)
                .subscribe(optional -> {
                    if (optional.isEmpty()) return;
                    LogUtils.logDebug("邀请群成员成功");
                    String[] successUsers = optional.get().successUsers;
                    String[] bannedUsers = optional.get().bannedUsers;
                    if (successUsers != null && successUsers.length > 0) {
                        for (String member : successUsers) {
                            DatabaseManager.getTagDao().addMember(groupId, false, member);
                        }

                        DatabaseManager.getTagDao().notifyMemberListChanged(BaseApplication.getAppContext());
                    }

                    if (bannedUsers != null && bannedUsers.length > 0) {
                        String nicknameList = buildNicknameList(bannedUsers);
                        // When someone was added, the banned names go into the chat as a reject
                        // notice. When nobody was added, no notice is written and the list goes to
                        // groupNameText instead.
                        if (successUsers != null && successUsers.length > 0) {
                            sendRejectMessage(groupId, nicknameList, false);
                        } else {
                            groupNameText.setValue(nicknameList);
                        }
                    }
                }, error -> LogUtils.logInfo("邀请失败：" + error.getMessage()));
    }

    /**
     * These ContactService methods pass this view model and their arguments straight to
     * ContactRequests; several call a request with a different name, noted on each below.
     */
    @Override
    public Observable<Optional<String>> setRoomTop(String roomId, boolean isSaved) {
        return ContactRequests.setRoomInAddressBook(this, roomId, isSaved);
    }

    @Override
    public Observable<Optional<String>> setUserTop(String userId, boolean isSaved) {
        // Forwards to ContactRequests.setUserTop; setDnd uses it.
        return ContactRequests.setUserTop(this, userId, isSaved);
    }

    @Override
    public Observable<Optional<String>> updateRoomName(String roomId, String userId) {
        // Forwards to ContactRequests.updateRemark with the user id; transferOwner uses it.
        return ContactRequests.updateRemark(this, roomId, userId);
    }

    @Override
    public Observable<Optional<String>> updateRemark(String roomId, String roname) {
        // Forwards to ContactRequests.updateRoomName with the new name; renameGroup uses it.
        return ContactRequests.updateRoomName(this, roomId, roname);
    }

    @Override
    public Observable<Optional<String>> setUserBlocked(String userId, boolean isBlocked) {
        // Forwards to ContactRequests.setRoomTop; setBlocked uses it.
        return ContactRequests.setRoomTop(this, userId, isBlocked);
    }

    @Override
    public Observable<Optional<String>> fetchContactDetail(String roomId) {
        // quitGroup uses it as its request.
        return ContactRequests.fetchContactDetail(this, roomId);
    }

    @Override
    public Observable<Optional<Integer>> removeMembers(String roomId, ArrayList<String> idsList) {
        // kickMembers uses it, and the Integer result is what kickResult receives.
        return ContactRequests.removeMembers(this, roomId, idsList);
    }

    @Override
    public Observable<Optional<ResponseAddMembers>> inviteMembers(String roomId, ArrayList<String> idsList) {
        // inviteGroupMembers reads successUsers and bannedUsers from its result.
        return ContactRequests.inviteMembers(this, roomId, idsList);
    }
}
