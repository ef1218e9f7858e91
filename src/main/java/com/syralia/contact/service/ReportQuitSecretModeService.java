/*
 * For each intent, calls the exitCrony API when a valid token exists, running on the io scheduler
 * and observing on the main thread, and ignores both the result and any error. The intent's
 * contents are never read. ReportQuitSecretModeBackgroundService reuses this handling by calling
 * onHandleIntent on a new instance.
 */
package com.syralia.contact.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;

import com.syralia.base.storage.AccountState;
import com.syralia.contact.api.ContactApiHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 上报退出秘密模式 service
 */
public class ReportQuitSecretModeService extends IntentService {


    /**
     * The no-argument constructor lets Android create the service; the worker thread name is
     * empty.
     */
    public ReportQuitSecretModeService() {
        super("");
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onHandleIntent(Intent intent) {
        if (!AccountState.hasValidToken()) return;

        // The empty error handler swallows failures; without one, RxJava would pass the error to
        // its global handler as OnErrorNotImplementedException.
        ContactApiHolder.getContactApi().exitCrony()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(code -> {

                }, throwable -> {

                });
    }
    
    public ReportQuitSecretModeService(String name) {
        super(name);
    }
}
