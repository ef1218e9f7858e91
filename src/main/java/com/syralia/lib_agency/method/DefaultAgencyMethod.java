/*
 * Implements AgencyMethod by forwarding every call except bindDisposable to the matching
 * AgencyMethodHelper method, passing itself as the agency. Since those helper bodies are empty,
 * the forwarded operations have no effect and the queries return false or null. Only
 * bindDisposable does real work: it hooks a Disposable to a lifecycle so the Disposable is
 * released when that lifecycle is destroyed.
 */
package com.syralia.lib_agency.method;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.syralia.lib_agency.method.callback.ResultCallback;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 对外方法的默认的实现
 */
public class DefaultAgencyMethod implements AgencyMethod {

    @Override
    public void init(Context context) {
        // setupAgency is empty, so init keeps no Context and leaves no state behind.
        AgencyMethodHelper.setupAgency(this, context);
    }

    /**
     * 绑定Disposable，生命周期销毁时释放
     */
    @Override
    public void bindDisposable(LifecycleOwner activity, Disposable disposable) {
        // A late observer first receives catch-up events such as ON_CREATE and ON_START, which the
        // check below ignores. If the owner is already destroyed when this runs, no ON_DESTROY is
        // delivered and the disposable is never disposed.
        activity.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            // The null check lets a null result from requestPay, such as the default helper's, be
            // bound without failing.
            if (event.equals(Lifecycle.Event.ON_DESTROY) && disposable != null) {
                disposable.dispose();
            }
        });
    }

    /**
     * 编辑图片
     */
    @Override
    public void openMediaEditor(String filePath, String saveFileType) {
        // Forwards to the helper named editMedia.
        AgencyMethodHelper.editMedia(this, filePath, saveFileType);
    }

    /**
     * 打开某一个时刻
     */
    @Override
    public void openMoment(String momentId, String toComment) {
        AgencyMethodHelper.openMoment(this, momentId, toComment);
    }

    /**
     * 消息是否开启
     */
    @Override
    public boolean isMessageEnabled() {
        // Returns the helper's constant false.
        return AgencyMethodHelper.isMessageEnabled(this);
    }

    /**
     * 打开个人信息页
     */
    @Override
    public void openMine() {
        AgencyMethodHelper.openMine(this);
    }

    /**
     * 查询联系人
     */
    @Override
    public List<String> queryContacts(boolean isStrangers, String... names) {
        // Returns the helper's null, not an empty list.
        return AgencyMethodHelper.queryContacts(this, isStrangers, names);
    }

    /**
     * 请求支付
     */
    @Override
    public Disposable requestPay(String uuid, ResultCallback callback) {
        // The null returned here is what AgencyRouter.requestPay passes to bindDisposable.
        return AgencyMethodHelper.requestPay(this, uuid, callback);
    }

    /**
     * 打开消息列表
     */
    @Override
    public void openMessage(Bundle bundle) {
        AgencyMethodHelper.openMessage(this, bundle);
    }


    @Override
    public void startMessage(Bundle bundle) {
        // Like openMessage, this reaches an empty helper body.
        AgencyMethodHelper.startMessage(this, bundle);
    }

    /**
     * 打开消息详情
     */
    @Override
    public void openMessageDetail(Bundle bundle) {
        AgencyMethodHelper.openMessageDetail(this, bundle);
    }

    /**
     * 打开联系人详情
     */
    @Override
    public void openContact(String userId) {
        AgencyMethodHelper.openContact(this, userId);
    }

    /**
     * 移除联系人
     */
    @Override
    public void removeContact(String userId) {
        AgencyMethodHelper.removeContact(this, userId);
    }

    /**
     * 设置消息计数
     */
    @Override
    public void setMessageCount(int count) {
        // The count is not stored anywhere; the helper ignores it.
        AgencyMethodHelper.setMessageCount(this, count);
    }

    /**
     * 刷新朋友圈
     */
    @Override
    public void refreshMoment() {
        AgencyMethodHelper.refreshMoment(this);
    }

}
