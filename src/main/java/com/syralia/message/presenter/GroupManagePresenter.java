/*
 * Drives a group-settings screen. Most handlers show loading on the attached view, send one model
 * request on the io scheduler, and on the main thread write the result into the local database,
 * update the view and hide progress. onSettingsSet feeds fetched group info into saveGroupInfo,
 * which merges it into the stored Group. It then runs an Rx chain that saves member users, builds
 * GroupMember rows with the owner first, and replaces the stored member list only when the id,
 * remark and avatar triples differ. Every view call is null-guarded so callbacks after detach do
 * nothing, and each request overwrites pendingDisposable, so it keeps only the latest
 * subscription.
 */
package com.syralia.message.presenter;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.MembersParam;
import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.bean.response.ResponseGroupInfo;
import com.syralia.base.bean.response.ResponseGroupMember;
import com.syralia.base.network.NetworkErrorConsumer;
import com.syralia.base.network.RequestException;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.ConversationRepository;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Conversation;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.GroupMember;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.GroupExt;
import com.syralia.database.loader.DatabaseProviders;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.message.CardMessage;
import com.syralia.lib_agency.method.GroupMethods;
import com.syralia.message.R;
import com.syralia.message.contract.ConversationManageContract;
import com.syralia.message.mvp.model.MessageRemoteModel;
import com.syralia.message.mvp.ui.activity.GroupsManageActivity;
import com.syralia.message.utils.MessageUtils;
import com.syralia.message.utils.RoomPrefs;
import com.syralia.remote.util.MessageHelper;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the presenter for GroupsManageActivity and handles the view-side calls of the
 * conversation-manage contract. Local helpers stay private, and a few public methods touch only
 * the database or the router without any request.
 */
public class GroupManagePresenter extends MvpContract.BasePresenter2<MessageRemoteModel, ConversationManageContract.ConversationManagePresenter>
        implements ConversationManageContract.ConversationManageView {

    /**
     * Maps a user id to the User built in the latest saveGroupInfo run. It is cleared at the start
     * of that run, filled by the first map on the io thread, and read by the final consumer to
     * resolve nicknames, real names and avatars.
     */
    private HashMap<String, User> userCache = new HashMap<>();

    public GroupManagePresenter(MessageRemoteModel model, GroupsManageActivity manageActivity) {
        super(model, manageActivity);
    }

    /**
     * Returns at once on a null response. send and checkDisplay only decide whether flag event 30
     * is posted, and with what value, once the member chain finishes.
     */
    private void saveGroupInfo(String groupId, ResponseGroupInfo responseGroupInfo, boolean send, boolean checkDisplay) {
        if (responseGroupInfo == null) {
            return;
        }

        // Loads the stored row so fields the server does not send survive the merge. A missing
        // group gets a fresh row that carries only its id.
        com.syralia.database.bean.Group group = DatabaseManager.getRecordDao().findGroup(groupId);

        if (group == null) {
            group = new com.syralia.database.bean.Group();
            group.setGroupId(groupId);
        }

        group.setGroupName(responseGroupInfo.name);
        group.setIcon(responseGroupInfo.icon);
        group.setOwnerId(responseGroupInfo.ownerId);
        group.setIsLocked(responseGroupInfo.isLocked);
        group.setHasAnnouncement(responseGroupInfo.hasAnnouncement);
        // Counts the members array, so a null array gives 0. The view receives the same count
        // below.
        group.setTotalUser(responseGroupInfo.members == null ? 0 : responseGroupInfo.members.length);
        // ext holds the group's extra flags as JSON. If nothing parses, a new GroupExt is built
        // with notification off. Otherwise only blocked and dnd are overwritten, which keeps
        // notification settings such as the vibrator flag written by onVisibilitySet.
        GroupExt groupExt = JsonUtils.fromJson(group.getExt(), GroupExt.class);
        if (groupExt == null) {
            groupExt = new GroupExt(responseGroupInfo.isDnd, responseGroupInfo.isBlocked, new GroupExt.Notification(false));
            group.setExt(JsonUtils.toJson(groupExt));
        } else {
            groupExt.blocked = responseGroupInfo.isBlocked;
            groupExt.dnd = responseGroupInfo.isDnd;
            group.setExt(JsonUtils.toJson(groupExt));
        }
        // Runs after ownerId has been copied from the response, so it reflects the server's
        // current owner and not the stored one.
        boolean isCreator = group.getOwnerId().equals(AppPreferences.getInstance().getNowUserId());

        // The view gets the group before it is saved. The self remark uses roomNickname, falls
        // back to the current user's stored nickname, and stays empty or null when neither exists.
        if (view != null) {
            String selfRemark = responseGroupInfo.roomNickname;
            if (TextUtils.isEmpty(selfRemark)) {
                User self = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());

                if (self != null) {
                    selfRemark = self.getNickName();
                }
            }

            view.onGroupSaved(group, isCreator, responseGroupInfo.members == null ? 0 : responseGroupInfo.members.length, responseGroupInfo.secretKeys, selfRemark);
        }

        // Saves the group row and then announces the update by group id, so listeners read the
        // merged values.
        DatabaseManager.getRecordDao().saveOrReplace(group);
        GroupMethods.onGroupUpdated(group.getGroupId());

        // Snapshots the stored member profiles on the calling thread before the chain starts. The
        // consumer later compares its fresh profiles against this snapshot.
        List<String[]> tags = DatabaseManager.getTagDao().getMemberInfos(groupId);
        List<String[]> members = new ArrayList<>();

        // Clearing here means a user left over from an earlier group cannot be matched in this
        // run's consumer.
        userCache.clear();

        // With a null or empty member list no chain runs. The stored members stay as they are, and
        // flag event 30 is not posted even when send is true.
        if (responseGroupInfo.members != null && responseGroupInfo.members.length > 0) {
            pendingDisposable = Observable.fromArray(responseGroupInfo.members)
                    .map(new Function<ResponseGroupMember, User>() {
                        @Override
                        public User apply(ResponseGroupMember responseGroupMember) throws Exception {
                            // Reuses the stored User so fields such as the real name carry over.
                            // Only the id, avatar and nickname are overwritten from the server.
                            User user = DatabaseManager.getUserRepository().findUser(responseGroupMember.userId);
                            if (user == null) {
                                user = new User();
                            }

                            user.setUserId(responseGroupMember.userId);
                            user.setAvatar(responseGroupMember.avatar);
                            user.setNickName(responseGroupMember.name);
                            userCache.put(user.getUserId(), user);
                            return user;
                        }
                    })
                    .toList()
                    .toObservable()
                    .flatMap(new Function<List<User>, ObservableSource<ResponseGroupMember>>() {
                        @Override
                        public ObservableSource<ResponseGroupMember> apply(List<User> users) throws Exception {
                            DatabaseManager.getUserRepository().saveUsers(users);

                            return Observable.fromArray(responseGroupInfo.members);
                        }
                    })
                    .map(new Function<ResponseGroupMember, GroupMember>() {
                        @Override
                        public GroupMember apply(ResponseGroupMember responseGroupMember) throws Exception {
                            GroupMember groupMember = new GroupMember();
                            groupMember.setUserId(responseGroupMember.userId);
                            groupMember.setRoomId(groupId);
                            // The owner match here ignores case, while isCreator above uses exact
                            // equality.
                            groupMember.setIsMaster(responseGroupMember.userId.equalsIgnoreCase(responseGroupInfo.ownerId));

                            groupMember.setGroupCard(responseGroupMember.card);

                            // The current user's card always takes roomNickname from the response,
                            // even when that value is empty, replacing the per-member card.
                            if (groupMember.getUserId().equals(AppPreferences.getInstance().getNowUserId())) {
                                groupMember.setGroupCard(responseGroupInfo.roomNickname);
                            }

                            return groupMember;
                        }
                    })
                    .toSortedList(new Comparator<GroupMember>() {
                        @Override
                        public int compare(GroupMember o1, GroupMember o2) {
                            int e1 = o1.getIsMaster() ? 1 : 0;
                            int e2 = o2.getIsMaster() ? 1 : 0;

                            return e2 - e1;
                        }
                    })
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<List<GroupMember>>() {
                        @Override
                        public void accept(List<GroupMember> groupMembers) throws Exception {
                            List<GroupMember> newGroupMembers = new ArrayList<>(groupMembers);

                            for (GroupMember member : newGroupMembers) {
                                // Every member was cached by the first map. A member with no
                                // cached user ends the loop, which leaves members holding only the
                                // profiles before it.
                                User user = userCache.get(member.getUserId());
                                if (user == null) {
                                    break;
                                }
                                String userId = user.getUserId();
                                String remark = user.getNickName();
                                // 优先级定义为：群备注-》通讯录备注-》昵称
                                if (!TextUtils.isEmpty(member.getGroupCard())) {
                                    remark = member.getGroupCard();
                                } else if (!TextUtils.isEmpty(user.getRealName())) {
                                    remark = user.getRealName();
                                }
                                // Each profile is the triple {userId, remark, avatar}. The JSON
                                // comparison below only matches when the stored rows from
                                // getMemberInfos have the same shape and order.
                                String[] profile = {userId, remark, user.getAvatar()};
                                members.add(profile);
                            }

                            // Reads the group again after it was saved. When its icon is still a
                            // placeholder path, a task is started for that group id.
                            Group group = DatabaseManager.getRecordDao().findGroup(groupId);
                            if (group != null && StorageDirs.isPlaceholderPath(group.getIcon())) {
                                com.syralia.lib_agency.work.AgencyRouter.startContactTaskForName(groupId);
                            }
                            // 成员列表未变化时不再写库
                            if ((!tags.isEmpty())
                                    && (!members.isEmpty())
                                    && (JsonUtils.toJson(tags).equals(JsonUtils.toJson(members)))) {
                                // Posts flag event 30 carrying checkDisplay even when nothing was
                                // written, so listeners hear about every completed refresh that
                                // has members.
                                if (send) {
                                    EventBusHelper.postFlagEvent(30, checkDisplay);
                                }
                                return;
                            }

                            // Replaces the whole stored member list, notifies member-list
                            // observers, and resets the profile database.
                            DatabaseManager.getTagDao().replaceMembers(newGroupMembers);
                            DatabaseManager.getTagDao().notifyMemberListChanged(BaseApplication.getAppContext());
                            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());

                            if (send) {
                                EventBusHelper.postFlagEvent(30, checkDisplay);
                            }
                        }
                    });
        }
    }

    /**
     * Deletes one member row per id. An empty list does nothing.
     */
    private void deleteMembersLocal(String addresseeId, ArrayList<String> userIds) {
        for (String userId : userIds) {
            DatabaseManager.getTagDao().deleteMember(addresseeId, userId);
        }
    }

    /**
     * Expects the group row and its ext JSON to exist. It flips only dnd and writes the whole ext
     * back.
     */
    private void updateDndLocal(String roomId, boolean flag) {
        Group group = DatabaseManager.getRecordDao().findGroup(roomId);
        GroupExt groupExt = JsonUtils.fromJson(group.getExt(), GroupExt.class);
        groupExt.dnd = flag;
        group.setExt(JsonUtils.toJson(groupExt));
        DatabaseManager.getRecordDao().update(group);
    }

    /**
     * Same pattern as updateDndLocal, but it changes only the blocked flag.
     */
    private void updateBlockedLocal(String roomId, boolean flag) {
        Group group = DatabaseManager.getRecordDao().findGroup(roomId);

        GroupExt groupExt = JsonUtils.fromJson(group.getExt(), GroupExt.class);
        groupExt.blocked = flag;
        group.setExt(JsonUtils.toJson(groupExt));
        DatabaseManager.getRecordDao().update(group);
    }

    /**
     * Updates the icon on both the conversation row (type 2, the code every group conversation
     * call here passes) and the group row. It then notifies the message list content URI so list
     * screens reload.
     */
    private void updateGroupIconLocal(String id, String icon) {
        ConversationRepository avatarDao = DatabaseManager.getAvatarDao();

        Conversation conversation = avatarDao.getConversation(id, 2);
        conversation.setIcon(icon);
        avatarDao.updateConversation(conversation);

        Group group = DatabaseManager.getRecordDao().findGroup(id);
        group.setIcon(icon);
        DatabaseManager.getRecordDao().update(group);
        BaseApplication.getAppContext().getContentResolver().notifyChange(DatabaseProviders.MessageListProvider.CONTENT_URI, null);
    }

    /**
     * Each table is updated only when its row exists. Event 2021 is posted in every case, even
     * when neither row was found.
     */
    private void updateGroupNameLocal(String id, String name) {
        Group group = DatabaseManager.getRecordDao().findGroup(id);
        if (group != null) {
            group.setGroupName(name);
            DatabaseManager.getRecordDao().update(group);
            DatabaseManager.getRecordDao().notifyGroupListChanged(BaseApplication.getAppContext());
        }

        Conversation conversation = DatabaseManager.getAvatarDao().getConversation(id, 2);
        if (conversation != null) {
            conversation.setName(name);
            DatabaseManager.getAvatarDao().updateConversation(conversation);
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        }

        EventBusHelper.postEvent(2021);
    }

    /**
     * Uploads the file to the pre-signed putUrl through a Retrofit call. Retrofit's Android
     * callbacks arrive on the main thread, so the view can be touched there.
     */
    private void doUploadIcon(PreUploadUrl urlInfo, File file) {
        if (view != null) {
            view.showLoading();
        }

        model.uploadFileChunk(urlInfo.putUrl, file)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtils.logInfo(t.getMessage());
                        hideProgress();
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only a status of exactly 200 counts as success, and the view then
                        // receives the upload's id. Any other status, or a failure, just hides
                        // progress.
                        if (response.code() == 200) {
                            if (view != null) {
                                view.onAliasUpdated(urlInfo.id);
                            }
                        }

                        hideProgress();
                    }
                });
    }

    /**
     * Adds one member row per id with the boolean flag set to false.
     */
    private void addMembersLocal(String addresseeId, ArrayList<String> userIds) {
        for (String userId : userIds) {
            DatabaseManager.getTagDao().addMember(addresseeId, false, userId);
        }
    }

    /**
     * 本地删除当前的群组
     *
     * @param groupId 群组id
     */

    private void dismissGroupLocal(String groupId) {
        // Removes the group row, tells group-list observers, and routes a request to delete the
        // group's conversation (type 2). Member rows are left to the caller.
        DatabaseManager.getRecordDao().deleteGroup(groupId);
        DatabaseManager.getRecordDao().notifyGroupListChanged(BaseApplication.getAppContext());
        RouteNavigator.sendDeleteConversation(0L, groupId, 2);
    }

    /**
     * Hides loading only when a view is still attached.
     */
    private void hideProgress() {
        if (view == null) {
            return;
        }
        view.hideLoading();
    }

    @Override
    public void onMembersAdded(String groupId, ArrayList<String> addList) {
        final String[] memberIds = addList.toArray(new String[0]);
        final MembersParam params = new MembersParam(groupId, memberIds);

        if (view != null) {
            view.showLoading();
        }

        // A response with data splits ids into successUsers and bannedUsers. An empty response
        // does nothing except hide progress.
        pendingDisposable = model.addMembers(JsonUtils.toJson(params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    hideProgress();

                    if (!response.isEmpty()) {
                        LogUtils.logDebug("addMembers success");
                        String[] userIds = response.get().successUsers;
                        String[] adminIds = response.get().bannedUsers;


                        // Added users go into the local member table before observers are
                        // notified, so a reload sees them.
                        if (userIds != null && userIds.length > 0) {
                            addMembersLocal(groupId, new ArrayList<>(Arrays.asList(userIds)));

                            if (view != null) {
                                view.onCancelled();
                            }

                            DatabaseManager.getTagDao().notifyMemberListChanged(BaseApplication.getAppContext());
                        }

                        // When some users were added, the rejected nicknames are posted as a
                        // notice in the group. When nobody was added, the view shows them instead.
                        if (adminIds != null && adminIds.length > 0) {
                            String nickNames = MessageUtils.buildNickNames(adminIds);
                            if (userIds != null && userIds.length > 0) {
                                MessageUtils.sendRejectMembersNotice(groupId, nickNames, false);
                            } else {
                                if (view != null) {
                                    view.onRemarkResult(nickNames);
                                }
                            }
                        }
                    }
                }, e -> {
                    hideProgress();
                    LogUtils.logInfo(e.getMessage());
                    // Only RequestException messages reach the user as a toast. Other errors are
                    // just logged.
                    if (e instanceof RequestException) {
                        ToastUtils.showMessage(e.getMessage());
                    }
                });
    }

    /**
     * Sends the given value under the "icon" key. On success it reports that value to the view and
     * stores it as the icon locally through updateGroupIconLocal. Failures are only logged.
     */
    @Override
    public void onNameSet(String groupId, String name) {
        final JsonObject object = new JsonObject();
        object.addProperty("id", groupId);
        object.addProperty("icon", name);
        pendingDisposable = model.queryRelation(object.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        if (view != null) {
                            view.onLabelUpdated(name);
                        }

                        updateGroupIconLocal(groupId, name);
                    }
                }, e -> {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        LogUtils.logInfo(e.getMessage());
                    }
                });
    }

    @Override
    public void onAvatarSet(String groupId, File file) {
        // The pre-upload URL is requested on io, and doUploadIcon starts on the main thread.
        pendingDisposable = model.getPreUploadUrlFor(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The payload is read before the success check but is used only when the
                    // response succeeded. Other errors go to NetworkErrorConsumer.
                    PreUploadUrl urlInfo = response.getData();
                    if (response.isSuccess()) {
                        doUploadIcon(urlInfo, file);
                    }
                }, new NetworkErrorConsumer());
    }

    @Override
    public void onMuteSet(String groupId, boolean silent) {
        // Long.valueOf throws NumberFormatException before any request is made, so groupId must be
        // a decimal number. On success the visible flag is set to the same boolean. Failures are
        // only logged and nothing is reverted.
        pendingDisposable = model.sendToAddress(Long.valueOf(groupId), silent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        LogUtils.logDebug("群组保存到通讯录成功");
                        DatabaseManager.getRecordDao().setVisible(groupId, silent);
                    }
                }, e -> {
                    LogUtils.logInfo(e.getMessage());
                });
    }

    /**
     * Returns the number of locally stored members of the group, or 0 when the lookup gives null.
     */
    @Override
    public int getMemberRole(String groupId) {
        List<GroupMember> member = DatabaseManager.getTagDao().getMembers(groupId);

        if (member != null) {
            return member.size();
        } else {
            return 0;
        }
    }

    /**
     * true and false call different endpoints. On success the local blocked flag is set to match.
     * On failure the view gets the opposite value, so enabling that fails calls
     * onSwitchResult(false) to put the switch back.
     */
    @Override
    public void onTopSet(String groupId, boolean masked) {
        if (view != null) {
            view.showLoading();
        }

        if (masked) {
            pendingDisposable = model.getGroupNotice(groupId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.isSuccess()) {
                            LogUtils.logDebug("maskRoom success");
                            updateBlockedLocal(groupId, true);
                        } else {
                            if (view != null) {
                                view.onSwitchResult(false);
                            }
                        }
                        hideProgress();
                    }, e -> {
                        LogUtils.logInfo(e.getMessage());
                        if (view != null) {
                            view.onSwitchResult(false);
                        }

                        hideProgress();
                    });
        } else {
            pendingDisposable = model.queryConfig(groupId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.isSuccess()) {
                            LogUtils.logDebug("unmaskRoom success");
                            updateBlockedLocal(groupId, false);
                        } else {
                            if (view != null) {
                                view.onSwitchResult(true);
                            }
                        }
                        hideProgress();
                    }, e -> {
                        LogUtils.logInfo(e.getMessage());
                        if (view != null) {
                            view.onSwitchResult(true);
                        }

                        hideProgress();
                    });

        }
    }

    /**
     * Result code 52015 shows an invalid-name toast and skips the local update. Otherwise a
     * success updates the group and conversation names and tells the view.
     */
    @Override
    public void onRemarkSet(String groupId, String name) {
        JsonObject object = new JsonObject();
        object.addProperty("id", groupId);
        object.addProperty("name", name);

        if (view != null) {
            view.showLoading();
        }

        pendingDisposable = model.queryRelation(object.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.getCode() == 52015) {
                        ToastUtils.showMessageRes(R.string.group_name_invalid);
                    } else if (result.isSuccess()) {
                        LogUtils.logDebug("updateRoomInfo success");
                        updateGroupNameLocal(groupId, name);
                        if (view != null) {
                            view.onRoomNameUpdated(name);
                        }
                    }
                    hideProgress();
                }, e -> {
                    LogUtils.logInfo(e.getMessage());
                    hideProgress();
                });
    }

    /**
     * Runs synchronously on the calling thread. It deletes the group's message log, clears its
     * unread count for type 2, and notifies both observers.
     */
    public void clearMessages(String groupId) {
        DatabaseManager.getLogDao().deleteByUserId(groupId);
        DatabaseManager.getAvatarDao().clearUnread(groupId, 2);
        DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
    }

    /**
     * Routes with the final flag false, while openChatRoomAndShare passes true for the same group
     * conversation.
     */
    public void openChatRoom(String groupId) {
        RouteNavigator.sendCancelTopConversation(0L, groupId, 2, false);
    }

    /**
     * Refreshes group info with no flag event and without marking the room as looked.
     */
    @Override
    public void onMemberRemoved(String groupId) {
        onSettingsSet(groupId, false, false);
    }

    /**
     * On success it drops the looked mark, the conversation, the group row and all member rows for
     * the group, then tells the view the group was quit. A failure only logs and hides progress.
     */
    @Override
    public void onTitleSet(String groupId) {
        if (view != null) {
            view.showLoading();
        }

        pendingDisposable = model.getRemoteUserInfo(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        LogUtils.logDebug("quitRoom success");
                        RoomPrefs.unmarkRoomLooked(groupId);

                        RouteNavigator.sendDeleteConversation(0L, groupId, 2);
                        DatabaseManager.getRecordDao().deleteGroup(groupId);
                        DatabaseManager.getTagDao().deleteByRoomId(groupId);

                        if (view != null) {
                            view.onGroupQuit();
                        }
                    }
                    hideProgress();
                }, e -> {
                    LogUtils.logInfo(e.getMessage());
                    hideProgress();
                });
    }

    /**
     * Runs synchronously and expects the group row, its ext and ext.notification to exist. It
     * writes the vibrator flag and saves the whole ext back.
     */
    @Override
    public void onVisibilitySet(String groupId, boolean visibility) {
        Group group = DatabaseManager.getRecordDao().findGroup(groupId);
        GroupExt groupExt = JsonUtils.fromJson(group.getExt(), GroupExt.class);

        groupExt.notification.vibrator = visibility;
        group.setExt(JsonUtils.toJson(groupExt));
        DatabaseManager.getRecordDao().update(group);
    }

    /**
     * Only routes the conversation deletion. Group and member rows are kept.
     */
    @Override
    public void onLeaveGroup(String groupId) {
        RouteNavigator.sendDeleteConversation(0L, groupId, 2);
    }

    /**
     * The success payload is the number of members left. For example, removing 2 of 3 gives left =
     * 1, so the group is also dismissed locally because left <= 1.
     */
    @Override
    public void onMembersRemoved(String groupId, ArrayList<String> removeList) {
        String[] memberIds = removeList.toArray(new String[0]);
        final MembersParam params = new MembersParam(groupId, memberIds);

        if (view != null) {
            view.showLoading();
        }

        pendingDisposable = model.getUnreadCount(JsonUtils.toJson(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        LogUtils.logDebug("removeMembers success");
                        deleteMembersLocal(groupId, removeList);
                        int left = result.getData();

                        if (view != null) {
                            view.onCountLoaded(left);
                        }

                        DatabaseManager.getTagDao().notifyMemberListChanged(BaseApplication.getAppContext());

                        if (left <= 1) {
                            dismissGroupLocal(groupId);
                        }
                    }

                    hideProgress();
                }, e -> {
                    LogUtils.logInfo(e.getMessage());
                    hideProgress();
                });
    }

    /**
     * Codes 52017 and 52018 each show their own toast and skip the local update. A success writes
     * the card for the current user only and refreshes member-list observers.
     */
    @Override
    public void onNicknameSet(String groupId, String name) {
        JsonObject object = new JsonObject();
        object.addProperty("room_id", groupId);
        object.addProperty("room_nick_name", name);

        if (view != null) {
            view.showLoading();
        }

        pendingDisposable = model.updateRemark(object.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.getCode() == 52017) {
                        ToastUtils.showMessageRes(R.string.mine_illicit_name);
                    } else if (result.getCode() == 52018) {
                        ToastUtils.showMessageRes(R.string.error_update_group_card);
                    } else if (result.isSuccess()) {
                        LogUtils.logDebug("更新用户群组名片成功");
                        DatabaseManager.getTagDao().updateGroupCard(name, groupId, AppPreferences.getInstance().getNowUserId());
                        DatabaseManager.getTagDao().notifyMemberListChanged(BaseApplication.getAppContext());
                        if (view != null) {
                            view.onTagUpdated(name);
                        }
                    }
                    hideProgress();
                }, e -> {
                    LogUtils.logInfo(e.getMessage());
                    hideProgress();
                });
    }

    /**
     * The success value is ignored and the view is just told to refresh. alias is used only on
     * error code 52016, where it is quoted, so abc becomes "abc" inside the locked-transfer
     * message.
     */
    @Override
    public void onMemberInfoSet(String groupId, String userId, String alias) {
        if (view != null) {
            view.showLoading();
        }

        pendingDisposable = model.getOptionalString(groupId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(string -> {
                    hideProgress();
                    LogUtils.logDebug("transferMaster success");

                    if (view != null) {
                        view.onRefreshComplete();
                    }
                }, e -> {
                    hideProgress();
                    LogUtils.logInfo(e.getMessage());
                    if (e instanceof RequestException) {
                        if (52016 == ((RequestException) e).getCode()) {
                            String message = "\"" + alias + "\"";
                            ToastUtils.showMessage(String.format(ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.base_err_group_transfer_locked), message));
                        } else {
                            ToastUtils.showMessage(e.getMessage());
                        }
                    }
                });
    }

    public void openChatRoomAndShare(String groupId) {
        RouteNavigator.sendCancelTopConversation(0L, groupId, 2, true);
    }

    /**
     * Reads the pinned state of the group's type-2 conversation from local storage.
     */
    public boolean isConversationTop(String groupId) {
        return DatabaseManager.getAvatarDao().isTop(groupId, 2);
    }

    /**
     * 发送群组名片
     *
     * @param groupId 群组id
     * @param uids    接收者id
     */

    public void shareGroupCard(String groupId, ArrayList<String> uids) {
        Group group = DatabaseManager.getRecordDao().findGroup(groupId);

        CardMessage cardMessage = new CardMessage();
        cardMessage.setAvatar(group.getIcon());
        cardMessage.setId(groupId);
        cardMessage.setName(group.getGroupName());
        cardMessage.setType(2);
        cardMessage.setTotalUser(group.getTotalUser());

        for (String uid : uids) {
            MessageHelper.sendCardMessage(uid, cardMessage);
        }
    }

    /**
     * Progress is hidden, and the room is marked looked when checkDisplay is true, before the
     * result is checked. That mark is set even for failed responses. A banned group calls
     * onToggleResult(true). Any other failure shows the message for its code and calls
     * onToggleResult(false). Thrown errors are only logged.
     */
    @Override
    public void onSettingsSet(String groupId, boolean withTip, boolean checkDisplay) {
        if (view != null) {
            view.showLoading();
        }

        pendingDisposable = model.getGroupInfo(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    hideProgress();

                    if (checkDisplay) {
                        RoomPrefs.markRoomLooked(groupId);
                    }

                    if (response.isSuccessNoHint()) {
                        LogUtils.logDebug("getRoomInfo success");
                        saveGroupInfo(groupId, response.getData(), withTip, checkDisplay);
                    } else if (response.isGroupBanned()) {
                        if (view != null) {
                            view.onToggleResult(true);
                        }
                    } else {
                        ToastUtils.showMessageRes(RequestException.getMessageRes(response.getCode()));

                        if (view != null) {
                            view.onToggleResult(false);
                        }
                    }
                }, throwable -> {
                    if (!TextUtils.isEmpty(throwable.getMessage())) {
                        LogUtils.logInfo(throwable.getMessage());
                    }
                    hideProgress();
                });
    }

    /**
     * Mirrors onTopSet for do-not-disturb: each state has its own endpoint, success stores dnd
     * locally, and failure sends the view the previous state so the switch can be reset.
     */
    @Override
    public void onSwitchSet(String groupId, boolean dnd) {
        if (view != null) {
            view.showLoading();
        }

        if (dnd) {
            pendingDisposable = model.getStatus(groupId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.isSuccess()) {
                            LogUtils.logDebug("setNodistrub success");
                            updateDndLocal(groupId, dnd);
                        } else {
                            if (view != null) {
                                view.onFlagChanged(false);
                            }
                        }
                        hideProgress();
                    }, e -> {
                        LogUtils.logInfo(e.getMessage());
                        if (view != null) {
                            view.onFlagChanged(false);
                        }

                        hideProgress();
                    });
        } else {
            pendingDisposable = model.queryRemark(groupId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.isSuccess()) {
                            LogUtils.logDebug("unsetNoDistrub success");
                            updateDndLocal(groupId, dnd);
                        } else {
                            if (view != null) {
                                view.onFlagChanged(true);
                            }
                        }

                        hideProgress();
                    }, e -> {
                        LogUtils.logInfo(e.getMessage());
                        if (view != null) {
                            view.onFlagChanged(true);
                        }

                        hideProgress();
                    });
        }
    }
}
