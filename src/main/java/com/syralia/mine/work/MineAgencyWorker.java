/*
 * Queues an image upload as UploadImgWorker work, packing the url, the file paths, the error-toast
 * flag and the method string into the work's input Data.
 */
package com.syralia.mine.work;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.work.UploadImgWorker;
import com.syralia.lib_agency.work.BaseAgencyWorker;
import com.syralia.lib_agency.work.callback.DataCallback;

@Route(path = "/Mine/agency_worker")
public class MineAgencyWorker extends BaseAgencyWorker {

    @Override
    public void startWorkWithListener(DataCallback callback, String url, String method, boolean hasErrToast,
                                      String... paths) {
        Data data = new Data.Builder()
                .putString("url", url)
                .putStringArray("path", paths)
                .putBoolean("hasErrToast", hasErrToast)
                .putString("param", method)
                .build();
        // Every upload uses the unique name user-picture with REPLACE, so starting a new upload
        // while another is pending replaces the earlier work.
        enqueueWork(UploadImgWorker.class, "user-picture", data, ExistingWorkPolicy.REPLACE, callback);
    }
}
