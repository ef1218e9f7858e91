/*
 * Declares the cross-module operations for media editing, moments, messages, contacts, the profile
 * page and payment. Callers reach these operations through ARouter route paths. Extending
 * IProvider lets ARouter return an implementation for a path, which is how AgencyRouter obtains
 * one. DefaultAgencyMethod is the implementation shown here.
 */
package com.syralia.lib_agency.method;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.syralia.lib_agency.method.callback.ResultCallback;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 对外方法接口
 */
public interface AgencyMethod extends IProvider {

    /**
     * DefaultAgencyMethod forwards this to AgencyMethodHelper.setupAgency, whose body is empty.
     */
    @Override
    void init(Context context);

    /**
     * 绑定Disposable
     */
    void bindDisposable(LifecycleOwner activity, Disposable disposable);

    /**
     * 编辑图片
     */
    void openMediaEditor(String filePath, String saveFileType);

    /**
     * 打开某一个时刻
     */
    void openMoment(String momentId, String toComment);

    /**
     * 消息是否开启
     */
    boolean isMessageEnabled();

    /**
     * 打开个人信息页
     */
    void openMine();

    /**
     * 查询联系人
     */
    List<String> queryContacts(boolean isStrangers, String... names);

    /**
     * 请求支付
     */
    Disposable requestPay(String uuid, ResultCallback callback);

    /**
     * 打开消息列表
     */
    void openMessage(Bundle bundle);
    /**
     * Undocumented counterpart of openMessage. AgencyRouter sends both to the same Message route,
     * and the default implementation ignores both.
     */
    void startMessage(Bundle bundle);

    /**
     * 打开消息详情
     */
    void openMessageDetail(Bundle bundle);

    /**
     * 打开联系人详情
     */
    void openContact(String userId);

    /**
     * 移除联系人
     */
    void removeContact(String userId);

    /**
     * 设置消息计数
     */
    void setMessageCount(int count);

    /**
     * 刷新朋友圈
     */
    void refreshMoment();

}
