/*
 * ProgressObserver that only logs each upload percentage at debug level; its subscribe, value,
 * cancel and failure hooks are empty.
 */
package com.syralia.base.network;

import com.syralia.lib.base.util.LogUtils;

public class UploadObserver<T> extends ProgressObserver<T> {

    @Override
    public void onProgress(int progress) {
        LogUtils.logDebug("upload progress : " + progress);
    }

    @Override
    public void onSubscribed() {
    }

    @Override
    public void onValue(T value) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFail(Throwable error) {
    }
}
