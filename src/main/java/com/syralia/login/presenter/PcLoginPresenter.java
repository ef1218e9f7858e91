/*
 * Drives a PC login that starts from a scanned QR code. The payload given at construction is sent
 * with an operation flag to confirm or cancel the login, and a separate call logs the PC out. Each
 * request runs on the IO scheduler, delivers on the main thread, and passes through the lifecycle
 * provider's bindUntilDestroy transformer. Every request shows loading first and hides it in both
 * the result and error handlers. It then maps the server result code to a view callback or a
 * toast, often followed by a status recheck through checkLoginStatus.
 */
package com.syralia.login.presenter;

import android.annotation.SuppressLint;

import com.google.gson.JsonObject;
import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.login.contract.PcLoginContract;
import com.syralia.login.R;
import com.syralia.login.repository.ScanRepository;
import com.syralia.login.mvp.ui.activity.pc.PcLoginStatus;
import com.syralia.login.mvp.ui.activity.pc.PcLoginType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PcLoginPresenter extends MvpContract.BasePresenter<ScanRepository, PcLoginContract.View> implements PcLoginContract.Presenter {
    private static final String TAG = "PcLoginPresenter";
    /**
     * Supplies the transformer that every request is composed with, so it must be non-null before
     * any of the three request methods is called.
     */
    private RxLifeCycleProvider lifecycle;
    /**
     * Scanned QR payload, sent unchanged as "qr_code_data" in both the confirm and the cancel
     * bodies.
     */
    private String qrCodeData;

    public PcLoginPresenter(PcLoginContract.View view, RxLifeCycleProvider lifecycle, String qrCodeData) {
        super(new ScanRepository(), view);
        this.lifecycle = lifecycle;
        this.qrCodeData = qrCodeData;
    }

    @Override
    public void showQrCode(String code) {

    }

    @SuppressLint("CheckResult")
    @Override
    public void confirmLogin(PcLoginType loginType) {
        // Builds a body like {"qr_code_data":"<payload>","operation":1}. confirmLogin sends 1 and
        // cancelLogin sends 2, both to the same confirmScan call.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("qr_code_data", qrCodeData);
        jsonObject.addProperty("operation", 1);
        String json = jsonObject.toString();

        view.showLoading();
        model.confirmScan(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilDestroy())
                .subscribe(result -> {
                    view.hideLoading();
                    int code = result.getCode();
                    // On success the login type picks the follow-up: LOGIN_PC goes to
                    // onLoginExpired, and any other type re-queries the status.
                    if (result.isSuccessNoHint()) {
                        if (loginType == PcLoginType.LOGIN_PC) {
                            view.onLoginExpired();
                        } else {
                            view.checkLoginStatus();
                        }
                    } else if (code == 42060) {
                        view.onLoginStatusChanged(PcLoginStatus.INVALID);
                    } else if (code == 66011) {
                        ToastUtils.showShort(R.string.have_not_login_yet);
                        view.checkLoginStatus();
                    } else if (code == 66012) {
                        ToastUtils.showShort(R.string.logout_fail);
                        view.checkLoginStatus();
                    } else if (code == 42103) {
                        ToastUtils.showShort(R.string.invalid_qrcode);
                    } else {
                        view.onLoginStatusPolled(PcLoginStatus.FAILED, code);
                    }
                }, throwable -> {
                    // Transport or parsing failures only clear loading and toast; no status
                    // recheck happens on this path.
                    view.hideLoading();
                    ToastUtils.showShort(R.string.base_network_error);
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void cancelLogin() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("qr_code_data", qrCodeData);
        jsonObject.addProperty("operation", 2);
        String json = jsonObject.toString();

        view.showLoading();
        model.confirmScan(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilDestroy())
                .subscribe(result -> {
                    view.hideLoading();
                    result.getCode();
                    if (result.isSuccessNoHint()) {
                        ToastUtils.showShort(R.string.cancel_success);
                    } else {
                        ToastUtils.showShort(R.string.cancel_fail);
                    }
                    // The view rechecks status whatever the outcome, so a failed cancel still
                    // refreshes the displayed state.
                    view.checkLoginStatus();
                }, throwable -> {
                    view.hideLoading();
                    ToastUtils.showShort(R.string.base_network_error);
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void logoutPc() {
        view.showLoading();
        // No request body is built here. The result codes are mapped as in confirmLogin, 66011 as
        // not logged in and 66012 as logout failed, and every non-error result ends in a status
        // recheck.
        model.getQrCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilDestroy())
                .subscribe(result -> {
                    view.hideLoading();
                    int code = result.getCode();
                    if (result.isSuccessNoHint()) {
                        ToastUtils.showShort(R.string.logout_success);
                    } else if (code == 66011) {
                        ToastUtils.showShort(R.string.pc_not_login);
                    } else if (code == 66012) {
                        ToastUtils.showShort(R.string.pc_logout_failed);
                    } else {
                        ToastUtils.showShort(R.string.unknown_error);
                    }
                    view.checkLoginStatus();
                }, throwable -> {
                    view.hideLoading();
                    ToastUtils.showShort(R.string.base_network_error);
                });
    }
}
