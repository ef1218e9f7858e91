/*
 * Handles a two-step password change. checkOldPassword sends the old password through
 * model.queryByPhone, and if the server accepts it the view is told that a code was sent.
 * changePassword then sends the new password through queryByName, guarded by the submitting flag
 * so only one request runs at a time. Both store their subscription in pendingDisposable and
 * report network failures through the view.
 */
package com.syralia.mine.presenter;

import com.syralia.base.R;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.mine.mvp.model.ChangePhoneModel;
import com.syralia.mine.mvp.ui.activity.SettingPasswordActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

public class SettingPasswordPresenter extends MvpContract.BasePresenter2<ChangePhoneModel, SettingPasswordActivity> {

    /**
     * Set to true while a change request is in flight and cleared on both success and failure, so
     * an interrupted request never leaves it stuck.
     */
    private AtomicBoolean submitting = new AtomicBoolean();

    public SettingPasswordPresenter(SettingPasswordActivity view) {
        super(new ChangePhoneModel(), view);
    }

    public void checkOldPassword(String oldPassword) {
        view.showLoading();
        Disposable disposable = model.queryByPhone(oldPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryCode -> {
                    // Code 31003 is checked before isSuccess and opens the cannot-get-code dialog.
                    // Any other failure code only hides loading.
                    if (queryCode.getCode() == 31003) {
                        view.showCannotGetCodeDialog();
                    } else if (queryCode.isSuccess()) {
                        view.onCodeSent();
                    }
                    view.hideLoading();
                }, throwable -> {
                    view.hideLoading();
                    view.showError(R.string.base_network_error);
                });
        this.pendingDisposable = disposable;
    }

    public void changePassword(String newPassword) {
        // A second call while a request is pending returns immediately and gives no feedback.
        if (submitting.get()) {
            return;
        }
        submitting.set(true);
        view.showLoading();
        Disposable disposable = model.queryByName(newPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryCode -> {
                    if (queryCode.isSuccess()) {
                        view.onPasswordSetSuccess();
                    } else if (queryCode.getCode() == 31001) {
                        view.onCodeError();
                    }
                    submitting.set(false);
                    view.hideLoading();
                }, throwable -> {
                    view.hideLoading();
                    submitting.set(false);
                    view.showError(R.string.base_network_error);
                });
        this.pendingDisposable = disposable;
    }
}
