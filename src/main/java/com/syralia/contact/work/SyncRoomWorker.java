/*
 * Syncs the user's group list from the server into the local database, using a group version
 * stored on the account. startWork passes the stored version, or 0 without an account, to
 * syncGroups, which calls the API and passes a successful non-null payload to saveGroups. The
 * future is completed right after saveGroups returns. saveGroups does nothing when the versions
 * match and clears all groups when the server list is empty. Otherwise it enriches each group and
 * replaces the whole table on the io scheduler, so that write can finish after the work has
 * already reported success.
 */
package com.syralia.contact.work;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.syralia.base.bean.Groups;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.work.SettableListenableFuture;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.Group;
import com.syralia.database.beanextra.GroupExt;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib_agency.WorkerThreadPool;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.contact.api.ContactApiHolder;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 同步群组到本地数据库
 */
public class SyncRoomWorker extends ListenableWorker {
    public static final String TAG = "SyncRoomWorker";

    /**
     * Created in startWork and completed only in syncGroups' callbacks.
     */
    private SettableListenableFuture<Result> resultFuture;
    /**
     * Holds the API request and the group-write chain, so onStopped cancels both.
     */
    private CompositeDisposable disposables;

    public SyncRoomWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.disposables = new CompositeDisposable();
    }

    /**
     * 保存群
     */
    private void saveGroups(Groups groups) {
        Account account = DatabaseManager.getAccountDao().getAccount();
        // Without an account the stored version is taken as 0, as in startWork.
        long oldVersion = account == null ? 0 : account.getGroupVersion();
        // 如果版本号和保存的版本号一致，则无需同步
        if (oldVersion == groups.version) {
            return;
        }

        // The version is saved only after groups are written, so a failed write is retried.

        String nowUserId = AppPreferences.getInstance().getNowUserId();
        Group[] groupRooms = groups.rooms;
        // A null or empty room list means the user has no groups. The table is cleared, the
        // version saved and event 13 posted.
        if (groupRooms == null || groupRooms.length == 0) {
            DatabaseManager.getRecordDao().deleteAllGroups();
            this.saveGroupVersion(account, groups.version);
            DatabaseManager.getRecordDao().notifyGroupListChanged(getApplicationContext());
            DatabaseManager.getAvatarDao().notifyChanged(getApplicationContext());
            EventBusHelper.post(13);
        } else {
            // Prepares each server group before the bulk write. It records memberships, saves the
            // owner's user info, keeps old local values and updates any group conversation.
            this.disposables.add(Observable.fromArray(groupRooms).map(group -> {
                // 群主与自己都记为群成员
                DatabaseManager.getTagDao().addMember(group.getGroupId(), true, group.getOwnerId());
                if (!group.getOwnerId().equals(nowUserId)) {
                    DatabaseManager.getTagDao().addMember(group.getGroupId(), false, nowUserId);
                }
                DatabaseManager.getUserRepository().saveUserInfo(group.getOwnerId(), group.getOwnerNickName(), group.getOwnerAvatar());
                Group oldGroup = DatabaseManager.getRecordDao().findGroup(group.getGroupId());
                // An empty icon from the server does not erase a locally stored one.
                if (oldGroup != null && !TextUtils.isEmpty(oldGroup.getIcon()) && TextUtils.isEmpty(group.getIcon())) {
                    group.setIcon(oldGroup.getIcon());
                }
                // dnd and blocked come from the server. Only the vibrator setting is carried over
                // from a parsable old ext, and the other notification fields start as
                // Notification(true) sets them.
                GroupExt ext = new GroupExt(group.isDnd, group.isBlocked, new GroupExt.Notification(true));
                if (oldGroup != null && !TextUtils.isEmpty(oldGroup.getExt())) {
                    GroupExt oldExt = JsonUtils.fromJson(oldGroup.getExt(), GroupExt.class);
                    if (oldExt != null) {
                        ext.notification.vibrator = oldExt.notification.vibrator;
                    }
                }
                group.setExt(JsonUtils.toJson(ext));
                // Only groups that already have a type-2 conversation get its avatar and name
                // updated, and only with non-empty values.
                if (DatabaseManager.getAvatarDao().getConversation(group.getGroupId(), 2) != null) {
                    if (!TextUtils.isEmpty(group.getIcon())) {
                        DatabaseManager.getAvatarDao().updateAvatar(group.getIcon(), group.getGroupId());
                    }
                    if (!TextUtils.isEmpty(group.getGroupName())) {
                        DatabaseManager.getAvatarDao().updateName(group.getGroupName(), group.getGroupId());
                    }
                }
                group.setIsVisible(true);
                return group;
            }).subscribeOn(Schedulers.io()).toList().toObservable().flatMap(groupList -> {
                // Deleting before inserting removes any group the server no longer lists. The
                // version is saved only after both steps succeed.
                DatabaseManager.getRecordDao().deleteAllGroups();
                DatabaseManager.getRecordDao().insertOrReplaceAll(groupList);
                this.saveGroupVersion(account, groups.version);
                return Observable.fromIterable(groupList);
            }).map(Group::getGroupId).toList().subscribe(groupIds -> {
                // Runs after the table write. It notifies observers, posts event 13 and starts an
                // info sync for every saved group id.
                DatabaseManager.getRecordDao().notifyGroupListChanged(getApplicationContext());
                DatabaseManager.getAvatarDao().notifyChanged(getApplicationContext());
                //刷新群数据
                EventBusHelper.post(13);
                //刷新群信息
                AgencyRouter.startContactTaskForList(groupIds);
            }, throwable -> LogUtils.logInfo("更新群组失败：" + throwable.getMessage())));
        }
    }

    /**
     * Without an account the version is not stored, so the next run asks the server from version 0
     * again.
     */
    private void saveGroupVersion(Account account, long version) {
        if (account != null) {
            account.setGroupVersion(version);
            DatabaseManager.getAccountDao().updateAccount(account);
        }
    }

    /**
     * 同步群组，同步群成员
     */
    @SuppressLint("RestrictedApi")
    private void syncGroups(long timestamp) {
        // The value passed as timestamp is the stored group version.
        this.disposables.add(ContactApiHolder.getContactApi().syncRooms(timestamp)
                .subscribeOn(Schedulers.from(WorkerThreadPool.API_REQUEST_EXECUTOR))
                .subscribe(result -> {
                    // An unsuccessful response or a null payload still ends the work as success,
                    // with nothing saved.
                    if (result.isSuccessNoHint()) {
                        Groups groups = result.getData();
                        if (groups != null) {
                            this.saveGroups(groups);
                        }
                    }

                    this.resultFuture.set(Result.success());
                }, ex -> {
                    if (!TextUtils.isEmpty(ex.getMessage())) {
                        Log.e(TAG, "同步群组失败：" + ex.getMessage());
                    }
                    // Only a thrown request error ends the work as failure.
                    this.resultFuture.set(Result.failure());
                }));
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        this.resultFuture = SettableListenableFuture.create();

        LogUtils.logDebug("开启任务");

        Account account = DatabaseManager.getAccountDao().getAccount();
        // The stored version is sent so the server can answer relative to it, and saveGroups skips
        // the write when the versions are equal.
        this.syncGroups(account == null ? 0 : account.getGroupVersion());

        return resultFuture;
    }

    @Override
    public void onStopped() {
        super.onStopped();
        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.dispose();
        }
    }
}
