/*
 * Drives a paged search for nearby strangers. Each call builds a JSON query from the last known
 * location, the saved paging offset, a star type and an optional gender filter, and sends it
 * through the model. The reply is zipped with a timer, so a non-refresh search keeps the view in
 * its flying status for at least 3.5 seconds before results or a try-again status appear. The
 * offset field is the paging cursor shared by all calls: null means no page has loaded yet, and it
 * decides between empty and failure states. Other methods switch the view's status and check the
 * stranger count.
 */
package com.syralia.community.presenter;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.LocationHelper;
import com.syralia.base.util.MatchPreferences;
import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.community.R;
import com.syralia.community.api.StrangerApi;
import com.syralia.community.bean.response.ResponseListStrangers;
import com.syralia.community.contract.ComeAcrossListContract;
import com.syralia.community.mvp.ui.activity.ComeAcrossStatus;
import com.syralia.community.mvp.ui.view.ComeAcrossPermissionDialog;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ComeAcrossV2Presenter extends MvpContract.BasePresenter2<StrangerApi, ComeAcrossListContract.ComeAcrossListView>
                        implements ComeAcrossListContract.ComeAcrossListPresenter {

    private static final String TAG = "ComeAcrossPresenter";
    /**
     * Server-issued cursor for the next page. It stays null until the first non-empty page and is
     * only replaced by a non-empty page, so an empty page keeps the previous cursor.
     */
    private String offset = null;
    private RxLifeCycleProvider lifecycle;

    /**
     * Holds only the most recent search subscription, for disposeRequest.
     */
    private Disposable disposable;

    private static final int DELAY_MS = 3500;

    public ComeAcrossV2Presenter(ComeAcrossListContract.ComeAcrossListView view, RxLifeCycleProvider lifecycle) {
        super(new StrangerApi(), view);
        this.lifecycle = lifecycle;
    }

    /**
     * zip waits for both sources, so this timer sets the minimum wait: 0 ms for a pull-to-refresh
     * and 3500 ms otherwise.
     */
    private Observable<Long> delayFor(boolean refresh) {
        if (refresh) {
            return Observable.timer(0, TimeUnit.MILLISECONDS);
        } else {
            return Observable.timer(DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void setSearchEnabled(int type, boolean refresh) {
        String[] lastKnownCoordinates = LocationHelper.getLastKnownCoordinates();

        JsonObject object = new JsonObject();
        object.addProperty("latitude", lastKnownCoordinates[0]);
        object.addProperty("longitude", lastKnownCoordinates[1]);

        // Without an offset no cursor is sent, so the server receives a first-page query.
        if (offset != null) {
            object.addProperty("offset", offset);
        }

        object.addProperty("limit", 20);
        object.addProperty("star", type);

        // 判断是否需要设置性别
        int gender = MatchPreferences.getComeAcrossFilter();

        // A filter value of 0 leaves gender out of the query entirely.
        if (gender != 0) {
            object.addProperty("gender", gender);
        }

        String json = object.toString();

        if (!refresh) {
            // 非下拉刷新，启动飞翔状态
            view.onStatusChanged(ComeAcrossStatus.FLYING);
        }

        // Creating this Observable does not send the request; it starts when zip subscribes on the
        // io scheduler.
        Observable<QueryResult<ResponseListStrangers>> observable = model.fetchStrangers(json);

        // 等待延时结束后，再使用接口返回的结果
        disposable =  Observable.zip(delayFor(refresh), observable, (tick, response) -> response)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilDestroy())
                .subscribe(result -> {
                    // A null data object throws here, and RxJava routes that exception to the
                    // error consumer, which gives the failure path.
                    ResponseListStrangers data = result.getData();
                    List strangers = data.getStrangers();
                    if (strangers != null && strangers.size() > 0) {
                        // The view receives the offset that produced this page, before it is
                        // advanced below.
                        view.showStrangersWithTag(strangers, offset);
                        view.onStatusChanged(ComeAcrossStatus.RESULT);
                        offset = data.getOffset();
                        LogUtils.logInfo("偶遇接口请求成功，size=" + strangers.size());
                    } else {
                        if (offset == null) {
                            // 如果没有任何数据，那么才进入 try again
                            view.onStatusChanged(ComeAcrossStatus.TRY_AGAIN_NO_DATA);
                        } else {
                            // 如果已经有数据，只是刷新最后一页时，返回为空的话，就仍然显示result这个状态
                            view.onStatusChanged(ComeAcrossStatus.RESULT);
                            view.showStrangersWithTag(new ArrayList<>(), offset);
                        }
                        LogUtils.logInfo("达到最大值");
                    }
                }, error -> {
                    // zip fails as soon as the request fails, without waiting for its timer, so
                    // the same delay runs again before the failure is shown. For example, a
                    // non-refresh request that fails after 1 s shows its failure status about 4.5
                    // s after the call.
                    delayFor(refresh)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(lifecycle.bindUntilDestroy())
                            .subscribe((tick) -> {
                                if (offset == null) {
                                    view.onStatusChanged(ComeAcrossStatus.TRY_AGAIN_FAILED);
                                } else {
                                    // 已经有数据时请求失败的话，就只会显示空列表，以及toast提示框
                                    view.showEmptyList();
                                    ToastUtils.showToast(R.string.card_load_failed);
                                }
                                LogUtils.logInfo("偶遇接口请求失败=" + error);
                            });
                });
    }

    @Override
    public void startStrangerDetail(Activity activity) {
        LoadingDialog.show(activity, true, true);
        model.fetchStrangerCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilDestroy())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        LoadingDialog.dismissLoading();
                        view.setListRefreshing(true);
                    } else {
                        LoadingDialog.dismissLoading();
                        view.setListRefreshing(false);
                    }
                }, throwable -> {
                    LoadingDialog.dismissLoading();
                    view.setListRefreshing(false);
                });
    }

    @Override
    public void refreshStatus() {
        if (ComeAcrossPermissionDialog.isDialogShowing()) {
            // 如果有授权框弹出
            ComeAcrossPermissionDialog.dismissDialog();
        }
        // 第一次进来，如果没有看过新手指导，则需要直接让偶遇切换到新手指导界面
        if (!AppPreferences.getInstance().isComeAcrossOnboarding()) {
            view.onStatusChanged(ComeAcrossStatus.ON_BOARDING);
        } else {
            view.onStatusChanged(ComeAcrossStatus.IDLE);
        }
    }

    /**
     * Cancels the pending search together with its timer. The delayed failure timer started in the
     * error handler is a separate subscription, bound only to lifecycle destruction.
     */
    public void disposeRequest() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public String getOffset() {
        return offset;
    }

    /**
     * Lets callers reset the cursor; setting it to null makes the next search send no offset and
     * makes an empty result show the try-again status.
     */
    public void setOffset(String offset) {
        this.offset = offset;
    }
}
