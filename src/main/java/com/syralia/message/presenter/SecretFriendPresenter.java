/*
 * Connects the message fragment to secret-mode friend actions. Conversation requests are forwarded
 * straight to RouteNavigator, loadSecretKey fetches the user's share data with at most one request
 * running at a time, and updateSecretFriend changes a friend's secret type on the server. Both
 * network calls run on an IO thread and deliver their results on the main thread. After a
 * successful type change, the type is stored locally through SecretModeHelper, the avatar and
 * contact DAOs are told to notify observers, and event 72 is posted.
 */
package com.syralia.message.presenter;

import android.annotation.SuppressLint;

import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.bean.share.ShareUser;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.mvp.model.ShareUserModel;
import com.syralia.message.mvp.ui.fragment.MessageFragment;
import com.syralia.message.repository.MessageApiHolder;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SecretFriendPresenter extends MvpContract.BasePresenter2<ShareUserModel, MessageFragment> {
    private static final String TAG = "SecretAddFriendPresente";
    /**
     * True while a loadSecretKey request is in flight. It is cleared in both the success and the
     * error callback, so a failed request does not block later calls.
     */
    private boolean requesting = false;

    public SecretFriendPresenter(ShareUserModel model, MessageFragment messageFragment) {
        super(model, messageFragment);
    }

    /**
     * Calls sendCancelTopConversation with the flag true. openConversationSilently makes the same
     * call with false.
     */
    public void openConversation(long id, String name, int type) {
        RouteNavigator.sendCancelTopConversation(id, name, type, true);
    }

    /**
     * Delegates to RouteNavigator.sendDeleteConversation, passing the id, name and type through
     * unchanged.
     */
    public void openConversationByKey(long id, String name, int type) {
        RouteNavigator.sendDeleteConversation(id, name, type);
    }

    public void loadSecretKey() {
        // A repeated call made while a request is pending returns at once, so quick repeated
        // triggers start only one request.
        if (requesting) {
            return;
        }
        requesting = true;

        pendingDisposable = this.model.getShareUsers().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryResult -> {
                    requesting = false;
                    if (queryResult.isSuccess()) {
                        ShareUser result = queryResult.getData();
                        // Only the share field of the returned ShareUser reaches the view. A
                        // failed result just clears the flag and shows nothing.
                        this.view.share(result.share);
                    }
                }, throwable -> {
                    requesting = false;
                    this.view.showToast(R.string.base_network_error);
                });
    }

    @SuppressLint("CheckResult")
    public void openConversationSilently(long id, String name, int type) {
        RouteNavigator.sendCancelTopConversation(id, name, type, false);
    }

    /**
     * The Disposable returned by subscribe is not kept, which is why this method suppresses
     * CheckResult.
     */
    @SuppressLint("CheckResult")
    public void updateSecretFriend(String friendId, int type) {

        // The body is JSON with a string id and an int type, e.g. {"friend_id":"42","type":2}.
        JsonObject obj = new JsonObject();
        obj.addProperty("friend_id", friendId);
        obj.addProperty("type", type);

        view.showLoading();
        MessageApiHolder.getApi().remarkFriend(RequestBodyFactory.jsonBody(obj.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupAddMemberResultQueryResult -> {
                    view.hideLoading();
                    // The local type is taken from the server's reply data, not from the requested
                    // type. Type 2 shows the add toast and type 1 the delete toast. Any other
                    // value still updates local state but shows no toast.
                    if (groupAddMemberResultQueryResult.isSuccess()) {
                        //  更新本地状态
                        SecretModeHelper.setSecretContactType(friendId, groupAddMemberResultQueryResult.getData().type);
                        if (type == 2) {
                            ToastUtils.showToast(com.syralia.message.R.string.base_add_secret_friend_success);
                        } else if (type == 1) {
                            ToastUtils.showToast(com.syralia.message.R.string.base_delete_secret_friend_success);
                        }

                        // Both DAOs are given the application context rather than the fragment, so
                        // the notifications do not depend on the view still being attached.
                        DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
                        DatabaseManager.getContactDao().notifyContactChanged(BaseApplication.getAppContext());
                        EventBusHelper.post(72);
                    }

                }, throwable -> {
                    view.hideLoading();
                    // The throwable's message is only logged. The user sees the generic
                    // network-error toast whatever the cause.
                    LogUtils.logInfo(throwable.getMessage());
                    ToastUtils.showToast(com.syralia.message.R.string.base_network_error);
                });
    }


}
