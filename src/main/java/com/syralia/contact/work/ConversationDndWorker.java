package com.syralia.contact.work;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.syralia.base.BaseApplication;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.ResultTransformers;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.contact.bean.RequestDndUserOrRoom;
import com.syralia.contact.bean.ResponseConversationDnd;
import com.syralia.contact.helper.RoomDndPrefs;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib_agency.WorkerThreadPool;
import com.syralia.lib_agency.work.AgencyRouter;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

public class ConversationDndWorker extends ListenableWorker {

    private SettableFuture<Result> resultFuture = SettableFuture.create();

    private AtomicInteger pendingCount = new AtomicInteger(0);

    public ConversationDndWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @SuppressLint("CheckResult")
    private void syncRoomDnd(String[] roomIds) throws JSONException {
        pendingCount.getAndAdd(1);
        RequestDndUserOrRoom dndBean = new RequestDndUserOrRoom();
        dndBean.setRoomIds(roomIds);
        ContactApiHolder.getContactApi().updateRoomSettings(RequestBodyFactory.jsonBody(JsonUtils.toJson(dndBean)))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.from(WorkerThreadPool.API_REQUEST_EXECUTOR))
                .subscribe(rooms -> {
                    if (!rooms.isEmpty()) {
                        List<ResponseConversationDnd.Room> data = rooms.get().getRoomList();
                        List<String> list = new ArrayList<>();
                        data.forEach(room -> {
                            DatabaseManager.getRecordDao().setDndAndBlocked(room.getRoomId(), room.isDnd(), room.isBlocked());
                            list.add(room.getRoomId());
                        });
                        RoomDndPrefs.addDndItems(BaseApplication.getAppContext(), true, list);
                    }
                    finishDndSync(true, roomIds, true);
                }, t -> {
                    LogUtils.logInfo("获取会话的勿扰模式(群)失败：" + t.getMessage());
                    finishDndSync(false, roomIds, true);
                });
    }

    @SuppressLint("CheckResult")
    private void syncUserDnd(String[] userIds) throws JSONException {
        pendingCount.getAndAdd(1);
        RequestDndUserOrRoom dndBean = new RequestDndUserOrRoom();
        dndBean.setUserIds(userIds);
        ContactApiHolder.getContactApi().updateFriendSettings(RequestBodyFactory.jsonBody(JsonUtils.toJson(dndBean)))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.from(WorkerThreadPool.API_REQUEST_EXECUTOR))
                .subscribe(users -> {
                    if (!users.isEmpty()) {
                        List<ResponseConversationDnd.User> data = users.get().getUserList();
                        List<String> list = new ArrayList<>();
                        data.forEach(user -> {
                            DatabaseManager.getUserRepository().setUserFlags(user.getUserId(), user.isDnd(), user.isBlocked());
                            list.add(user.getUserId());
                        });
                        RoomDndPrefs.addDndItems(BaseApplication.getAppContext(), false, list);
                    }
                    finishDndSync(true, userIds, false);
                }, t -> {
                    LogUtils.logInfo("获取会话的勿扰模式(用户)失败：" + t.getMessage());
                    finishDndSync(false, userIds, false);
                });
    }

    private void finishDndSync(boolean isSuccess, String[] ids, boolean isRoom) {
        if (isRoom) {
            AgencyRouter.startContactTaskForIds(ids);
        } else {
            AgencyRouter.startContactTaskForTags(ids);
        }
        if (pendingCount.decrementAndGet() == 0) {
            resultFuture.set(isSuccess ? Result.success() : Result.failure());
        }
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        String[] userIds = getInputData().getStringArray("userIds");
        String[] roomIds = getInputData().getStringArray("roomIds");
        try {
            if (userIds != null && userIds.length > 0) {
                syncUserDnd(userIds);
            }
            if (roomIds != null && roomIds.length > 0) {
                syncRoomDnd(roomIds);
            }
        } catch (JSONException e) {
            LogUtils.logInfo("获取会话的勿扰模式失败：" + e.getMessage());
            resultFuture.set(Result.failure());
        }
        return resultFuture;
    }
}
