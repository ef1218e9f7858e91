/*
 * RxJava error consumer for network failures: it logs the throwable, closes the loading dialog and
 * shows the base network error toast, whatever the error type.
 */
package com.syralia.base.network;

import com.syralia.base.R;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.functions.Consumer;

/**
 * @description 统一处理网络异常
 */

public class NetworkErrorConsumer implements Consumer<Throwable> {

    private static final String TAG = "NetWorkConsumer";

    @Override
    public void accept(Throwable throwable) throws Exception {
        LogUtils.logError("网络请求错误: ", throwable);
        LoadingDialog.dismissLoading();
        ToastUtils.showError(R.string.base_network_error);
    }
}
