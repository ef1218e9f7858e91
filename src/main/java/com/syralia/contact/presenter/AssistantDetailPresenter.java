/*
 * Backs the assistant detail screen. It toggles do-not-disturb for a user on the server and
 * mirrors the change in the local User table. It also shows user info, first from the database and
 * then from a background work run whose output Data onWorkResult reads. Network results arrive on
 * the main thread after io-scheduler work, and loading is shown before each request.
 */
package com.syralia.contact.presenter;

import androidx.lifecycle.LifecycleOwner;
import androidx.work.Data;

import com.google.gson.JsonObject;
import com.syralia.base.util.BlockDndUtil;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.mvp.ui.activity.AssistantDetailActivity;
import com.syralia.contact.service.ContactWorkerProvider;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AssistantDetailPresenter extends MvpContract.BasePresenter2<ContactRepository, AssistantDetailActivity> {

    public AssistantDetailPresenter(ContactRepository model, AssistantDetailActivity view) {
        super(model, view);
    }

    /***
     * 更新本地数据库免打扰字段
     */
    private void updateLocalDnd(String userId, boolean dndMode) {
        // Sets the flag only when a cached row exists, then writes it back and notifies contact
        // observers.
        User user = DatabaseManager.getUserRepository().findUser(userId);
        if (user != null) {
            user.setDnd(dndMode);
        }
        DatabaseManager.getUserRepository().updateUser(user);
        DatabaseManager.getContactDao().notifyContactChanged(view);

    }

    public void setNoDisturb(final String userId, boolean dndMode) {
        JsonObject map = new JsonObject();
        map.addProperty("friend_id", userId);
        // A dndMode of true is sent as 0 and false as 1; on success the local flag becomes
        // !dndMode, so passing true stores false.
        map.addProperty("dnd_mode", dndMode ? 0 : 1);
        view.showLoading();
        pendingDisposable = model.getQueryCode(map.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryResult -> {
                    // A non-success result leaves the local row unchanged but still hides loading.
                    if (queryResult.isSuccess()) {
                        LogUtils.logDebug("setNodistrub success");
                        updateLocalDnd(userId, !dndMode);
                    }
                    // The view is checked again because this callback runs later, on the main
                    // thread.
                    if (view != null) {
                        view.hideLoading();
                    }
                }, throwable -> {
                    LogUtils.logError(throwable.getMessage());
                    if (view != null) {
                        view.hideLoading();
                    }
                });
    }

    public void openChat(String userId) {
        RouteNavigator.sendDeleteConversation(0L, userId, 1);
    }

    /**
     * Shows the stored user at once if one exists, then shows loading and watches a single run of
     * the sync work, keyed by "-" plus the user id (for example "-42").
     */
    public void enqueueSyncWork(String userId, LifecycleOwner lifecycleOwner) {
        User user = DatabaseManager.getUserRepository().findUser(userId);
        if (user != null) {
            view.showUserInfo(user);
        }

        view.showLoading();
        ContactWorkerProvider.newInstance(lifecycleOwner).observeWorkOnce(new FriendSettingWorkCallback(this), "-" + userId, "worker_param_err_toast");
    }

    /**
     * The result comes only from BlockDndUtil.isDnd for this id.
     */
    public boolean isValidInput(String userId) {
        return BlockDndUtil.isDnd(userId);
    }

    public void onWorkResult(Data data) {
        // Missing keys default to false, so an empty Data changes nothing; the view is updated
        // only when the work succeeded and reports a change, using the user decoded from the
        // worker_out_user JSON.
        boolean success = data.getBoolean("worker_out_is_success", false);
        if (success) {
            boolean isChanged = data.getBoolean("worker_out_is_changed", false);
            User user = JsonUtils.fromJson(data.getString("worker_out_user"), User.class);

            if (isChanged) {
                if (view != null) {
                    view.showUserInfo(user);
                }
            }
        }
    }
}
