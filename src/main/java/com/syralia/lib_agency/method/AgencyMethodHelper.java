/*
 * Gives each AgencyMethod operation a static body that ignores its arguments, including the agency
 * passed first. DefaultAgencyMethod forwards to these bodies, so through it void operations do
 * nothing and value-returning ones yield false or null.
 */
package com.syralia.lib_agency.method;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.syralia.lib_agency.method.callback.ResultCallback;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * AgencyMethod 的默认空实现
 */
public final class AgencyMethodHelper {

    public static void setupAgency(AgencyMethod agency, Context context) {
    }

    public static void bindDisposable(AgencyMethod agency, LifecycleOwner activity, Disposable disposable) {
    }

    public static void editMedia(AgencyMethod agency, String filePath, String saveFileType) {
    }

    public static void openMoment(AgencyMethod agency, String momentId, String toComment) {
    }

    /**
     * Always reports messaging as off. AgencyRouter.isMessageEnabled therefore returns false
     * whenever the provider forwards this call unchanged.
     */
    public static boolean isMessageEnabled(AgencyMethod agency) {
        return false;
    }

    public static void openMine(AgencyMethod agency) {
    }

    /**
     * Returns null rather than an empty list, so a caller that iterates the result must null-check
     * it first.
     */
    public static List<String> queryContacts(AgencyMethod agency, boolean isStrangers, String... names) {
        return null;
    }

    /**
     * Returns null. DefaultAgencyMethod.bindDisposable skips a null Disposable, so
     * AgencyRouter.requestPay then binds nothing.
     */
    public static Disposable requestPay(AgencyMethod agency, String uuid, ResultCallback callback) {
        return null;
    }

    public static void openMessage(AgencyMethod agency, Bundle bundle) {
    }

    public static void startMessage(AgencyMethod agency, Bundle bundle) {
    }

    public static void openMessageDetail(AgencyMethod agency, Bundle bundle) {
    }

    public static void openContact(AgencyMethod agency, String userId) {
    }

    public static void removeContact(AgencyMethod agency, String userId) {
    }

    public static void setMessageCount(AgencyMethod agency, int count) {
    }

    public static void refreshMoment(AgencyMethod agency) {
    }
}
