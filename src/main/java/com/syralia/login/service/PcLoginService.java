/*
 * Handles a scanned login QR code. onHandleIntent sends the CONTENT extra as qr_code_data to
 * ScanRepository.getScanInfo, and the response, observed on the main thread, is mapped by its code
 * to a toast or to handleScanResult. handleScanResult picks a RouteNavigator screen from the
 * response type, passing the QR content along with the name and avatar parsed from the info JSON.
 */
package com.syralia.login.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.login.R;
import com.syralia.login.bean.ResponseScanInfo;
import com.syralia.login.bean.ScanInfo;
import com.syralia.login.repository.ScanRepository;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PcLoginService extends IntentService {

    public PcLoginService() {
        super("");
    }

    /**
     * 扫描二维码获取相关信息
     *
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The intent must carry extras with a CONTENT string; it is final so the callbacks can
        // pass it on.
        final String content = intent.getExtras().getString("CONTENT");
        ScanRepository scanRepository = new ScanRepository();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("qr_code_data", content);
        scanRepository.getScanInfo(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    LoadingDialog.dismissLoading();
                    int code = result.getCode();
                    if (result.isSuccessNoHint()) {
                        handleScanResult(result.getData(), content, true);
                    } else if (code == 42060) {
                        ToastUtils.showToast(R.string.qrcode_invalid_please_rescan);

                    } else if (code == 42086) {
                        ToastUtils.showToast(R.string.scan_login_error_42086);

                    } else if (code == 42104) {
                        // Code 42104 still opens the secondary screen, but with isNeedClose false
                        // instead of true.
                        handleScanResult(result.getData(), content, false);

                    } else if (code == 42089) {
                        ToastUtils.showToast(R.string.scan_login_error_42089);

                    } else if (code == 42103) {
                        ToastUtils.showToast(R.string.can_not_recognize);

                    }
                }, throwable -> {
                    LoadingDialog.dismissLoading();
                    ToastUtils.showToast(R.string.operation_failed);
                });
    }

    /**
     * Name and avatar stay null when the info string is null or empty and are passed on as null;
     * type 3 ignores them and opens the PC screen with false and the content.
     */
    private void handleScanResult(ResponseScanInfo info, String content, boolean isNeedClose) {
        int type = info.getType();
        String name = null;
        String avatarUrl = null;
        String infoJson = info.getInfo();

        if (null != infoJson && !infoJson.isEmpty()) {
            ScanInfo scanInfo = JsonUtils.fromJson(info.getInfo(), ScanInfo.class);
            name = scanInfo.getName();
            avatarUrl = scanInfo.getAvatar();
        }

        if (type == 3) {
            RouteNavigator.openSecondaryPc(false, content);
        } else {
            RouteNavigator.openSecondaryNotPc(type, avatarUrl, name, content, isNeedClose);
        }


    }

    public PcLoginService(String name) {
        super(name);
    }
}
