/*
 * Fetches a group's QR code string through the model on an IO thread and passes it to the activity
 * on the main thread, with a loading indicator shown while the request runs.
 */
package com.syralia.message.presenter;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.message.R;
import com.syralia.message.mvp.model.MessageRemoteModel;
import com.syralia.message.mvp.ui.activity.GroupQRCodeActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class GroupQRCodePresenter extends MvpContract.BasePresenter2<MessageRemoteModel, GroupQRCodeActivity> {


    public GroupQRCodePresenter(MessageRemoteModel model, GroupQRCodeActivity view) {
        super(model, view);
    }

    /**
     * activeCode goes to model.getRemoteString unchanged, and the subscription is stored in the
     * inherited pendingDisposable field, replacing any earlier one.
     */
    public void loadQRCode(String activeCode) {
        view.showLoading();
        pendingDisposable = model.getRemoteString(activeCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<String>>() {
                    @Override
                    public void accept(QueryResult<String> result) throws Exception {
                        view.hideLoading();
                        // A result that is not successful only hides the loader, so nothing is
                        // shown and no toast appears.
                        if (result.isSuccess()) {
                            view.showQRCode(result.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Every error, network or otherwise, ends the same way: the loader is
                        // hidden and the generic network-error toast is shown.
                        view.hideLoading();
                        ToastUtils.showToast(R.string.base_network_error);
                    }
                });
    }

}
