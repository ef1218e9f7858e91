/*
 * Schedules skin work through BaseAgencyWorker. reportProgress queues a DownloadSkinWorker for one
 * skin id, stopWorkers cancels work of that class, and cancelWorkById queues a UseSkinWorker that
 * carries only the id.
 */
package com.syralia.mine.work;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.lib_agency.work.BaseAgencyWorker;
import com.syralia.lib_agency.work.callback.ProgressCallback;

@Route(path = "/Mine/skin_worker")
public class SkinAgencyWorker extends BaseAgencyWorker {

    @Override
    public void reportProgress(long id, String url, String md5, int position, ProgressCallback callback) {
        Data data = new Data.Builder()
                .putLong("worker_param_id", id)
                .putString("worker_param_url", url)
                .putString("worker_param_md5", md5)
                .putInt("worker_param_position", position)
                .build();
        // The unique name is per id with KEEP, so repeating a request for an id that is already
        // queued keeps the existing work; for example, id 42 maps to skin_42.
        enqueueWork(DownloadSkinWorker.class, "skin_" + id,
                data, ExistingWorkPolicy.KEEP, callback);
    }

    @Override
    public void stopWorkers() {
        cancelWorkClasses(DownloadSkinWorker.class);
    }

    @Override
    public void cancelWorkById(long id) {
        Data data = new Data.Builder()
                .putLong("worker_param_id", id)
                .build();
        // One shared unique name with REPLACE means only the latest request survives.
        enqueueWork(UseSkinWorker.class, "useSkin", data, ExistingWorkPolicy.REPLACE, null);
    }
}
