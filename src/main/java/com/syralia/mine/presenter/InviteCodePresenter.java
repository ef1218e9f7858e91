/*
 * Sends an invite code through InviteCodeModel and shows the outcome. A zero result code means
 * success: it shows a success toast, posts event 59 through EventBusHelper and switches the view
 * to its empty state. Any other code shows an error toast and keeps the content. Network failures
 * and the 20-second timeout show the network error toast instead.
 */
package com.syralia.mine.presenter;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.mine.R;
import com.syralia.mine.label.BindContract;
import com.syralia.mine.mvp.model.InviteCodeModel;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class InviteCodePresenter extends MvpContract.BasePresenter2<InviteCodeModel, BindContract.ProfileView> implements BindContract.BindView2 {
    public InviteCodePresenter(BindContract.ProfileView SV) {
        super(new InviteCodeModel(), SV);
    }

    @Override
    public void submitInviteCode(String inviteCode) {
        // If no result arrives within 20 seconds, the timeout emits a TimeoutException, which
        // reaches the error consumer below.
        model.submitInviteCode(inviteCode)
                .timeout(20, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult<String>>() {
                    @Override
                    public void accept(QueryResult<String> result) throws Exception {
                        // Success is judged by code 0 alone.
                        if (result.getCode() == 0) {
                            ToastUtils.show(R.string.fill_in_invite_code_successful);
                            EventBusHelper.post(59);
                            view.showEmpty();
                        } else {
                            ToastUtils.show(R.string.fill_in_invite_code_error);
                            view.showContent();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error already arrives on the main thread through the earlier
                        // observeOn; this extra hop posts the toast and the view update as a
                        // separate main-thread task.
                        Observable.just(throwable)
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        ToastUtils.show(R.string.base_network_error);
                                        view.showContent();
                                    }
                                });
                    }
                });
    }

    @Override
    public void start() {

    }
}
