/*
 * Handles phone verification: sending a registration or password-retrieval code, verifying a code,
 * and fetching an opcode before password setup. Two flags ignore duplicate taps. sendInProgress
 * covers both send methods and checkInProgress covers verify and query, so one send and one check
 * may overlap but not two of the same kind. Requests run on the IO scheduler with results on the
 * main thread. Both handlers clear the flag and hide loading so the next attempt is accepted.
 */
package com.syralia.login.presenter;

import com.syralia.base.R;
import com.syralia.base.bean.response.ResponseOpcode;
import com.syralia.base.network.RequestException;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.login.repository.LoginRepository;
import com.syralia.login.mvp.ui.activity.SendCodeActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

public class SendCodePresenter extends MvpContract.BasePresenter<LoginRepository, SendCodeActivity> {

    // 防止重复提交
    private AtomicBoolean sendInProgress = new AtomicBoolean();
    /**
     * Guards verifyCode and queryAccount, the same way sendInProgress guards the two send methods.
     */
    private AtomicBoolean checkInProgress = new AtomicBoolean();

    public SendCodePresenter(SendCodeActivity activity) {
        super(new LoginRepository(), activity);
    }

    public void sendRetrieveCode(String phone) {
        // Returns silently while a send is pending. The flag is set before the request and cleared
        // in both the result and error handlers; if neither runs, later sends stay blocked.
        if (sendInProgress.get()) return;

        sendInProgress.set(true);
        view.showLoading();
        // bindAccount with purpose "retrieve_password" requests the retrieval code.
        pendingDisposable = model.bindAccount(phone, "retrieve_password")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            int resultCode = result.getCode();
                            // 31003 is tested before success. A failure with any other code only
                            // clears the flag and loading, with no message.
                            if (resultCode == 31003) {
                                view.onSendCodeError(resultCode);
                            } else if (result.isSuccess()) {
                                view.onSendCodeSuccess();
                            }
                            sendInProgress.set(false);
                            view.hideLoading();
                        },
                        throwable -> {
                            sendInProgress.set(false);
                            view.hideLoading();
                            view.showToast(R.string.base_network_error);
                        });
    }

    public void sendCode(String phone) {
        if (sendInProgress.get()) return;

        sendInProgress.set(true);
        view.showLoading();
        // Same flow as sendRetrieveCode but through requestRegisterCode. It shares sendInProgress,
        // so the two sends never run at once.
        pendingDisposable = model.requestRegisterCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            int resultCode = result.getCode();
                            if (resultCode == 31003) {
                                view.onSendCodeError(resultCode);
                            } else if (result.isSuccess()) {
                                view.onSendCodeSuccess();
                            }
                            sendInProgress.set(false);
                            view.hideLoading();
                        },
                        throwable -> {
                            sendInProgress.set(false);
                            view.hideLoading();
                            view.showToast(R.string.base_network_error);
                        });
    }

    public void verifyCode(String phone) {
        if (checkInProgress.get()) return;

        checkInProgress.set(true);
        view.showLoading();
        pendingDisposable = model.requestPasswordCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            if (result.isSuccess()) {
                                view.bindPhoneAndSetPassword();
                            } else {
                                int resultCode = result.getCode();
                                // Only failure code 31001 reaches the view; other failure codes
                                // silently end the attempt.
                                if (resultCode == 31001) {
                                    view.onVerifyError(31001);
                                }
                            }
                            checkInProgress.set(false);
                            view.hideLoading();
                        },
                        throwable -> {
                            checkInProgress.set(false);
                            view.hideLoading();
                            view.showToast(R.string.base_network_error);
                        });
    }

    public void queryAccount(String phone) {
        if (checkInProgress.get()) return;

        checkInProgress.set(true);
        view.showLoading();
        pendingDisposable = model.fetchOpcode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(opcode -> {
                            // When no opcode is returned, the flag and loading are cleared without
                            // navigating.
                            if (!opcode.isEmpty()) {
                                ResponseOpcode responseOpcode = opcode.get();
                                view.gotoSettingPassword(responseOpcode.opcode);
                            }
                            checkInProgress.set(false);
                            view.hideLoading();
                        },
                        throwable -> {
                            LogUtils.logInfo(throwable.getMessage());
                            // Server errors arrive as RequestException. Their message is toasted,
                            // and codes 31001 or 31003 also go to onVerifyError. Any other
                            // throwable gets the generic network toast.
                            if (throwable instanceof RequestException) {
                                ToastUtils.showMessage(throwable.getMessage());
                                RequestException exception = (RequestException) throwable;
                                int code = exception.getCode();

                                if (code == 31001 || code == 31003) {
                                    view.onVerifyError(exception.getCode());
                                }

                            } else {
                                view.showToast(R.string.base_network_error);
                            }

                            // The cleanup comes after error reporting, so the flag is released on
                            // every error path.
                            checkInProgress.set(false);
                            view.hideLoading();
                        });
    }

}
