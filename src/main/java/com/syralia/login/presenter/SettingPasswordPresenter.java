/*
 * Submits password steps for the setting-password screen. verifyOldPassword and setPassword each
 * call the login repository, and one shared changeInProgress flag ignores taps while either
 * request is pending. Results arrive on the main thread, both handlers clear the flag and hide
 * loading, and success reports onPasswordSet.
 */
package com.syralia.login.presenter;

import com.syralia.base.R;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.login.repository.LoginRepository;
import com.syralia.login.mvp.ui.activity.SettingPasswordActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

public class SettingPasswordPresenter extends MvpContract.BasePresenter<LoginRepository, SettingPasswordActivity> {

    // 防止重复提交
    private AtomicBoolean changeInProgress = new AtomicBoolean();

    public SettingPasswordPresenter(SettingPasswordActivity activity) {
        super(new LoginRepository(), activity);
    }

    public void verifyOldPassword(String password) {
        // Because the flag is shared, calling setPassword during this request is ignored too, and
        // the reverse also holds.
        if (changeInProgress.get()) return;

        changeInProgress.set(true);
        view.showLoading();
        pendingDisposable = model.requestSmsCode(password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            // 43007 is tested before success and shows the opcode timeout dialog.
                            // Other failure codes hide loading with no message.
                            if (result.getCode() == 43007) {
                                view.showOpcodeTimeOutDialog();
                            } else if (result.isSuccess()) {
                                view.onPasswordSet();
                            }
                            changeInProgress.set(false);
                            view.hideLoading();
                        },
                        throwable -> {
                            changeInProgress.set(false);
                            view.hideLoading();
                            view.showToast(R.string.base_network_error);
                        });
    }

    public void setPassword(String password) {
        if (changeInProgress.get()) return;

        changeInProgress.set(true);
        view.showLoading();
        // The password goes through requestVerifyCode. Failures other than transport errors
        // produce no message; only success reaches the view.
        pendingDisposable = model.requestVerifyCode(password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            if (result.isSuccess()) {
                                view.onPasswordSet();
                            }
                            changeInProgress.set(false);
                            view.hideLoading();
                        },
                        throwable -> {
                            changeInProgress.set(false);
                            view.hideLoading();
                            view.showToast(R.string.base_network_error);
                        });
    }

}
