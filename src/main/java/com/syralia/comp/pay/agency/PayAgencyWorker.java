/*
 * Keeps the current user's avatar and bubble frames in step across the local database, the server
 * and background downloads; type 2 is the avatar frame and type 1 the bubble frame. scheduleWork
 * records each chosen frame on the user, the production table and the server, then calls
 * reportWorkResult. reportWorkResult answers from a local file whose size matches the stored
 * record, or enqueues a download. When it has nothing to go on, it runs syncFrameVersions with a
 * RetryCallback, which re-enters reportWorkResult through fetchProductionIfAllowed once the sync
 * reports. Work names are per id-type pair or per type with KEEP, so a repeat request while one is
 * pending adds no new work.
 */
package com.syralia.comp.pay.agency;

import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonObject;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.StorageDirs;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.comp.pay.api.ShopApiHolder;
import com.syralia.comp.pay.work.DownloadProductionWorker;
import com.syralia.comp.pay.work.SyncMyCoinWorker;
import com.syralia.comp.pay.work.SyncProductionWorker;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Production;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib_agency.work.BaseAgencyWorker;
import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.FlagCallback;
import com.syralia.lib_agency.work.callback.ResultCallback;
import com.syralia.lib_agency.work.callback.WorkInfoCallback;

import java.io.File;

@Route(path = "/Pay/agency_worker")
public class PayAgencyWorker extends BaseAgencyWorker {

    @Override
    public void setRange(long resourceVersion, long bubbleVersion) {
        // Checks both frame types against the given versions with no callback, so the caller hears
        // nothing back from the sync.
        syncFrameVersions(resourceVersion, bubbleVersion, null);
    }

    @Override
    public void scheduleWork(Long resourceId, String resPackageUrl, Long resVersion, Long bubbleId, String bubblePackageUrl, Long bubbleVersion) {
        // Null or 0 leaves that frame type untouched.
        if (resourceId != null && resourceId != 0) {
            updateFrame(resourceId, 2);
            if (resVersion != null) {
                DatabaseManager.getGroupStore().updateProduction(resourceId, 2, resVersion);
            }
            // Called with no callback, only so the frame file is present or queued; "unknown" is a
            // non-empty MD5, so with no local record a non-empty resPackageUrl still leads to a
            // download.
            reportWorkResult(resourceId, resPackageUrl, "unknown", 2, null);
        }
        if (bubbleId != null && bubbleId != 0) {
            updateFrame(bubbleId, 1);
            if (bubbleVersion != null) {
                DatabaseManager.getGroupStore().updateProduction(bubbleId, 1, bubbleVersion);
            }
            reportWorkResult(bubbleId, bubblePackageUrl, "unknown", 1, null);
        }
    }

    @Override
    public void startWork() {
        enqueueWorker(SyncMyCoinWorker.class);
    }

    /**
     * Synchronized on this worker so two calls don't interleave the read-modify-write of the
     * current user's record. The user is saved locally first, then the server's use-product
     * request is fired without its result being observed.
     */
    private synchronized void updateFrame(long productionId, int productionType) {
        User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
        if (productionType == 2) {
            user.setAvatarFrame(productionId);
        } else {
            user.setBubbleFrame(productionId);
        }
        DatabaseManager.getUserRepository().updateUser(user);
        JsonObject params = new JsonObject();
        params.addProperty("id", productionId);
        params.addProperty("productType", productionType);
        ShopApiHolder.getApi().useProduct(RequestBodyFactory.jsonBody(params.toString())).subscribe();
    }

    @Override
    public void reportWorkResult(long productionId, String fileUrl, String fileMd5, int productionType, WorkInfoCallback callback) {
        // An id of 0 fails at once: FlagCallback gets false, DataCallback gets success false, and
        // a ResultCallback or null callback gets nothing. The checks run in this order, so a
        // callback that implements several interfaces is answered once.
        if (productionId == 0) {
            if (callback instanceof FlagCallback) {
                ((FlagCallback) callback).onEnabledChanged(false);
            } else if (callback instanceof DataCallback) {
                ((DataCallback) callback).onOutputData(new Data.Builder()
                        .putBoolean("worker_out_is_success", false)
                        .build());
            }
            return;
        }
        Production production = DatabaseManager.getGroupStore().findProduction(productionId, productionType);
        if (production != null) {
            if (!TextUtils.isEmpty(production.getPath())) {
                // Only the file name of the stored path is kept, re-based onto the universal
                // production directory; the change stays on this object and is not saved back.
                production.setPath(StorageDirs.resolvePrivateFile(SyraliaStorage.getUniversalProductionDirectory(), new File(production.getPath()).getName()).getAbsolutePath());
            }
            // The file counts as ready only when its size equals the recorded size; 40 bytes on
            // disk against a record of 100 falls through to a download.
            if (!TextUtils.isEmpty(production.getPath()) && FileUtils.getFileSize(new File(production.getPath()), null) == production.getSize()) {
                if (callback instanceof FlagCallback) {
                    ((FlagCallback) callback).onEnabledChanged(true);
                } else if (callback instanceof ResultCallback) {
                    ((ResultCallback) callback).onResult(production.getPath());
                } else if (callback instanceof DataCallback) {
                    ((DataCallback) callback).onOutputData(new Data.Builder()
                            .putString("worker_out_data", production.getPath())
                            .putBoolean("worker_out_is_success", true)
                            .putBoolean("worker_out_is_immediately", true)
                            .build());
                }
                return;
            } else if (!TextUtils.isEmpty(production.getFileUrl()) && !TextUtils.isEmpty(production.getFileMd5())) {
                Data data = new Data.Builder()
                        .putLong("worker_param_id", production.getProductionId())
                        .putString("worker_param_url", production.getFileUrl())
                        .putString("worker_param_md5", production.getFileMd5())
                        .putInt("worker_param_type", productionType)
                        .build();
                // The unique name is id and type, e.g. "123-2" for production 123 of type 2.
                enqueueWork(DownloadProductionWorker.class, productionId + "-" + productionType, data, ExistingWorkPolicy.KEEP, callback);
                return;
            }
        } else if (!TextUtils.isEmpty(fileUrl) && !TextUtils.isEmpty(fileMd5)) {
            // With no record at all, the caller's URL and MD5 are used instead.
            Data data = new Data.Builder()
                    .putLong("worker_param_id", productionId)
                    .putString("worker_param_url", fileUrl)
                    .putString("worker_param_md5", fileMd5)
                    .putInt("worker_param_type", productionType)
                    .build();
            enqueueWork(DownloadProductionWorker.class, productionId + "-" + productionType, data, ExistingWorkPolicy.KEEP, callback);
            return;
        }
        // Reached when there is no ready file and no complete URL and MD5 pair. Versions of 0
        // force a sync of both types, and RetryCallback brings these same arguments back here once
        // the sync reports.
        syncFrameVersions(0, 0, new RetryCallback(this, productionId, fileUrl, fileMd5, productionType, callback));
    }

    /**
     * Continuation for RetryCallback: when allowed it repeats the whole lookup, otherwise it
     * answers failure the same way as an id of 0.
     */
    public void fetchProductionIfAllowed(long productionId, String fileUrl, String fileMd5, int productionType, WorkInfoCallback callback, boolean allowed) {
        if (allowed) {
            reportWorkResult(productionId, fileUrl, fileMd5, productionType, callback);
        } else {
            if (callback instanceof FlagCallback) {
                ((FlagCallback) callback).onEnabledChanged(false);
            } else if (callback instanceof DataCallback) {
                ((DataCallback) callback).onOutputData(new Data.Builder()
                        .putBoolean("worker_out_is_success", false)
                        .build());
            }
        }
    }

    /**
     * Enqueues a SyncProductionWorker for each frame type whose stored version, parsed from the
     * account's ext JSON, is missing, zero or lower than the given one; a given version of 0
     * always forces that type. Example: stored avatar 5 and bubble 3 with arguments (5, 4) syncs
     * only the bubble type.
     */
    public void syncFrameVersions(long resourceVersion, long bubbleVersion, FlagCallback callback) {
        boolean result = false;
        AccountExt accountExt = JsonUtils.fromJson(DatabaseManager.getAccountDao().getAccount().getExt(), AccountExt.class);
        if (accountExt == null || accountExt.avatarFrameVersion < resourceVersion || accountExt.avatarFrameVersion == 0 || resourceVersion == 0) {
            // 本地版本缺失或较旧，需要同步资源
            result = true;
            Data data = new Data.Builder()
                    .putInt("worker_param_type", 2)
                    .build();
            // Named by type with KEEP, so overlapping calls queue one sync per type; both enqueues
            // share the same callback.
            enqueueWork(SyncProductionWorker.class, String.valueOf(2), data, ExistingWorkPolicy.KEEP, callback);
        }
        if (accountExt == null || accountExt.bubbleFrameVersion < bubbleVersion || accountExt.bubbleFrameVersion == 0 || bubbleVersion == 0) {
            // 本地版本缺失或较旧，需要同步资源
            result = true;
            Data data = new Data.Builder()
                    .putInt("worker_param_type", 1)
                    .build();
            enqueueWork(SyncProductionWorker.class, String.valueOf(1), data, ExistingWorkPolicy.KEEP, callback);
        }
        // The callback hears false here only when neither type needed a sync.
        if (!result && callback != null) {
            callback.onEnabledChanged(false);
        }
    }
}
