/*
 * Loads a hobby group's detail and joins a group by id, posting the results to LiveData for the
 * screen. Both requests run on the io scheduler and deliver on the main thread. A RequestException
 * shows the server's message; any other error shows the generic network error text. The returned
 * Disposable is discarded, so neither request is cancelled when the view model is cleared.
 */
package com.syralia.contact.mvp.model;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.syralia.base.network.RequestException;
import com.syralia.base.network.ResultTransformers;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.contact.R;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.contact.bean.HobbyGroupDetail;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HobbyGroupDetailViewModel extends ViewModel {

    private static final String TAG = "HobbyGroupDetail";

    public MutableLiveData<HobbyGroupDetail> groupDetail = new MutableLiveData<>();
    /**
     * Holds the status from a successful join response; an empty response leaves it unchanged.
     */
    public MutableLiveData<Integer> joinStatus = new MutableLiveData<>();

    @SuppressLint("CheckResult")
    public void joinGroup(Context context, long id) {
        // The dialog needs the caller's Context and is dismissed in both callbacks, so it closes
        // whether the join succeeds or fails.
        LoadingDialog.show(context);
        ContactApiHolder.getContactApi().joinUnlimitedRoom(id)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    LoadingDialog.dismissLoading();
                    if (!optional.isEmpty()) {
                        joinStatus.postValue(optional.get().getStatus());
                    }
                }, error -> {
                    LoadingDialog.dismissLoading();
                    if (error instanceof RequestException) {
                        ToastUtils.showText(error.getMessage());
                    } else {
                        ToastUtils.showResText(R.string.base_network_error);
                    }
                    LogUtils.logInfo("加入群组失败 : " + error.getMessage());
                });
    }

    @SuppressLint("CheckResult")
    public void loadGroupDetail(long id) {
        // Unlike joinGroup, this shows no loading dialog; an empty response posts nothing.
        ContactApiHolder.getContactApi()
                .getHobbyGroupDetail(id)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    if (!optional.isEmpty()) {
                        groupDetail.postValue(optional.get());
                    }
                }, error -> {
                    if (error instanceof RequestException) {
                        ToastUtils.showText(error.getMessage());
                    } else {
                        ToastUtils.showResText(R.string.base_network_error);
                    }
                    LogUtils.logInfo("获取群详情失败 : " + error.getMessage());
                });
    }
}
