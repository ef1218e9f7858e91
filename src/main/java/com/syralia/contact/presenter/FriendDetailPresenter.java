/*
 * Drives a friend-detail screen. Each action sends a request on the io scheduler and handles the
 * result on the main thread. The handlers update the locally cached User and contact rows, then
 * report back through toasts and calls on the view. Follow and unfollow work differently: they
 * start a background work run, observed once through a callback that is given this presenter, and
 * its results come back to onWorkResult and onFollowResult. The subscription lambdas mostly guard
 * view against null before using it. Subscriptions are stored in pendingDisposable from the base
 * presenter.
 */
package com.syralia.contact.presenter;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.work.Data;

import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.syralia.base.BaseApplication;
import com.syralia.base.network.RequestException;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.contact.R;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.contact.bean.ResponseUserInfo;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.mvp.ui.activity.FriendDetailActivity;
import com.syralia.contact.service.ContactWorkerProvider;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class FriendDetailPresenter extends MvpContract.BasePresenter2<ContactRepository, FriendDetailActivity> {


    public FriendDetailPresenter(ContactRepository model, FriendDetailActivity view) {
        super(model, view);
    }

    /**
     * 添加好友
     */
    public void addFriend(String userId, String message) {

        // The body always has user_id. message is added only when it is neither null nor empty, so
        // a blank note sends no message key.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", userId);
        if (!TextUtils.isEmpty(message)) {
            jsonObject.addProperty("message", message);
        }
        // Each call stores its subscription in pendingDisposable, overwriting the reference from
        // any earlier request on this presenter.
        pendingDisposable = ContactApiHolder.getContactApi().sendFriendRequest(RequestBodyFactory.jsonBody(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryResult -> {
                    // The already-friends case is tested before isSuccess: it shows a toast, opens
                    // the conversation with userId and closes the screen. A response that matches
                    // neither branch shows nothing, and errors are only logged.
                    if (queryResult.shouldToConvasation()) {
                        ToastUtils.show(R.string.base_err_friend_already);
                        RouteNavigator.openConversationWithUser(userId);
                        if (view != null) {
                            view.finish();
                        }
                    } else if (queryResult.isSuccess()) {
                        LogUtils.logDebug("addFriend success");
                        ToastUtils.show(R.string.message_add_success);
                    }

                }, throwable -> LogUtils.logInfo(throwable.getMessage()));
    }

    public void acceptFriend(String userId) {
        // view is used here without a null check, so this must be called while the view is
        // attached.
        view.showLoading();
        pendingDisposable = model.requestAddFriend(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryResult -> {
                    if (queryResult.isSuccess()) {
                        LogUtils.logDebug("acceptFriend success");
                        // After a successful accept, the request is marked as added and the cached
                        // User is read to tell the view whether its relation equals 2.
                        DatabaseManager.getConfigStore().markRequestFriendAdded(userId);
                        User user = DatabaseManager.getUserRepository().findUser(userId);

                        if (view != null) {
                            view.onAddFriendSuccess(2 == user.getUserRelation());
                        }
                    }
                    // Loading is hidden whether or not the server reported success.
                    if (view != null) {
                        view.hideLoading();
                    }

                }, throwable -> {
                    LogUtils.logInfo(throwable.getMessage());
                    if (view != null) {
                        view.hideLoading();
                    }

                });
    }


    public void unfollowFriend(String userId) {
        view.showLoading();
        // The emitted value is ignored; any item counts as success and triggers the local cleanup
        // below.
        pendingDisposable = model.getOptionalString(userId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(next -> {
                    if (view != null) {
                        view.hideLoading();
                    }

                    User user = DatabaseManager.getUserRepository().findUser(userId);
                    if (user != null) {
                        // Relation 2 becomes 3 and every other value becomes 0; the real name is
                        // cleared before the row is saved.
                        if (user.getUserRelation() == 2) {
                            user.setUserRelation(3);
                        } else {
                            user.setUserRelation(0);
                        }
                        user.setRealName("");
                        DatabaseManager.getUserRepository().saveUser(user);
                    }

                    // 同时删除数据库中的好友
                    DatabaseManager.getContactDao().deleteContact(userId);
                    // Contact observers are notified only after the row is deleted, so they see
                    // the removal; the contact row is deleted even when no User was cached.
                    DatabaseManager.getContactDao().notifyContactChanged(BaseApplication.getAppContext());

                    EventBusHelper.post(80);

                    ToastUtils.show(R.string.un_follow_success_tip);

                    if (view != null) {
                        view.showFollowState();
                    }
                }, throwable -> {
                    ToastUtils.show(R.string.un_follow_failed_tip);
                    if (view != null) {
                        view.hideLoading();
                    }
                    // A RequestException adds a second toast with the server's message after the
                    // generic failure toast.
                    if (throwable instanceof RequestException) {
                        ToastUtils.showText(throwable.getMessage());
                    }
                });
    }


    public void loadFriendInfo(String userId) {
        // Hands the lookup to AgencyRouter with a callback holding this presenter and userId;
        // nothing is bound to the view here directly.
        AgencyRouter.startContactTask(new SecretRoomWorkCallback(this, userId), userId, false);
    }

    public void showFriendDetail(String userId) {
        User friend = DatabaseManager.getUserRepository().findUser(userId);
        // Nothing is bound when no User is cached for userId.
        if (friend != null) {
            view.bindUserInfo(friend, friend.getFriendMode());
        }
    }

    /**
     * 以 worker 方式执行请求
     */
    private void enqueueWorkerRequest(String baseToken, LifecycleOwner owner) {
        // Loading is shown before the work is observed. The token and the two extra string
        // arguments go to observeWorkOnce, and the result arrives through a callback built around
        // this presenter.
        this.view.showLoading();
        ContactWorkerProvider.newInstance(owner).observeWorkOnce(new OfficialHistoryWorkCallback(this), baseToken, "worker_param_err_toast", "worker_param_use_locked");
    }

    public void enqueueUnfollow(String uid, LifecycleOwner owner) {
        // The token is the uid with a leading minus, so uid 123 becomes -123; enqueueFollow passes
        // the uid unchanged.
        String baseToken = "-" + uid;
        enqueueWorkerRequest(baseToken, owner);
    }

    public void enqueueFollow(String uid, LifecycleOwner owner) {
        enqueueWorkerRequest(uid, owner);
    }

    public void enqueuePhoneFollow(String uid, LifecycleOwner owner) {

        // A number without a leading plus gets the calling code of the default locale's region:
        // region DE gives 49, so 15112345678 becomes +4915112345678. libphonenumber returns 0 for
        // an unknown region, which yields a +0 prefix.
        if (!uid.startsWith("+")) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

            int countryCode = phoneUtil.getCountryCodeForRegion(Locale.getDefault().getCountry());
            uid = "+" + countryCode + uid;
        }
        enqueueWorkerRequest(uid, owner);
    }

    public void onFollowResult(String uid, boolean success) {
        // On success the cached User decides whether the view shows relation 2; hideLoading runs
        // on both paths.
        if (success) {
            ToastUtils.show(R.string.follow_success_tip);
            User user = DatabaseManager.getUserRepository().findUser(uid);
            view.showUnfollowState(2 == user.getUserRelation());
        } else {
            ToastUtils.show(R.string.follow_failed_tip);
        }

        view.hideLoading();
    }

    public void onWorkResult(Data data) {
        // Missing boolean keys default to false. On success the user and personal JSON strings are
        // parsed and passed to the view. Otherwise the banned state is shown only when the locked
        // flag is true, and a plain failure changes nothing.
        boolean isSuccess = data.getBoolean("worker_out_is_success", false);
        if (isSuccess) {
            String userJson = data.getString("worker_out_user");
            User user = JsonUtils.fromJson(userJson, User.class);

            String personalJson = data.getString("worker_out_personal");
            ResponseUserInfo personal = JsonUtils.fromJson(personalJson, ResponseUserInfo.class);

            if (this.view != null) {
                view.handleUserInfo(user, personal);
            }
        } else if (data.getBoolean("worker_out_is_locked", false) &&
                this.view != null) {
            this.view.showBanned();
        }
    }
}
