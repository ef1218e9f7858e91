/*
 * Provides this module's AgencyMethod implementation under the /Mine/agency_mine route. openMine
 * fetches share info for the mine key on the io scheduler and, back on the main thread, opens a
 * browser on the default entry's url when there is one. The remaining calls reach shared logic in
 * AgencyMethodHelper, and init hands that helper the Context through setupAgency.
 */
package com.syralia.mine.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.network.ResultTransformers;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib_agency.method.AgencyMethod;
import com.syralia.lib_agency.method.AgencyMethodHelper;
import com.syralia.lib_agency.method.callback.ResultCallback;
import com.syralia.mine.network.MineApis;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Apart from openMine, every method delegates to AgencyMethodHelper and passes this
 * instance as the first argument.
 */
@Route(path = "/Mine/agency_mine")
public class MineAgencyMethod implements AgencyMethod {
    @Override
    @SuppressLint("CheckResult")
    public void openMine() {
        MineApis.getApiService()
                .getShareInfo("mine")
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    // The subscriber receives an optional value, so nothing is opened when it is
                    // empty or when default_ is null.
                    if (!optional.isEmpty() && optional.get().default_ != null) {
                        RouteNavigator.openBrowser(optional.get().default_.url);
                    }
                }, e -> {
                    LogUtils.logInfo("获取推荐数据错误：" + e.getMessage());
                });
    }

    @Override
    public void openMediaEditor(String id, String mediaType) {
        AgencyMethodHelper.editMedia(this, id, mediaType);
    }

    @Override
    public void openMoment(String id, String mediaType) {
        AgencyMethodHelper.openMoment(this, id, mediaType);
    }

    @Override
    public boolean isMessageEnabled() {
        return AgencyMethodHelper.isMessageEnabled(this);
    }

    @Override
    public List<String> queryContacts(boolean isGroupChat, String... sourceIds) {
        return AgencyMethodHelper.queryContacts(this, isGroupChat, sourceIds);
    }

    /**
     * Returns the helper's Disposable so the caller can cancel the pay request, for example by
     * passing it to bindDisposable.
     */
    @Override
    public Disposable requestPay(String url, ResultCallback callback) {
        return AgencyMethodHelper.requestPay(this, url, callback);
    }

    @Override
    public void openMessage(Bundle bundle) {
        AgencyMethodHelper.openMessage(this, bundle);
    }

    @Override
    public void startMessage(Bundle bundle) {
        AgencyMethodHelper.startMessage(this, bundle);
    }

    @Override
    public void openMessageDetail(Bundle bundle) {
        AgencyMethodHelper.openMessageDetail(this, bundle);
    }

    @Override
    public void openContact(String userId) {
        AgencyMethodHelper.openContact(this, userId);
    }

    /**
     * The type LifecycleOwner is the lifecycle owner the disposables are tied to.
     */
    @Override
    public void bindDisposable(LifecycleOwner owner, Disposable disposables) {
        AgencyMethodHelper.bindDisposable(this, owner, disposables);
    }

    @Override
    public void removeContact(String userId) {
        AgencyMethodHelper.removeContact(this, userId);
    }

    @Override
    public void setMessageCount(int count) {
        AgencyMethodHelper.setMessageCount(this, count);
    }

    /**
     * setupAgency is the only helper call here that also receives a Context.
     */
    @Override
    public void init(Context context) {
        AgencyMethodHelper.setupAgency(this, context);
    }

    @Override
    public void refreshMoment() {
        AgencyMethodHelper.refreshMoment(this);
    }
}
