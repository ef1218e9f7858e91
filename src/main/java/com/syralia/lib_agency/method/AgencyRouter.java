/*
 * Static entry points that resolve an AgencyMethod provider by ARouter path on every call and
 * forward the arguments unchanged. Contact calls go to the Contact path, message calls to the
 * Message path and moment calls to the Moment path. Editing, profile and payment each have their
 * own path. No instance is held here, so every call repeats the lookup. ARouter's navigation
 * returns null when no route matches a path, and the forwarded call then throws
 * NullPointerException.
 */
package com.syralia.lib_agency.method;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syralia.lib_agency.method.callback.ResultCallback;

import java.util.List;

/**
 * 对外方法路由类
 */
public class AgencyRouter {

    /**
     * 查询联系人
     */
    public static List<String> queryContacts(boolean isStrangers, String... names) {
        // The Contact path is shared by queryContacts, openContact and removeContact, so all three
        // reach the same provider.
        AgencyMethod agency = (AgencyMethod) ARouter.getInstance()
                .build("/Contact/agency_contact")
                .navigation();
        // Passes names on as the same varargs array. A call with no names passes an empty array,
        // not null.
        return agency.queryContacts(isStrangers, names);
    }

    /**
     * 编辑图片
     */
    public static void editMedia(String filePath, String saveFileType) {
        // The router method is editMedia, but the provider method it reaches is openMediaEditor.
        AgencyMethod agency = (AgencyMethod) ARouter.getInstance()
                .build("/MediaEditor/agency_media_editor")
                .navigation();
        agency.openMediaEditor(filePath, saveFileType);
    }

    /**
     * 消息是否开启
     */
    public static boolean isMessageEnabled() {
        // Five methods resolve the Message path: isMessageEnabled, setMessageCount, openMessage,
        // startMessage and openMessageDetail.
        AgencyMethod agency = (AgencyMethod) ARouter.getInstance()
                .build("/Message/agency_message")
                .navigation();
        return agency.isMessageEnabled();
    }

    /**
     * 设置消息计数
     */
    public static void setMessageCount(int count) {
        AgencyMethod agency = (AgencyMethod) ARouter.getInstance()
                .build("/Message/agency_message")
                .navigation();
        agency.setMessageCount(count);
    }

    /**
     * 请求支付，返回的Disposable绑定到activity的生命周期
     */
    public static void requestPay(LifecycleOwner activity, String uuid, ResultCallback callback) {
        // Payment is the only call here that uses two provider methods on the same looked-up
        // instance.
        AgencyMethod agency = (AgencyMethod) ARouter.getInstance()
                .build("/Pay/agency_pay")
                .navigation();
        // requestPay runs first, and its Disposable goes to bindDisposable, which disposes it on
        // the activity's ON_DESTROY. A null Disposable, as the default implementation returns,
        // leaves nothing to dispose.
        agency.bindDisposable(activity, agency.requestPay(uuid, callback));
    }

    /**
     * 打开消息列表
     */
    public static void openMessage(Bundle bundle) {
        AgencyMethod agency = (AgencyMethod) ARouter.getInstance()
                .build("/Message/agency_message")
                .navigation();
        agency.openMessage(bundle);
    }

    public static void startMessage(Bundle bundle) {
        // Same lookup as openMessage; only the provider method called differs.
        AgencyMethod agency = (AgencyMethod) ARouter.getInstance()
                .build("/Message/agency_message")
                .navigation();
        agency.startMessage(bundle);
    }

    /**
     * 打开消息详情
     */
    public static void openMessageDetail(Bundle bundle) {
        // The Bundle is passed through untouched, so the keys it must hold are defined by the
        // provider.
        AgencyMethod agency = (AgencyMethod) ARouter.getInstance()
                .build("/Message/agency_message")
                .navigation();
        agency.openMessageDetail(bundle);
    }

    /**
     * 打开联系人详情
     */
    public static void openContact(String userId) {
        // The userId is forwarded as given; no empty or null check is made here.
        AgencyMethod agency = (AgencyMethod) ARouter.getInstance()
                .build("/Contact/agency_contact")
                .navigation();
        agency.openContact(userId);
    }

    /**
     * 移除联系人
     */
    public static void removeContact(String userId) {
        AgencyMethod agency = (AgencyMethod) ARouter.getInstance()
                .build("/Contact/agency_contact")
                .navigation();
        agency.removeContact(userId);
    }

    /**
     * 打开时刻
     */
    public static void openMoment(String from, String targetUserId) {
        // The Moment path is shared with refreshMoment.
        AgencyMethod agency = (AgencyMethod) ARouter.getInstance()
                .build("/Moment/agency_method")
                .navigation();
        // from and targetUserId are forwarded by position into openMoment's momentId and toComment
        // parameters.
        agency.openMoment(from, targetUserId);
    }

    /**
     * 打开用户信息页
     */
    public static void openMine() {
        // The profile page has its own Mine path, which no other router method uses.
        AgencyMethod agency = (AgencyMethod) ARouter.getInstance()
                .build("/Mine/agency_mine")
                .navigation();
        agency.openMine();
    }

    /**
     * 刷新朋友圈
     */
    public static void refreshMoment() {
        // Resolves the same Moment path as openMoment, so both reach one provider.
        AgencyMethod agency = (AgencyMethod) ARouter.getInstance()
                .build("/Moment/agency_method")
                .navigation();
        agency.refreshMoment();
    }
}
