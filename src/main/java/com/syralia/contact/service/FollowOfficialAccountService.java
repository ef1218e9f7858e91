/*
 * Follows or unfollows an official account as asked by an intent: "ID" holds the account id and
 * "TYPE" picks follow (true, the default) or unfollow. A request is sent only with a valid token
 * and a non-empty id, and its result is handled on the main thread. Success opens the account's
 * detail screen, and an unfollow first deletes the local contact and signals the change. Failures
 * are logged, and only a RequestException's message is shown as a toast.
 */
package com.syralia.contact.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.syralia.base.BaseApplication;
import com.syralia.base.network.RequestException;
import com.syralia.base.storage.AccountState;
import com.syralia.base.view.ToastUtils;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 关注或取消关注公众号后台接口异步调取及界面调整
 */
public class FollowOfficialAccountService extends IntentService {

    /**
     * The no-argument constructor lets Android create the service; the worker thread name is
     * empty.
     */
    public FollowOfficialAccountService() {
        super("");
    }

    public FollowOfficialAccountService(String name) {
        super(name);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onHandleIntent(Intent intent) {

        if (!AccountState.hasValidToken()) return;

        String id = intent.getStringExtra("ID");
        boolean isAdd = intent.getBooleanExtra("TYPE", true);
        // The id must be a decimal number. Long.parseLong runs before subscribing, so a
        // non-numeric id throws out of onHandleIntent instead of reaching the error handler.
        if (TextUtils.isEmpty(id)) return;

        if (isAdd) {
            //关注
            ContactApiHolder.getContactApi().updateOfficialFavor(Long.parseLong(id))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(addResult -> {
                LogUtils.logDebug("关注官方号成功：");
                RouteNavigator.openOfficialDetail(id);
            }, e -> {
                LogUtils.logError("关注官方号失败：", e);
                if (e instanceof RequestException) {
                    ToastUtils.show(e.getMessage());
                }
            });
        } else {
            //取消关注
            ContactApiHolder.getContactApi().removeOfficialFavor(Long.parseLong(id))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(removeResult -> {
                LogUtils.logDebug("取消关注官方号成功：");
                //删除本地数据库
                DatabaseManager.getContactDao().deleteContact(id);
                DatabaseManager.getContactDao().notifyContactChanged(BaseApplication.getAppContext());
                RouteNavigator.openOfficialDetail(id);
            }, e -> {
                LogUtils.logError("取消关注官方号失败：", e);
                if (e instanceof RequestException) {
                    ToastUtils.show(e.getMessage());
                }
            });
        }
    }

}
