/*
 * Handles the group invite screen by querying invite state through MessageRemoteModel.
 * queryInviteInfo and acceptInvite follow the same path: show loading, run the request on the io
 * scheduler, handle the result on the main thread and store the subscription in pendingDisposable.
 * On a successful result each calls showAlreadyJoined, adding a toast first when the returned data
 * equals 0, while errors are only logged. Every completion path ends in dismissLoading.
 */
package com.syralia.message.presenter;

import com.google.gson.JsonObject;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.R;
import com.syralia.message.mvp.model.MessageRemoteModel;
import com.syralia.message.mvp.ui.activity.GroupInviteActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 群聊相关业务
 */
public class GroupInvitePresenter extends MvpContract.BasePresenter2<MessageRemoteModel, GroupInviteActivity> {

    public GroupInvitePresenter(MessageRemoteModel model, GroupInviteActivity view) {
        super(model, view);
    }

    public void onInviteCanceled(String roomId) {
    }

    /**
     * Hides the indicator only while the view field is non-null, so a callback that arrives when
     * view is null does nothing.
     */
    private void dismissLoading() {
        GroupInviteActivity activity = view;
        if (activity == null) {
            return;
        }
        activity.hideLoading();
    }

    public void queryInviteInfo(String code, String inviter) {
        view.showLoading();
        // Assigning pendingDisposable overwrites any subscription reference stored there by an
        // earlier call.
        pendingDisposable = model.searchMembers(code, inviter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        LogUtils.logDebug("getInviteInfo success");
                        // A data value of 0 shows the already-invited message, and execution then
                        // falls through to showAlreadyJoined. Any other value skips the toast
                        // only.
                        if (result.getData() == 0) {
                            ToastUtils.show(R.string.base_err_group_user_invited);

                        }
                        view.showAlreadyJoined();
                    }
                    dismissLoading();
                }, throwable -> {
                    LogUtils.logInfo(throwable.getMessage());
                    dismissLoading();
                });
    }

    public void acceptInvite(String inviter, String groupId) {
        view.showLoading();
        // The JSON text {"id": groupId, "inviter": inviter} is passed to queryGroupCount as a
        // plain string.
        JsonObject object = new JsonObject();
        object.addProperty("id", groupId);
        object.addProperty("inviter", inviter);
        pendingDisposable = model.queryGroupCount(object.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A failed result skips the toast and the view update but still reaches
                    // dismissLoading below.
                    if (result.isSuccess()) {
                        LogUtils.logDebug("getInviteInfo success");
                        if (result.getData() == 0) {
                            ToastUtils.show(R.string.base_err_group_user_invited);

                        }
                        view.showAlreadyJoined();
                    }
                    dismissLoading();
                }, throwable -> {
                    LogUtils.logInfo(throwable.getMessage());
                    dismissLoading();
                });
    }
}
