/*
 * Turns scanned QR content into an id on a background thread and then starts a contact task with
 * it. onHandleIntent reads the CONTENT extra and asks MineModel for the remark on the io
 * scheduler. On success it passes the returned data and the original content to reportResult. On a
 * failed result it only dismisses the loading dialog, and errors go to NetworkErrorConsumer.
 */
package com.syralia.mine.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.NetworkErrorConsumer;
import com.syralia.base.view.LoadingDialog;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.mine.mvp.model.MineModel;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AddFriendByQRCodeService extends IntentService {

    public static final String scanType = "3";

    public AddFriendByQRCodeService() {
        super("");
    }

    public AddFriendByQRCodeService(String name) {
        super(name);
    }

    @SuppressLint("CheckResult")
    private void reportResult(String id, String content) {
        // The id is prefixed with a minus sign before it reaches AgencyRouter, and the callback
        // argument is null.
        AgencyRouter.startContactTaskWithCallback(null, "-" + id,
                "worker_param_err_toast",
                "worker_param_use_locked",
                "worker_param_scan_qr",
                "worker_param_qr_code", content);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onHandleIntent(Intent intent) {
        String content = intent.getExtras().getString("CONTENT");
        new MineModel().getRemark(content).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<QueryResult<String>>() {
                    @Override
                    public void accept(QueryResult<String> result) throws Exception {
                        if (result.isSuccess()) {
                            reportResult(result.getData(), content);
                        } else {
                            LoadingDialog.dismissLoading();
                        }
                    }
                }, new NetworkErrorConsumer());
    }

}
