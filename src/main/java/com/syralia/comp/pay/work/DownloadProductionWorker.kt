/*
 * Runs as a WorkManager job that fetches and unpacks one production archive, identified by the id,
 * type, URL and MD5 in its input data. startWork rejects missing input with an immediate failure.
 * Otherwise downloadProductionFile runs on the download executor, either reusing a cached archive
 * whose hash matches or downloading and verifying a new one, and unzipProductionFile extracts it
 * into a directory named by the hash. On success the extracted path and size are written to the
 * group store's Production record and returned as output data. Any exception becomes
 * Result.failure, and onStopped disposes the subscription.
 */
package com.syralia.comp.pay.work

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.syralia.base.network.FileDownloader2
import com.syralia.base.storage.SyraliaStorage
import com.syralia.base.util.StorageDirs
import com.syralia.comp.base.ui.FileUtils
import com.syralia.database.DatabaseManager
import com.syralia.database.bean.Production
import com.syralia.lib.base.util.LogUtils
import com.syralia.lib.base.util.Md5Util
import com.syralia.lib_agency.WorkerThreadPool
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

class DownloadProductionWorker(appContext: Context, workerParams: WorkerParameters) :
        ListenableWorker(appContext, workerParams) {

    /**
     * Returned to WorkManager at once and completed later from the Rx callbacks.
     */
    private var future: SettableFuture<Result> = SettableFuture.create<Result>()
    private var outputBuilder: Data.Builder = Data.Builder()
    private var disposable: Disposable? = null

    override fun startWork(): ListenableFuture<Result> {

        val id = inputData.getLong("worker_param_id", -1)
        val type = inputData.getInt("worker_param_type", -1)
        val url = inputData.getString("worker_param_url")
        val md5 = inputData.getString("worker_param_md5")

        // -1 and null are the defaults used above, so any absent key fails the work without
        // touching the network.
        if (id == -1.toLong() || type == -1 || url.isNullOrEmpty() || md5.isNullOrEmpty()) {

            future.set(Result.failure())

        } else {

            // An IOException thrown while downloading is caught by Observable.create and delivered
            // to the error consumer below.
            disposable = Observable.create(ObservableOnSubscribe<String> { emitter ->

                emitter.onNext(downloadProductionFile(md5, url))

            }).subscribeOn(Schedulers.from(WorkerThreadPool.DOWNLOAD_EXECUTOR))
                    .subscribe(Consumer { path ->
                        // 保存下载文件路径信息
                        val size = FileUtils.getFileSize(File(path), null)

                        // With no observeOn, this runs on the download executor thread; an
                        // existing record for the same id and type is updated, otherwise a new one
                        // is created.
                        val dbProduction = DatabaseManager.getGroupStore().findProduction(id, type)
                                ?: Production()

                        // 更新下载地址
                        dbProduction.path = path
                        dbProduction.setSize(size)
                        dbProduction.fileUrl = url
                        dbProduction.fileMd5 = md5
                        dbProduction.type = type
                        dbProduction.productionId = id

                        DatabaseManager.getGroupStore().saveProduction(dbProduction)

                        // 发送参数
                        outputBuilder.putString("worker_out_data", path)
                        outputBuilder.putBoolean("worker_out_is_success", true)
                        // The output carries the extracted directory path under worker_out_data,
                        // plus a success flag.
                        future.set(Result.success(outputBuilder.build()))
                    }, Consumer{ throwable ->
                        LogUtils.logInfo("下载商品文件出错：" + throwable.message)
                        future.set(Result.failure())
                    })

        }

        return future
    }

    override fun onStopped() {
        super.onStopped()
        // Ends the subscription when WorkManager stops the work, so a later result is not passed
        // to the consumers.
        disposable?.dispose()
    }

    @Throws(IOException::class)
    private fun downloadProductionFile(md5: String, url: String): String {
        // The archive is cached under the root directory with the expected MD5 as its name, so a
        // file whose hash matches skips the download.
        val destFile = StorageDirs.resolveFile(SyraliaStorage.getRootDirectory(), md5)
        // 判断md5是否正确
        if (destFile != null && destFile.exists() && Md5Util.md5(destFile) == md5) {
            return unzipProductionFile(destFile, md5)
        }

        val downloader = FileDownloader2(url, destFile, null)
        var file = downloader.downloadSync("application/octet-stream")
        // A missing or zero-length download counts as failure before any hashing.
        if (!file.exists() || file.length() == 0.toLong()) {
            throw IOException("文件不存在了")
        }
        val md = Md5Util.md5(file)
        // The literal "unknown" means no hash was supplied: instead of being checked, the file is
        // renamed to its computed hash when possible.
        if ("unknown" == md5) {
            val renamed = StorageDirs.resolveFile(SyraliaStorage.getRootDirectory(), md)
            if (renamed != null && file.renameTo(renamed)) {
                file = renamed
            }
        } else if (md5 != md) {
            throw IOException("md5不一致")
        }
        // Uses the computed hash, which equals md5 unless md5 was "unknown".
        return unzipProductionFile(file, md)
    }

    @Throws(IOException::class)
    private fun unzipProductionFile(srcFile: File, md5: String): String {
        // The extraction target is a private directory named after the hash, and its path is what
        // the worker reports.
        val destFile = StorageDirs.resolvePrivateFile(SyraliaStorage.getUniversalProductionDirectory(), md5)
        FileUtils.unzip(srcFile.absolutePath, destFile.absolutePath, true)
        // The existence of the directory is the only success check after unzipping.
        if (!destFile.exists()) {
            throw IOException("解压失败")
        }
        return destFile.absolutePath
    }

}
