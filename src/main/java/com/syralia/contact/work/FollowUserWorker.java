package com.syralia.contact.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonObject;
import com.syralia.base.lifecycle.NotificationAvailabilityObserver;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.ResultTransformers;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.work.SettableListenableFuture;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib_agency.work.AgencyRouter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class FollowUserWorker extends ListenableWorker {

    private SettableListenableFuture<Result> resultFuture = SettableListenableFuture.create();

    private Disposable subscription;

    private Data.Builder outputBuilder = new Data.Builder();

    public FollowUserWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    public void addFriend(String userId, boolean showToast) {
        JsonObject object = new JsonObject();
        object.addProperty("friend_id", userId);
        subscription = ContactApiHolder.getContactApi().addFriendRelation(RequestBodyFactory.jsonBody(object.toString()))
                .compose(ResultTransformers.transformResult(showToast))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    User user = DatabaseManager.getUserRepository().findUser(userId);
                    if (user != null) {
                        user.setUserRelation(result.get().relation == 1 ? 1 : 2);
                        DatabaseManager.getUserRepository().updateUser(user);
                    }
                    AgencyRouter.startContactSyncTask();
                    EventBusHelper.postEvent(74);
                    outputBuilder.putString("userId", userId);
                    outputBuilder.putBoolean("worker_out_is_success", true);
                    outputBuilder.putInt("worker_out_data", result.get().relation);
                    resultFuture.set(Result.success(outputBuilder.build()));
                    NotificationAvailabilityObserver.checkFollow();
                }, t -> {
                    LoadingDialog.dismissLoading();
                            outputBuilder.putBoolean("worker_out_is_failed", true);
                    resultFuture.set(Result.failure(outputBuilder.build()));
                });
    }

    @Override
    public void onStopped() {
        super.onStopped();
        if (this.subscription != null && !this.subscription.isDisposed()) {
            this.subscription.dispose();
        }
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        String userId = getInputData().getString("userId");
        boolean showToast = getInputData().getBoolean("worker_param_err_toast", false);
        addFriend(userId, showToast);
        return resultFuture;
    }
}
