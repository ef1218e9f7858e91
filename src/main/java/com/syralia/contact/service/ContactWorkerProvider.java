/*
 * Maps the agency worker interface onto background jobs through the base class's enqueueWork and
 * enqueueWorker; several methods just enqueue one fixed worker, so go by each body rather than the
 * method name. Three in-memory lists, per instance, filter repeat work. avatarSyncRoomIds records
 * rooms whose avatar sync was started. dndRoomIds and dndUserIds hold ids that are left out of the
 * do-not-disturb sync. cancelWorks, cancelUniqueWorks and removeWorks only remove ids from those
 * lists.
 */
package com.syralia.contact.service;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkInfo;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.work.VerifyPhoneWorker;
import com.syralia.contact.work.ConversationDndWorker;
import com.syralia.contact.work.FollowUserWorker;
import com.syralia.contact.work.SyncFriendWorker;
import com.syralia.contact.work.SyncNewFriendWorker;
import com.syralia.contact.work.SyncPhoneWorker;
import com.syralia.contact.work.SyncRoomAvatarWorker;
import com.syralia.contact.work.SyncRoomInfoWorker;
import com.syralia.contact.work.SyncRoomWorker;
import com.syralia.contact.work.SyncUserInfoWorker;
import com.syralia.contact.work.SyncUserVoiceSignatureWorker;
import com.syralia.lib_agency.work.BaseAgencyWorker;
import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.FlagCallback;
import com.syralia.lib_agency.work.callback.ResultCallback;
import com.syralia.lib_agency.work.callback.WorkInfoCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/Contact/agency_worker")
public class ContactWorkerProvider extends BaseAgencyWorker {

    /**
     * startWorkByName fills this list and only cancelWorks empties it; handleWorkIds reads it but
     * does not add to it.
     */
    private List<String> avatarSyncRoomIds = new ArrayList<>();
    private List<String> dndUserIds = new ArrayList<>();
    private List<String> dndRoomIds = new ArrayList<>();

    public ContactWorkerProvider() {
    }

    public static ContactWorkerProvider newInstance(LifecycleOwner r) {
        return new ContactWorkerProvider(r);
    }

    private ContactWorkerProvider(LifecycleOwner r) {
        super(r);
    }

    @Override
    public void observeWork(WorkInfoCallback callback, String roomId, String... conversationId) {
        // Room info sync is keyed by roomId with the KEEP policy, which in WorkManager leaves
        // existing unfinished work of the same unique name in place.
        enqueueWork(SyncRoomInfoWorker.class, roomId, new Data.Builder()
                .putString("roomId", roomId)
                .putStringArray("condition", conversationId)
                .build(), ExistingWorkPolicy.KEEP, callback);
    }

    @Override
    public void cancelWorks(String... ids) {
        // This cancels nothing; it only lets startWorkByName enqueue these rooms again.
        avatarSyncRoomIds.removeAll(Arrays.asList(ids));
    }

    @Override
    public void clearWorkHistory() {
        // Enqueues the room sync worker.
        enqueueWorker(SyncRoomWorker.class);
    }

    @Override
    public void cancelUniqueWorks(String... contactId) {
        // Removes the ids from dndRoomIds so later do-not-disturb syncs include them.
        dndRoomIds.removeAll(Arrays.asList(contactId));
    }

    @Override
    public void enqueueOutputWork(ResultCallback callback, String keys) {
        if (TextUtils.isEmpty(keys)) {
            // The callback gets an empty result and no work is enqueued.
            callback.onResult("");
            return;
        }
        // The keys go in as the worker's URL parameter, and REPLACE lets a newer request for the
        // same keys take over an unfinished one.
        enqueueWork(SyncUserVoiceSignatureWorker.class, keys, new Data.Builder()
                .putString("worker_param_url", keys)
                .build(), ExistingWorkPolicy.REPLACE, callback);
    }

    @Override
    public void removeWorks(String... contactId) {
        // Removes the ids from dndUserIds so later do-not-disturb syncs include them.
        dndUserIds.removeAll(Arrays.asList(contactId));
    }

    @Override
    public void refreshWorkers() {
        // Enqueues the new-friend sync worker.
        enqueueWorker(SyncNewFriendWorker.class);
    }

    @Override
    public void startWorkByName(String roomId) {
        // A room is enqueued at most once until cancelWorks removes it, and no one is told the
        // outcome.
        if (avatarSyncRoomIds.contains(roomId)) {
            return;
        }
        avatarSyncRoomIds.add(roomId);
        enqueueWork(SyncRoomAvatarWorker.class, roomId, new Data.Builder()
                        .putString("roomId", roomId)
                        .build(),
                ExistingWorkPolicy.REPLACE,
                null);
    }

    @Override
    public void observeWorkOnce(WorkInfoCallback callback, String requestId, String... conditions) {
        // Keyed by requestId with REPLACE, so a repeat request takes over any unfinished one.
        enqueueWork(SyncUserInfoWorker.class, requestId, new Data.Builder()
                .putStringArray("condition", conditions)
                .putString("keyWord", requestId).build(), ExistingWorkPolicy.REPLACE, callback);
    }

    @Override
    public void restartWorkers() {
        // Enqueues the friend sync worker.
        enqueueWorker(SyncFriendWorker.class);
    }

    @Override
    public void handleWorkIds(List<String> roomIds) {
        List<String> workIds = new ArrayList<>();
        // Rooms already started are skipped, but the rest are not recorded. For example, with [a]
        // recorded and [a, b, c] given, one job runs for [b, c].
        for (String elementId : roomIds) {
            if (!avatarSyncRoomIds.contains(elementId)) {
                workIds.add(elementId);
            }
        }

        if (workIds.isEmpty()) {
            return;
        }

        // All batches share the key "all" with APPEND, so each batch queues behind the earlier
        // ones.
        enqueueWork(SyncRoomAvatarWorker.class, "all", new Data.Builder()
                        .putStringArray("roomIds", workIds.toArray(new String[0]))
                        .build(),
                ExistingWorkPolicy.APPEND,
                null);
    }

    @Override
    public void finishWork() {
        // Enqueues the phone verification worker.
        enqueueWorker(VerifyPhoneWorker.class);
    }

    @Override
    public void observeWorkStatus(WorkInfoCallback callback, String userId, boolean errToast) {
        if (TextUtils.isEmpty(userId)) {
            // An empty user id reports failure at once, and no follow work is enqueued.
            if (callback instanceof FlagCallback) {
                ((FlagCallback) callback).onEnabledChanged(false);
            } else if (callback instanceof DataCallback) {
                ((DataCallback) callback).onOutputData(new Data.Builder()
                        .putBoolean("worker_out_is_success", false)
                        .build());
            }
            return;
        }
        enqueueWork(FollowUserWorker.class, userId, new Data.Builder()
                        .putString("userId", userId)
                        .putBoolean("worker_param_err_toast", errToast)
                        .build(),
                ExistingWorkPolicy.REPLACE,
                new WorkInfoCallback() {
                    @Override
                    public void onWorkInfo(WorkInfo workInfo) {
                        // Only a finished state is reported. A missing success flag reads as
                        // false, and a callback that is neither FlagCallback nor DataCallback gets
                        // nothing.
                        if (workInfo != null && workInfo.getState().isFinished()) {
                            Data output = workInfo.getOutputData();
                            if (callback instanceof FlagCallback) {
                                ((FlagCallback) callback).onEnabledChanged(output.getBoolean("worker_out_is_success", false));
                            } else if (callback instanceof DataCallback) {
                                ((DataCallback) callback).onOutputData(output);
                            }
                        }
                    }
                });
    }

    @Override
    public void syncWorkIds(List<String> userIds, List<String> roomIds) {
        List<String> roomWorkIds = new ArrayList<>();
        // Null and empty lists count as no ids. For example, with dndRoomIds [r1], rooms [r1, r2]
        // and null users, the job gets rooms [r2] and an empty user array.
        if (roomIds != null && !roomIds.isEmpty()) {
            for (String elementId : roomIds) {
                if (!dndRoomIds.contains(elementId)) {
                    roomWorkIds.add(elementId);
                }
            }
        }

        List<String> userWorkIds = new ArrayList<>();
        if (userIds != null && !userIds.isEmpty()) {
            for (String elementId : userIds) {
                if (!dndUserIds.contains(elementId)) {
                    userWorkIds.add(elementId);
                }
            }
        }

        // Nothing is enqueued when both filtered lists are empty.
        if (roomWorkIds.isEmpty() && userWorkIds.isEmpty()) {
            return;
        }

        enqueueWork(ConversationDndWorker.class, "all", new Data.Builder()
                .putStringArray("roomIds", roomWorkIds.toArray(new String[0]))
                .putStringArray("userIds", userWorkIds.toArray(new String[0]))
                .build(), ExistingWorkPolicy.APPEND, null);
    }

    @Override
    public void shutdownWork() {
        // Enqueues the phone sync worker.
        enqueueWorker(SyncPhoneWorker.class);
    }

}
