/*
 * Loads call shows ten at a time and feeds them to the view. requestData fetches at pageOffset on
 * the io scheduler and handles the reply on the main thread until the lifecycle provider's destroy
 * event. It then hands the page to handleResponse, which advances pageOffset or marks the end. A
 * successful first page is cached and replayed when a first-page request fails.
 */
package com.syralia.callshow.presenter;

import android.annotation.SuppressLint;

import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.base.util.ResponseCacheHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.callshow.R;
import com.syralia.callshow.bean.response.CallShowResponse;
import com.syralia.callshow.contract.CallShowContract;
import com.syralia.callshow.model.CallShowModel;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.bean.CallShow;
import com.syralia.lib.base.util.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CallShowPresenterImpl extends MvpContract.BasePresenter2<CallShowModel, CallShowContract.Presenter> implements CallShowContract.View2 {
    private static final String TAG = "CallShowPresenter";
    private RxLifeCycleProvider lifecycleProvider;
    private static final String PAGE_SIZE = "10";
    private boolean idle = true;

    /**
     * Offset for the next request, where "0" means the first page; it changes only to a nonzero
     * offset reported by the server, or back to "0" through resetPagination.
     */
    private String pageOffset = "0";
    private boolean hasData = false;
    private boolean reachedEnd = false;

    public CallShowPresenterImpl(CallShowContract.Presenter view, RxLifeCycleProvider provider) {
        super(new CallShowModel(), view);
        lifecycleProvider = provider;
    }

    private void handleResponse(CallShowResponse response) {
        if (response == null) {
            if (view != null) {
                view.showEmpty();
            }
            return;
        }
        List<CallShow> data = response.getCallShowList();
        // Once reachedEnd is set, any later page is reported as empty instead of being shown.
        if (data == null || data.size() <= 0 || reachedEnd) {
            view.showEmpty();
            return;
        }
        String offset = response.getOffset();
        hasData = true;
        view.showCallShows(data);
        // Example: a first request at "0" returns offset "10", so the next load asks for /10/10;
        // if that reply returns "0", reachedEnd is set and pageOffset stays "10".
        if ("0".equals(offset)) {
            reachedEnd = true;
        } else {
            pageOffset = offset;
            reachedEnd = false;
        }
    }

    @Override
    public void resetPagination() {
        reachedEnd = false;
        pageOffset = "0";
    }

    public boolean isFirstPage() {
        return "0".equals(pageOffset);
    }

    public boolean hasData() {
        return hasData;
    }

    @Override
    @SuppressLint("CheckResult")
    public void requestData(boolean isLoadMore) {
        // A call made while a request is still running is dropped, not queued.
        if (!idle) {
            return;
        }
        idle = false;
        if (!isLoadMore) {
            view.showLoading();
        }
        model.fetchCallShows(pageOffset, PAGE_SIZE).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilDestroy())
                .subscribe(queryResult -> {
                    // When the result is not a success, nothing is shown, but loading is still
                    // hidden and idle is restored below.
                    if (queryResult.isSuccessNoHint()) {
                        CallShowResponse data = queryResult.getData();
                        if ("0".equals(pageOffset)) {
                            ResponseCacheHelper.writeResponseCache("callshow_first_page", JsonUtils.toJson(data));
                        }
                        handleResponse(data);
                    }
                    view.hideLoading();
                    idle = true;
                }, throwable -> {
                    String cache = ResponseCacheHelper.readResponseCache("callshow_first_page");
                    // The cache is used only when the failed request was for the first page; a
                    // failed later page shows a toast and clears hasData.
                    if (cache != null && "0".equals(pageOffset)) {
                        CallShowResponse data = JsonUtils.fromJson(cache,  CallShowResponse.class);
                        handleResponse(data);
                    } else {
                        ToastUtils.show(R.string.call_show_load_failed);
                        hasData = false;
                    }
                    view.hideLoading();
                    idle = true;
                });
    }

}
