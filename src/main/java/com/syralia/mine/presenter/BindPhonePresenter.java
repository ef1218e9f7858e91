/*
 * Drives the phone-binding screen: sendBindCode requests a code for a number and bindPhone submits
 * the binding, each running the model call on the IO scheduler and handling the result on the main
 * thread. Both show loading first and hide it on every result and error path. Each stores its
 * subscription in pendingDisposable, so a later call replaces the earlier handle. A sending flag
 * keeps bindPhone from starting a second request while one is in flight.
 */
package com.syralia.mine.presenter;

import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.mine.R;
import com.syralia.mine.mvp.model.ChangePhoneModel;
import com.syralia.mine.mvp.ui.activity.BindPhoneActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

public class BindPhonePresenter extends MvpContract.BasePresenter2<ChangePhoneModel,
        BindPhoneActivity> {

    /**
     * True from the start of a bind request until its result or error arrives, and reset on both
     * paths so a failed request does not block a retry.
     */
    private AtomicBoolean sending = new AtomicBoolean();

    public BindPhonePresenter(BindPhoneActivity view) {
        super(new ChangePhoneModel(), view);
    }

    /**
     * 发送更换手机验证码
     */
    public void sendBindCode(String phone) {
        view.showLoading();
        pendingDisposable = model.queryByPhone(phone).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryCode -> {
                    // Code 31003 is checked before isSuccess; any other unsuccessful result only
                    // hides the loading indicator and shows no message.
                    if (queryCode.getCode() == 31003) {
                        view.showCannotGetCodeDialog();
                    } else if (queryCode.isSuccess()) {
                        view.onCodeSent();
                    }
                    view.hideLoading();
                }, t -> {
                    view.hideLoading();
                    view.showError(R.string.base_network_error);
                });
    }

    /**
     * 更换手机
     */
    public void bindPhone(String phone) {
        if (sending.get()) {
            return;
        }

        sending.set(true);

        view.showLoading();
        pendingDisposable = model.queryByEmail(phone).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryCode -> {

                    // Specific codes are tested before isSuccess, and only the invalid-code branch
                    // also calls onVerifyCodeFailed; an unlisted failing code just clears the flag
                    // and hides loading.
                    int code = queryCode.getCode();

                    if (code == 43009) {
                        view.showError(R.string.base_err_phone_be_bind);
                    } else if (code == 43010) {
                        view.showError(R.string.mine_bind_faile_reset);
                    } else if (code == 31001) {
                        view.showError(R.string.base_err_vcode_invalid);
                        view.onVerifyCodeFailed();
                    } else if (queryCode.isSuccess()) {
                        view.onBindSuccess();
                    }

                    sending.set(false);

                    view.hideLoading();
                }, t -> {
                    view.hideLoading();
                    view.showError(R.string.base_network_error);
                    sending.set(false);
                });
    }
}
