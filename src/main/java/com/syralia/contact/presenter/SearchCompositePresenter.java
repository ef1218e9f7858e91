/*
 * Runs the contact search screen. search enforces a daily request cap and a one-second debounce,
 * normalises phone-like keywords and URL-encodes other text. It then hands the keyword to a
 * worker, whose output comes back through SearchCompositeWorkCallback to onSearchWorkResult. The
 * same screen also checks a secret-mode password; that request is stored in searchDisposable,
 * which cancelSearch disposes.
 */
package com.syralia.contact.presenter;

import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.work.Data;

import com.google.gson.JsonObject;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.util.ClockSync;
import com.syralia.base.util.DateTimeUtils;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.contact.R;
import com.syralia.contact.bean.ResponseUserInfo;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.mvp.ui.activity.SearchCompositeActivity;
import com.syralia.contact.service.ContactWorkerProvider;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchCompositePresenter extends MvpContract.BasePresenter2<ContactRepository, SearchCompositeActivity> {

    /**
     * Set at the start of a search and cleared by a delayed handler one second later, not when the
     * search finishes.
     */
    private boolean searchInProgress = false;
    /**
     * Assigned only by submitSecretPassword.
     */
    private Disposable searchDisposable;

    public SearchCompositePresenter(ContactRepository m, SearchCompositeActivity v) {
        super(m, v);
    }

    public void cancelSearch() {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
    }

    public void onSearchWorkResult(Data data) {

        if (view != null) {
            view.hideLoading();
        }

        // There are three outcomes: success opens the profile, the no-user flag shows the dialog,
        // and any other result only hides loading. Missing flags read as false.
        if (data.getBoolean("worker_out_is_success", false)) {
            ResponseUserInfo profileWrap = JsonUtils.fromJson(data.getString("worker_out_personal"), ResponseUserInfo.class);
            if (view != null) {
                view.openUserProfile(profileWrap);
            }
        } else if (data.getBoolean("worker_out_no_user", false)) {
            if (view != null) {
                view.showNoMobileUserDialog();
            }
        }
    }

    /**
     * - 按关键字搜索用户
     */
    public void search(String keyword, LifecycleOwner lifecycle) {
        // 计算已用次数
        int requestCount = AppPreferences.getInstance().getApiRequestCount("searchUser");
        long requestTime = AppPreferences.getInstance().getApiRequestTime("searchUser");
        // Example: if 199 searches were counted today, this call becomes the 200th and goes ahead;
        // the next one sees 200 and is refused with a busy toast. A stored time from another day
        // resets the count to 0 first.
        if (DateTimeUtils.isSameDay(requestTime)) {
            if (requestCount >= 200) {
                ToastUtils.showMessageRes(R.string.error_service_busy);
                return;
            }
        } else {
            requestCount = 0;
        }

        requestCount += 1;
        requestTime = ClockSync.getInstance().now();
        // The count and time are saved before the debounce check, so a call dropped by that check
        // still counts toward the daily cap.
        AppPreferences.getInstance().setApiRequestCount("searchUser", requestCount);
        AppPreferences.getInstance().setApiRequestTime("searchUser", requestTime);
        LogUtils.logDebug("已搜索次数：" + requestCount + ", 最后一次时间：" + requestTime);

        if (searchInProgress) return;
        searchInProgress = true;

        // new Handler() binds to the calling thread's Looper, so search must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(() -> searchInProgress = false, 1000);

        // A keyword made only of dots is answered locally with the no-user dialog, and no worker
        // is started.
        if (keyword.matches("^\\.+")) {
            if (view != null) {
                view.showNoMobileUserDialog();
            }
        } else {
            // add the user's country code to phone numbers
            if (keyword.matches("^[+|0-9][0-9]*")) {
                // Digits without a leading plus get the stored country code in front. Then a 0
                // right after +855 is dropped, e.g. "+8550123" becomes "+855123".
                if (!keyword.startsWith("+")) {
                    keyword = AppPreferences.getInstance().getNowUserMobileCountryCode() + keyword;
                }
                keyword = keyword.replace("+8550", "+855");
            }

            // URL-encode keywords that are not plain phone numbers
            if (!keyword.matches("(\\+[0-9]*|[0-9]+)")) {
                try {
                    // Only a keyword that is wholly a plus followed by digits, or wholly digits,
                    // skips this step. Anything else is encoded, e.g. "tom lee" becomes "tom+lee".
                    keyword = URLEncoder.encode(keyword, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            view.showLoading();
            ContactWorkerProvider.newInstance(lifecycle)
                    .observeWorkOnce(new SearchCompositeWorkCallback(this),
                            keyword, "worker_param_err_toast", "worker_param_use_no_exist");
        }
    }

    public void submitSecretPassword(String password) {

        JsonObject jo = new JsonObject();
        jo.addProperty("password", password);

        searchDisposable = model.verifySecretPassword(1, jo.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Success needs a non-empty result with a non-empty password_hash. Anything
                    // else, like any error, leaves the screen open with no message.
                    if (!data.isEmpty() && !TextUtils.isEmpty(data.get().password_hash)) {

                        SecretModeHelper.setSecretMode(1);

                        EventBusHelper.post(33, 1);
                        view.showToast(R.string.open_secret_mode);
                        view.hideKeyboard();
                        view.finish();
                    }
                }, throwable -> {
                    LogUtils.logInfo(throwable.getMessage());
                });
    }
}
