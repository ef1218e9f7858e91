/*
 * Runs the requests behind the phone-number change screen: verifyPhone asks for a code,
 * queryOpcode exchanges an entered code for an opcode, and changePhone submits the new number.
 * Each request runs on the io scheduler and reports back on the main thread, where server result
 * codes are mapped to view calls and the loading indicator is hidden. The submitting flag is
 * shared by changePhone and queryOpcode, so while either is in flight both refuse new calls;
 * verifyPhone is not guarded.
 */
package com.syralia.mine.presenter;

import com.syralia.base.bean.response.ResponseOpcode;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.mine.R;
import com.syralia.mine.mvp.model.ChangePhoneModel;
import com.syralia.mine.mvp.ui.activity.ChangePhoneActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

public class ChangePhonePresenter extends MvpContract.BasePresenter2<ChangePhoneModel, ChangePhoneActivity> {

    /**
     * Cleared in both the result and error handlers; if either path skipped the reset, every later
     * changePhone and queryOpcode call would return early.
     */
    private AtomicBoolean submitting = new AtomicBoolean();

    public ChangePhonePresenter(ChangePhoneActivity view) {
        super(new ChangePhoneModel(), view);
    }

    public void changePhone(String mobile) {

        if (submitting.get()) {
            return;
        }

        submitting.set(true);
        view.showLoading();
        // Each call replaces pendingDisposable, which keeps only the latest subscription.
        pendingDisposable = model.queryByEmail(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryCode -> {
                    int code = queryCode.getCode();
                    // Specific codes are tested first; any other failure code gets no message, and
                    // only the loading indicator is hidden.
                    if (code == 31001) {
                        view.onVerifyCodeWrong();
                        queryCode.isSuccess();

                    } else if (code == 43007) {
                        view.showOpcodeTimeoutDialog();

                    } else if (code == 43010) {
                        view.showToast(R.string.mine_change_phone_faile);

                    }else if (code == 43009){
                        view.showToast(R.string.phone_number_be_use);

                    }else if (queryCode.isSuccess()) {
                        view.onChangePhoneSuccess();
                    }

                    submitting.set(false);
                    view.hideLoading();

                }, throwable -> {
                    submitting.set(false);
                    view.hideLoading();
                    view.showToast(com.syralia.base.R.string.base_network_error);
                });
    }



    public void verifyPhone(String mobile) {

        view.showLoading();
        pendingDisposable = model.queryByPhone(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryCode -> {
                    // Only this code and success give feedback; any other result just hides the
                    // loading indicator.
                    if (queryCode.getCode() == 31003) {
                        view.showCannotGetCodeDialog();

                    } else if (queryCode.isSuccess()) {
                        view.onCodeSent();
                    }

                    view.hideLoading();
                }, throwable -> {
                    view.hideLoading();
                    view.showToast(com.syralia.base.R.string.base_network_error);
                });
    }

//查询 opcode
    public void queryOpcode(String code) {
        if (submitting.get()) {
            return;
        }

        submitting.set(true);
        view.showLoading();
        pendingDisposable = model.queryOpcode(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        // The opcode field of the payload is handed to the view.
                        ResponseOpcode opcode = result.getData();
                        view.onOpcodeReceived(opcode.opcode);

                    } else if (result.getCode() == 31001) {
                        view.onVerifyCodeWrong();
                    }

                    submitting.set(false);
                    view.hideLoading();
                }, throwable -> {
                    submitting.set(false);
                    view.hideLoading();
                    view.showToast(com.syralia.base.R.string.base_network_error);
                });
    }
}
