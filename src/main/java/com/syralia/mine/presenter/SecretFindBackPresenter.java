/*
 * Drives the secret recovery screen. loadSecretFindInfo fetches the existing secret list, and
 * verifySecretCode submits a code and returns the resulting password hash to the view. Both show
 * loading, run the request on the io scheduler and deliver results on the main thread. Each stores
 * its subscription in pendingDisposable, so a later call replaces the earlier reference. Server
 * error codes are mapped to specific view reactions.
 */
package com.syralia.mine.presenter;

import com.syralia.base.bean.response.ResponseFindSecretList;
import com.syralia.base.network.RequestException;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.mine.mvp.model.SecretModel;
import com.syralia.mine.mvp.ui.activity.SecretFindBackActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SecretFindBackPresenter extends MvpContract.BasePresenter2<SecretModel, SecretFindBackActivity> {
    public SecretFindBackPresenter(SecretModel model, SecretFindBackActivity view) {
        super(model, view);
    }

    public void loadSecretFindInfo() {
        view.showLoading();
        pendingDisposable = model.fetchSecretList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(optional -> {
            view.hideLoading();
            // An empty result only hides loading, and the view gets no list.
            if (!optional.isEmpty()) {
                view.onSecretListLoaded(optional.get());
            }
        }, throwable -> {
            view.hideLoading();
            // A RequestException with code 42069 passes an empty hash to the view; every other
            // failure only hides loading.
            if (throwable instanceof RequestException && ((RequestException) throwable).getCode() == 42069) {
                view.returnPasswordHash("");
            }
        });
    }

    public void verifySecretCode(String code) {
        view.showLoading();
        pendingDisposable = model.findSecrets(code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(optional -> {
            view.hideLoading();
            if (!optional.isEmpty()) {
                // The password hash comes from the server's response; an empty result leaves the
                // view without a hash.
                view.returnPasswordHash(optional.get().password_hash);
            }
        }, throwable -> {
            view.hideLoading();
            if (throwable instanceof RequestException) {
                RequestException exception = (RequestException) throwable;
                // Code 43002 shows the not-found state. Code 43001 toasts the server message and
                // starts a countdown from waiting_time, which is parsed out of the exception's
                // data.
                if (exception.getCode() == 43002) {
                    view.showNotFound();
                } else if (exception.getCode() == 43001) {
                    // waiting_time
                    ToastUtils.showText(throwable.getMessage());
                    ResponseFindSecretList response = JsonUtils.fromJson(exception.getData(), ResponseFindSecretList.class);
                    // If the error data can't be parsed, only the toast appears and no countdown
                    // starts.
                    if (null != response) {
                        view.startCountdown(response.waiting_time);
                    }
                }
            }
            // Every failure is logged, whatever its type or code.
            LogUtils.logInfo(throwable.getMessage());
        });
    }
}
