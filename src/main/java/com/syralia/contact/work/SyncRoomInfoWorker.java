/*
 * Fetches one room's details from the contact API and writes them into the local group, user and
 * member tables, reporting flags back through the worker's output Data. startWork reads "roomId"
 * and option flags from the "condition" array. fetchRoomInfo records the update time and calls the
 * API, and on success passes the payload to applyRoomInfo. applyRoomInfo rewrites the group row
 * and its ext JSON, then runs a reactive chain with no scheduler, on the calling thread, that
 * saves member users and rebuilds the member rows. outputBuilder is shared by all these steps and
 * collects keys such as OUT_GROUP_ID, OUT_GROUP, OUT_SECRET_KEYS and OUT_IS_MASTER until the
 * future is completed.
 */
package com.syralia.contact.work;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.response.ResponseGroupInfo;
import com.syralia.base.bean.response.ResponseGroupMember;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.network.RequestException;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.work.SettableListenableFuture;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.contact.helper.RoomDndPrefs;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.GroupMember;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.GroupExt;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib_agency.method.GroupMethods;
import com.syralia.lib_agency.work.AgencyRouter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 同步房间详情到本地数据库
 */
public class SyncRoomInfoWorker extends ListenableWorker {
    public static final String TAG = "SyncRoomInfoWorker";

    /**
     * 进行拉取出错的提示
     */
    public static final String PARAM_ERR_TOAST = "in_param_err_toast";

    /**
     * 事后是否发布同步更新事件
     */
    public static final String PARAM_POST_EVENT = "in_param_post_event";

    /**
     * When present, the room is marked as looked, and the flag travels with the posted update
     * event.
     */
    public static final String PARAM_RECORD_FIRST = "in_param_record_first";

    /** out_data_is_success */
    public static final String OUT_IS_SUCCESS = "out_data_is_success";
    /** group json. String */
    public static final String OUT_GROUP = "out_data_group";
    /** group id. String */
    public static final String OUT_GROUP_ID = "out_data_group_id";
    /** group card. String */
    public static final String OUT_GROUP_CARD = "out_data_group_card";
    /** 是否管理员 */
    public static final String OUT_IS_MASTER = "out_data_is_master";
    /** 成员个数 */
    public static final String OUT_MEMBER_COUNT = "out_data_member_count";
    /** 秘钥数组 */
    public static final String OUT_SECRET_KEYS = "out_data_secret_keys";
    /** 是否请求失败 */
    public static final String OUT_IS_FAIL = "out_data_is_fail";
    /** 是否请求成功但是被封禁状态 */
    public static final String OUT_IS_BANNED = "out_data_is_banned";

    /**
     * Created when the worker is built. Each path through startWork and fetchRoomInfo sets it
     * exactly once.
     */
    private SettableListenableFuture<Result> resultFuture = SettableListenableFuture.create();
    /**
     * Filled with each member's merged User in applyRoomInfo's first stage and read in its
     * subscriber to build the display rows. It is cleared on every call.
     */
    private HashMap<String, User> userMaps;
    /**
     * Holds both the API request and the member chain, so onStopped cancels both.
     */
    private CompositeDisposable disposables;
    /**
     * Collects output keys across startWork, fetchRoomInfo and applyRoomInfo, and is built only
     * when the result is set.
     */
    private Data.Builder outputBuilder;

    public SyncRoomInfoWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.disposables = new CompositeDisposable();
        this.userMaps = new HashMap<>();
        this.outputBuilder = new Data.Builder();
    }

    @Override
    @NonNull
    public ListenableFuture<Result> startWork() {
        LogUtils.logDebug("开启任务");
        Data data = getInputData();
        // Holds PARAM_* flag strings, and the presence of each string turns its option on.
        String[] conditions = data.getStringArray("condition");
        String roomId = data.getString("roomId");
        List<String> configs = Arrays.asList(conditions);
        // Without a room id the work fails at once with OUT_IS_FAIL, and no request is made.
        if (TextUtils.isEmpty(roomId)) {
            this.outputBuilder.putBoolean(OUT_IS_FAIL, true);
            this.resultFuture.set(Result.failure(this.outputBuilder.build()));
            return resultFuture;
        }

        boolean isPostEvent = configs.contains(PARAM_POST_EVENT);
        boolean isRecord = configs.contains(PARAM_RECORD_FIRST);
        boolean isErrToast = configs.contains(PARAM_ERR_TOAST);

        // Every later outcome except an exception carries the group id in its output.
        this.outputBuilder.putString(OUT_GROUP_ID, roomId);
        this.fetchRoomInfo(roomId, isPostEvent, isRecord, isErrToast);
        return resultFuture;
    }

    @Override
    public void onStopped() {
        super.onStopped();
        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.dispose();
        }
    }

    @SuppressLint("RestrictedApi")
    private void fetchRoomInfo(String roomId, boolean isPostEvent, boolean isRecord, boolean isErrToast) {
        // The update time is written before the request, so it is recorded even when the request
        // fails.
        DatabaseManager.getRecordDao().setLastUpdateTime(BaseApplication.getAppContext(), System.currentTimeMillis(), roomId);
        disposables.add(ContactApiHolder.getContactApi().getRoomInfo(roomId)
                .subscribeOn(Schedulers.from(getBackgroundExecutor()))
                .subscribe(result -> {
                    // Closes any loading dialog the caller may have opened, on both success and
                    // error.
                    LoadingDialog.dismissLoading();

                    // The room is marked as looked whatever the response says.
                    if (isRecord) {
                        RoomDndPrefs.markRoomLooked(roomId);
                    }
                    if (result.isSuccessNoHint()) {
                        LogUtils.logDebug("getRoomInfo success");

                        this.applyRoomInfo(roomId, result.getData(), isPostEvent, isRecord);
                        this.outputBuilder.putBoolean(OUT_IS_SUCCESS, true);
                    } else {
                        // A banned group is reported through OUT_IS_BANNED, with no toast and no
                        // OUT_IS_FAIL.
                        if (result.isGroupBanned()) {
                            this.outputBuilder.putBoolean(OUT_IS_BANNED, true);
                        } else {
                            if (isErrToast) {
                                ToastUtils.show(RequestException.getMessageRes(result.getCode()));
                            }
                            this.outputBuilder.putBoolean(OUT_IS_FAIL, true);
                        }
                    }
                    // Every response that arrives ends as Result.success, and callers tell the
                    // outcomes apart by the OUT_IS_SUCCESS, OUT_IS_BANNED and OUT_IS_FAIL flags.
                    this.resultFuture.set(Result.success(this.outputBuilder.build()));
                }, ex -> {
                    LoadingDialog.dismissLoading();
                    if (!TextUtils.isEmpty(ex.getMessage())) {
                        LogUtils.logInfo(ex.getMessage());
                    }
                    this.outputBuilder.putBoolean(OUT_IS_FAIL, true);
                    // Only a thrown error, such as a network or parsing failure, ends the work as
                    // a failure.
                    this.resultFuture.set(Result.failure());
                }));
    }

    private void applyRoomInfo(String roomId, ResponseGroupInfo roomInfo,
                               boolean isPostEvent, boolean isRecord) {
        // A null payload changes nothing in the database. The caller still marks the result as
        // success.
        if (roomInfo == null) {
            return;
        }

        this.outputBuilder.putStringArray(OUT_SECRET_KEYS, roomInfo.secretKeys);

        // An existing row is updated in place, keeping columns not set below. A missing row is
        // created with just the id.
        Group group = DatabaseManager.getRecordDao().findGroup(roomId);
        if (group == null) {
            group = new Group();
            group.setGroupId(roomId);
        }
        group.setGroupName(roomInfo.name);
        group.setIcon(roomInfo.icon);
        group.setOwnerId(roomInfo.ownerId);
        /** 是否只允许管理员发消息 */
        group.setIsLocked(roomInfo.isLocked);
        /** 是否有群公告 */
        group.setHasAnnouncement(roomInfo.hasAnnouncement);
        // The member count comes from the members array, and is 0 when that array is null.
        group.setTotalUser(roomInfo.members == null ? 0 : roomInfo.members.length);

        // An existing ext keeps its notification settings, and only blocked and dnd are
        // overwritten. A missing or unparsable ext gets a new one with Notification(false).
        GroupExt ext = JsonUtils.fromJson(group.getExt(), GroupExt.class);
        if (ext == null) {
            ext = new GroupExt(roomInfo.isDnd, roomInfo.isBlocked, new GroupExt.Notification(false));
            group.setExt(JsonUtils.toJson(ext));
        } else {
            ext.blocked = roomInfo.isBlocked;
            ext.dnd = roomInfo.isDnd;
        }

        group.setExt(JsonUtils.toJson(ext));

        DatabaseManager.getRecordDao().saveOrReplace(group);
        GroupMethods.onGroupUpdated(group.getGroupId());
        outputBuilder.putString(OUT_GROUP, JsonUtils.toJson(group));

        List<String[]> updateTags = new ArrayList<>();
        // The currently stored member rows are read before any replacement, for comparison with
        // the rebuilt rows below.
        List<String[]> tags = DatabaseManager.getTagDao().getMemberInfos(roomId);

        userMaps.clear();
        // With no members, the users and member rows are not touched and OUT_MEMBER_COUNT stays
        // unset.
        if (roomInfo.members != null && roomInfo.members.length > 0) {
            outputBuilder.putInt(OUT_MEMBER_COUNT, roomInfo.members.length);
            // Merges the server's id, avatar and name into the stored User, or into a new one, so
            // the other stored fields survive.
            disposables.add(Observable.fromArray(roomInfo.members).map(member -> {
                User user = DatabaseManager.getUserRepository().findUser(member.userId);
                if (user == null) {
                    user = new User();
                }
                user.setUserId(member.userId);
                user.setAvatar(member.avatar);
                user.setNickName(member.name);
                userMaps.put(user.getUserId(), user);
                return user;
            }).toList().toObservable().flatMap((Function<List<User>, ObservableSource<ResponseGroupMember>>) users -> {
                // Saves all merged users in one call, then re-emits the original members to build
                // the member rows.
                DatabaseManager.getUserRepository().saveUsers(users);
                return Observable.fromArray(roomInfo.members);
            }).map(member -> {
                GroupMember groupMember = new GroupMember();
                groupMember.setUserId(member.userId);
                groupMember.setRoomId(roomId);
                // Owner match ignores case, and it decides the master flag and the sort order
                // below.
                groupMember.setIsMaster(member.userId.equalsIgnoreCase(roomInfo.ownerId));
                groupMember.setGroupCard(member.card);

                // For the current user, the room nickname replaces the member card and is written
                // to the output with the master flag.
                if (groupMember.getUserId().equals(AppPreferences.getInstance().getNowUserId())){
                    groupMember.setGroupCard(roomInfo.roomNickname);
                    outputBuilder.putString(OUT_GROUP_CARD, roomInfo.roomNickname).putBoolean(OUT_IS_MASTER, groupMember.getIsMaster());
                }
                // The sort that follows puts masters first, and the stable list sort keeps the
                // other members in server order.
                return groupMember;
            }).toSortedList((o1, o2) -> (o2.getIsMaster() ? 1 : 0) - (o1.getIsMaster() ? 1 : 0)).toObservable()
                    .subscribe(members -> {

                        ArrayList<GroupMember> groupMembers = new ArrayList<>(members);

                        // Each row is {uid, display name, avatar}. The name is the group card if
                        // set, else the real name, else the nickname.
                        for (GroupMember member : groupMembers) {
                            User user = userMaps.get(member.getUserId());
                            // A member with no merged User ends the loop, so the rows that follow
                            // it are not added.
                            if (user == null) {
                                break;
                            }
                            String uid = user.getUserId();
                            String nickname = user.getNickName();
                            if (!TextUtils.isEmpty(member.getGroupCard())) {
                                nickname = member.getGroupCard();
                            } else if (!TextUtils.isEmpty(user.getRealName())) {
                                nickname = user.getRealName();
                            }

                            updateTags.add(new String[]{uid, nickname, user.getAvatar()});
                        }

                        // Reads the group again after saving. If its icon is still a placeholder,
                        // the avatar task is started for this room.
                        Group old = DatabaseManager.getRecordDao().findGroup(roomId);
                        // 更新群头像
                        if (old != null && StorageDirs.isPlaceholderPath(old.getIcon())){
                            AgencyRouter.startContactTaskForName(roomId);
                        }

                        // 如果新数据和老数据一致
                        if (!tags.isEmpty() && !updateTags.isEmpty()) {
                            String oldS = JsonUtils.toJson(tags);
                            String newS = JsonUtils.toJson(updateTags);
                            if (oldS.equals(newS)) {
                                if (isPostEvent) {
                                    EventBusHelper.postWithFlag(30, isRecord);
                                }
                                return;
                            }
                        }

                        // Replaces the stored members with the sorted list, notifies member
                        // observers, resets the profile database and posts event 30.
                        DatabaseManager.getTagDao().replaceMembers(members);
                        DatabaseManager.getTagDao().notifyMemberListChanged(BaseApplication.getAppContext());
                        DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
                        if (isPostEvent) {
                            EventBusHelper.postWithFlag(30, isRecord);
                        }
                    }));
        }
    }
}
