package com.syralia.contact.work;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.work.SettableListenableFuture;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.messager.badge.BadgeManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

@Deprecated
public class SyncNewFriendWorker extends ListenableWorker {

    public static final String TAG = "SyncNewFriendWorker";

    private CompositeDisposable disposables = new CompositeDisposable();

    private SettableListenableFuture<Result> resultFuture;

    public SyncNewFriendWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    //同步新好友请求数量
    @SuppressLint("RestrictedApi")
    private void fetchNewFriendCount() {
        disposables.add(ContactApiHolder.getContactApi().getPendingFriendCount()
                .subscribeOn(Schedulers.from(getBackgroundExecutor()))
                .subscribe(result -> {
                    if (result.isSuccessNoHint()) {
                        Integer requestCount = result.getData();
                        if (requestCount != null) {
                            AppPreferences.getInstance().setNewFriendRequestCount(requestCount);
                            EventBusHelper.postEvent(73);
                            int offSecretCount = DatabaseManager.getAvatarDao().countUnread(SecretModeHelper.isSecretModeOn());
                            BadgeManager.getInstance().updateBadge(BaseApplication.getInstance(),null, offSecretCount+requestCount);
                        }
                    }
                    resultFuture.set(Result.success());
                }, t -> {
                    LogUtils.logInfo("同步好友列表失败：" + t.getMessage());
                    resultFuture.set(Result.failure());
                }));
    }

    @Override
    public void onStopped() {
        super.onStopped();
        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.dispose();
        }
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        this.resultFuture = SettableListenableFuture.create();
        LogUtils.logDebug("开启任务");
        fetchNewFriendCount();
        return resultFuture;
    }
}
