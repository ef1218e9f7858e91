/*
 * Downloads a skin archive, checks its MD5, unzips it and imports it into the skin loader,
 * reporting the outcome through a future that WorkManager waits on. startWork validates the input
 * and short-circuits when the archive is already on disk. Otherwise it runs downloadAndVerify on
 * the download executor through an Observable, and each later outcome ends in completeWithSuccess
 * or completeWithFailure, which echo the id and position back. Progress and result data share one
 * Data.Builder, so keys written during progress also appear in the final output.
 */
package com.syralia.mine.work

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.syralia.base.network.FileDownloader2
import com.syralia.base.storage.SyraliaStorage
import com.syralia.base.util.SkinLoader
import com.syralia.base.util.StorageDirs
import com.syralia.comp.base.ui.FileUtils
import com.syralia.database.DatabaseManager
import com.syralia.lib.base.util.LogUtils
import com.syralia.lib.base.util.Md5Util
import com.syralia.lib_agency.WorkerThreadPool
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

class DownloadSkinWorker(
        appContext: Context,
        workerParams: WorkerParameters
) : ListenableWorker(appContext, workerParams) {

    /**
     * Set by the input check or by one of the completion helpers. startWork returns it at once
     * while the download continues asynchronously.
     */
    private val future: SettableFuture<Result> = SettableFuture.create()

    private var dataBuilder = Data.Builder()

    /**
     * Held so that onStopped can dispose the download subscription when WorkManager stops the
     * work.
     */
    private var disposable: Disposable? = null

    override fun onStopped() {
        super.onStopped()

        disposable?.dispose()
    }

    override fun startWork(): ListenableFuture<Result> {
        val id = inputData.getLong("worker_param_id", -1)
        val url = inputData.getString("worker_param_url")
        val md5 = inputData.getString("worker_param_md5")
        val position = inputData.getInt("worker_param_position", 0)
        // A missing id (default -1), url or md5 fails at once without output data, so observers
        // get no id or position in this case.
        if (id == -1L || url.isNullOrEmpty() || md5.isNullOrEmpty()) {
            future.set(Result.failure())
            return future
        }

        // 判断文件是否已存在或者已经保存到数据库了
        val saveFile = StorageDirs.resolveFile(SyraliaStorage.getResponseDirectory(), id.toString())
        // An archive named after the id is already on disk. It is imported only if the extra store
        // has no record for this id; otherwise success is reported without re-importing or
        // checking the MD5.
        if (saveFile != null && saveFile.exists()) {
            val extra = DatabaseManager.getExtraStore().getSkin(id)
            if (extra == null) {
                // 导入到皮肤管理器
                if (SkinLoader.importSkin(saveFile, id)) {
                    completeWithSuccess(id, position)
                } else {
                    completeWithFailure(id, position)
                }

            } else {
                completeWithSuccess(id, position)
            }
            LogUtils.logDebug("skin_problem------本地已经有了,直接返回")
            return future
        }

        // Exceptions thrown by downloadAndVerify inside create are delivered to the error
        // consumer, which maps them to failure. Only one value is needed, so no onComplete is
        // emitted.
        disposable = Observable.create<File> { emitter ->
            emitter.onNext(downloadAndVerify(id, md5, url, position))
        }.subscribeOn(Schedulers.from(WorkerThreadPool.DOWNLOAD_EXECUTOR))
                .subscribe(Consumer { file ->

                    file?.apply {
                        if (SkinLoader.importSkin(this, id)) {
                            completeWithSuccess(id, position)
                        } else {
                            completeWithFailure(id, position)
                        }

                    } ?: completeWithFailure(id, position)
                }, Consumer { e ->
                    LogUtils.logInfo("下载皮肤出错：${e.message}")

                    completeWithFailure(id, position)
                })
        return future
    }

    /**
     * 下载文件并验证
     * [id] 查询资源的Id
     * [md5] 文件的md5
     * [url] 下载的URL
     */
    @Throws(IOException::class)
    private fun downloadAndVerify(id: Long, md5: String, url: String, position: Int): File {
        // 判断目标文件是否存在
        val saveFile = StorageDirs.resolveFile(SyraliaStorage.getResponseDirectory(), id.toString())
        // A leftover archive whose MD5 matches is unzipped without downloading. A mismatching one
        // falls through to a fresh download aimed at the same path.
        if (saveFile != null && saveFile.exists()) {

            if (Md5Util.md5(saveFile) == md5) {
                // 解压文件
                return unzipSkin(saveFile, id.toString())
            }
        }

        val fileDownloader = FileDownloader2(url, saveFile, object : FileDownloader2.DownloadListener2 {
            override fun onStart() {
            }

            override fun onFailure(e: IOException?) {
            }

            override fun onProgress(progress: Int) {

                // Throttles progress reports to multiples of 10: for example, 37 is dropped while
                // 40 is published together with the id and position.
                if (progress % 10 == 0) {
                    setProgressAsync(dataBuilder.putInt("worker_out_progress", progress)
                            .putLong("worker_param_id", id)
                            .putInt("worker_param_position", position)
                            .build())
                }
            }

            override fun onFinished(file: File?) {

            }

        })
        val downloadFile = fileDownloader.downloadSync("application/octet-stream")

        // A missing or empty result and an MD5 mismatch both throw IOException, which ends the run
        // as a failure through the error consumer.
        if (!downloadFile.exists() || downloadFile.length() == 0L) {
            throw IOException("文件不存在了")
        }

        if (md5 != Md5Util.md5(downloadFile)) {
            throw IOException("md5不一致")
        }

        // 解压文件
        return unzipSkin(downloadFile, id.toString())
    }

    private fun completeWithFailure(id: Long, position: Int) {
        dataBuilder.putInt("worker_param_position", position)
        dataBuilder.putLong("worker_param_id", id)
        dataBuilder.putBoolean("worker_out_is_success", false)
        future.set(Result.failure(dataBuilder.build()))
    }

    private fun completeWithSuccess(id: Long, position: Int) {
        dataBuilder.putInt("worker_param_position", position)
        dataBuilder.putLong("worker_param_id", id)
        dataBuilder.putBoolean("worker_out_is_success", true)
        future.set(Result.success(dataBuilder.build()))
    }

    @Throws(IOException::class)
    private fun unzipSkin(downloadFile: File, name: String): File {
        // Extracts into the private skin directory under a folder named by the id. The existence
        // of that folder is the only check that extraction worked.
        val unzipSkin = StorageDirs.resolvePrivateFile(SyraliaStorage.getSkinDirectory(), name)
        FileUtils.unzip(downloadFile.absolutePath, unzipSkin.absolutePath, true)
        if (!unzipSkin.exists()) {
            throw IOException("解压失败")
        }

        return unzipSkin
    }

}
