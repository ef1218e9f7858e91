/*
 * Drives a deprecated encounter screen: it sets view statuses, requests nearby strangers with the
 * last known location and a page offset, and reports whether stranger chat is available. Requests
 * run on io, deliver on the main thread and are bound through the lifecycle provider's
 * bindUntilDestroy. setStatusFilter pairs the stranger request with a 1500 ms timer so the FLYING
 * status is shown at least that long, and it raises the shared offset field after each non-empty
 * page so the next call asks for a later page. startComeAcross only starts location updates and
 * reacts to failure alone.
 */
package com.syralia.community.presenter;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.view.LoadingDialog;
import com.syralia.community.bean.response.ResponseListStrangers;
import com.syralia.community.api.StrangerApi;
import com.syralia.community.contract.ComeAcrossContract;
import com.syralia.community.location.LocationCallback;
import com.syralia.community.location.LocationHelper;
import com.syralia.community.mvp.ui.activity.ComeAcrossStatus;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

@Deprecated
public class ComeAcrossPresenter extends MvpContract.BasePresenter2<StrangerApi, ComeAcrossContract.ComeAcrossView> implements ComeAcrossContract.ComeAcrossPresenter {

    private static final String TAG = "ComeAcrossPresenter";

    /**
     * Minimum time in milliseconds before a stranger result is shown, and the wait before
     * TRY_AGAIN appears after an error.
     */
    private static final int DELAY_MS = 1500;

    private RxLifeCycleProvider lifecycle;

    /**
     * Page offset sent with each stranger request; it is raised by one after each non-empty page.
     */
    private int offset = 0;

    public ComeAcrossPresenter(ComeAcrossContract.ComeAcrossView view, RxLifeCycleProvider lifecycle) {
        super(new StrangerApi(), view);
        this.lifecycle = lifecycle;
    }

    @Override
    public void startComeAcross(Activity activity) {

        LocationHelper.getInstance().startLocationWithCallback(activity, new LocationCallback() {
            @Override
            public void onFailure() {
                // Any location failure is shown as a missing permission.
                view.showStatus(ComeAcrossStatus.NO_PERMISSION);
            }

            @Override
            public void onProviderReady() {

            }

            @Override
            public void onLocationChanged() {

            }
        }, true);
    }

    @Override
    public void setStatusFilter(int status) {

        // Index 0 is sent as latitude and index 1 as longitude; the offset field and the status
        // argument go in as offset and star.
        String[] str = LocationHelper.getLastLocation();
        JsonObject jo = new JsonObject();
        jo.addProperty("latitude", str[0]);
        jo.addProperty("longitude", str[1]);
        jo.addProperty("offset", offset);
        jo.addProperty("star", status);

        String jsonStr = jo.toString();
        view.showRefreshDone();
        view.showStatus(ComeAcrossStatus.FLYING);
        // zip waits for both the timer and the response, so a server answer after 200 ms is still
        // delivered only after about 1.5 s.
        Observable<QueryResult<ResponseListStrangers>> observable = model.fetchStrangers(jsonStr);

        // the delay only paces the result, the response is passed on unchanged
        Observable.zip(createDelay(), observable, (aLong, response) -> response)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilDestroy())
                .subscribe(result -> {
                    List list = result.getData().getStrangers();
                    view.showStatus(ComeAcrossStatus.MORE_STRANGERS);
                    // A non-empty list raises offset, for example from 2 to 3, before it is shown;
                    // a null or empty list keeps offset and switches to TRY_AGAIN.
                    if (list != null && list.size() > 0) {
                        offset += 1;
                        view.showLoadingDialog();
                        view.showStrangers(list);
                        LogUtils.logInfo("偶遇接口请求成功，size=" + list.size());
                    } else {
                        view.setRefreshing(true);
                        view.showStatus(ComeAcrossStatus.TRY_AGAIN);
                        view.showLoadingDialog();
                        LogUtils.logInfo("达到最大值");
                    }
                }, throwable -> {
                    // On error a fresh 1500 ms timer runs before TRY_AGAIN is shown, so an error
                    // after 300 ms surfaces about 1.8 s after the call.
                    createDelay()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(lifecycle.bindUntilDestroy())
                            .subscribe(aLong -> {
                                view.setRefreshing(true);
                                view.showStatus(ComeAcrossStatus.TRY_AGAIN);
                                view.showLoadingDialog();
                                LogUtils.logInfo("偶遇接口请求失败=" + throwable);
                            });
                });
    }

    @Override
    public void startStrangerChat(Activity activity) {

        LoadingDialog.show(activity, true, true);

        model.fetchStrangerCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilDestroy())
                .subscribe(result -> {
                    // The loading dialog is dismissed on every outcome; only a successful result
                    // enables matching, while a failed result or an error disables it.
                    if (result.isSuccess()) {
                        LoadingDialog.dismissLoading();
                        view.setMatchingEnabled(true);
                    } else {
                        LoadingDialog.dismissLoading();
                        view.setMatchingEnabled(false);
                    }
                }, throwable -> {
                    LoadingDialog.dismissLoading();
                    view.setMatchingEnabled(false);
                });
    }

    @Override
    public void refreshStrangers() {

        // Purely local: a false onboarding flag shows ON_BOARDING, otherwise IDLE, and no request
        // is made.
        if (!AppPreferences.getInstance().isComeAcrossOnboarding()) {
            view.showStatus(ComeAcrossStatus.ON_BOARDING);
        } else {
            view.showStatus(ComeAcrossStatus.IDLE);
        }

    }

    /**
     * create delay observable
     */
    private Observable<Long> createDelay() {
        return Observable.timer(DELAY_MS, TimeUnit.MILLISECONDS);
    }

}
