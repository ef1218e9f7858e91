/*
 * Drives the official-account detail screen: it shows cached user and contact data first, then
 * starts a worker to fetch fresh data, and follows or unfollows the account through
 * ContactRepository requests. Network calls run on the io scheduler and report back on the main
 * thread, where the view toggles its loading and friend state. Each request replaces
 * pendingDisposable, so only the latest subscription is held there. Error handlers log the
 * throwable and show a toast only for RequestException; any other failure gives the user no
 * message.
 */
package com.syralia.contact.presenter;

import androidx.lifecycle.LifecycleOwner;
import androidx.work.Data;

import com.syralia.base.BaseApplication;
import com.syralia.base.network.RequestException;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.contact.bean.OfficialHistoryRequest;
import com.syralia.contact.bean.ResponseUserInfo;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.mvp.ui.activity.OfficialDetailActivity;
import com.syralia.contact.service.ContactWorkerProvider;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.ContactExt;
import com.syralia.database.beanextra.Menu;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class OfficialDetailPresenter extends MvpContract.BasePresenter2<ContactRepository, OfficialDetailActivity> {

    public OfficialDetailPresenter(ContactRepository m, OfficialDetailActivity v) {
        super(m, v);
    }

    public void followOfficial(String userId) {
        view.showLoading();
        // userId must be a decimal number, since Long.parseLong throws NumberFormatException
        // otherwise. Following changes only the view state; no local contact row is written here.
        pendingDisposable = model.fetchOptionalStringById(Long.parseLong(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    view.hideLoading();
                    view.setFriendState(true);
                }, throwable -> {
                    view.hideLoading();
                    LogUtils.logError("关注官方号失败：", throwable);
                    if (throwable instanceof RequestException) {
                        ToastUtils.showMessage(throwable.getMessage());
                    }
                });
    }

    public void unfollowOfficial(String userId) {
        view.showLoading();
        pendingDisposable = model.fetchOptionalStringByLong(Long.parseLong(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    view.hideLoading();
                    // Unfollowing removes the local contact row before notifying contact
                    // observers, so lists that read the contact table drop the account; the view
                    // flag is flipped last.
                    DatabaseManager.getContactDao().deleteContact(userId);
                    DatabaseManager.getContactDao().notifyContactChanged(BaseApplication.getAppContext());
                    view.setFriendState(false);
                }, throwable -> {
                    view.hideLoading();
                    LogUtils.logError("取消关注官方号失败：", throwable);
                    if (throwable instanceof RequestException) {
                        ToastUtils.showMessage(throwable.getMessage());
                    }
                });
    }

    public void loadOfficialDetail(String userId, LifecycleOwner lifecycleOwner) {
        User user = DatabaseManager.getUserRepository().findUser(userId);
        if (user != null) {
            List<Menu> menus = null;
            boolean isFollow = false;
            // A stored contact row alone marks the account as followed. Its ext JSON may carry the
            // menus, and a parse that yields null leaves menus null.
            Contact contact = DatabaseManager.getContactDao().loadDetachedContact(userId);

            if (contact != null) {
                isFollow = true;
                ContactExt contactExt = JsonUtils.fromJson(contact.getExt(), ContactExt.class);
                if (contactExt != null) {
                    menus = contactExt.menus;
                }
            }

            // Cached data is bound before the worker starts, so the screen shows something at
            // once. When no user row exists nothing is bound here and the screen waits for the
            // worker.
            view.bindUser(user, isFollow, menus);
        }

        view.showLoading();
        // The work key is the id with a minus sign in front, e.g. id 42 gives "-42".
        ContactWorkerProvider.newInstance(lifecycleOwner)
                .observeWorkOnce(new FriendDetailWorkCallback(this), "-" + userId, "worker_param_err_toast");
    }

    public void onWorkResult(Data data) {
        if (view != null) {
            view.hideLoading();
        }

        // Only a result flagged as successful is used, and a missing flag reads as false; a
        // failure leaves the cached binding in place. On success the follow state and menus come
        // from the server info, not from the local contact row.
        if (data.getBoolean("worker_out_is_success", false)) {
            User user = JsonUtils.fromJson(data.getString("worker_out_user"), User.class);
            ResponseUserInfo info = JsonUtils.fromJson(data.getString("worker_out_personal"), ResponseUserInfo.class);
            if (view != null) {
                view.bindUser(user, info.isFriend(), info.getMenus());
            }
        }
    }

    public void loadHistory(String userId, String msgId) {

        OfficialHistoryRequest request = new OfficialHistoryRequest();
        request.setOfficialId(userId);
        // Asks for pages of 10 messages, with msgId sent as the last message id.
        request.setSize(10);
        request.setLastMessageId(msgId);

        pendingDisposable = model.getOfficialHistory(JsonUtils.toJson(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(officialHistoryResponse -> {
                    view.onHistoryLoaded(officialHistoryResponse);
                }, throwable -> {
                    // A failure still calls onHistoryLoaded, with null, so the view gets one
                    // callback for every request.
                    view.onHistoryLoaded(null);
                    LogUtils.logError("获取官方号历史消息失败：", throwable);
                    if (throwable instanceof RequestException) {
                        ToastUtils.showMessage(throwable.getMessage());
                    }
                });
    }
}
