/*
 * Routes the result of a frame download task back to the preview view. It carries the view,
 * product type and product id so that `onOutputData` can call `GoodsPreviewView.onFrameWorkResult`
 * with them. `onWorkInfo` hands each status update to `WorkInfoDispatcher` with this object as the
 * callback.
 */
package com.syralia.mall.mvp.ui.view;

import androidx.work.Data;
import androidx.work.WorkInfo;

import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;

public final class FrameDownloadCallback implements DataCallback {
    /**
     * These are the values `onFrameWorkResult` needs to pick the bubble or accessory path and to
     * look up the stored product.
     */
    public final GoodsPreviewView view;
    public final int type;
    public final long productId;

    public FrameDownloadCallback(GoodsPreviewView view, int type, long productId) {
        this.view = view;
        this.type = type;
        this.productId = productId;
    }

    @Override
    public final void onOutputData(Data outputData) {
        view.onFrameWorkResult(type, productId, outputData);
    }

    @Override
    public void onWorkInfo(WorkInfo workInfo) {
        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
    }
}
