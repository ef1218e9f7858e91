/*
 * Downloads one emoji catalog as a WorkManager job. startWork reads the catalog id, icon and name
 * from input data and then fetches the catalog's resource list from the message API. The catalog
 * icon and each emoji are downloaded through Glide, MD5-checked, moved into the shared emoji
 * directory and saved through the media DAO. Every outcome completes the single resultFuture that
 * startWork returns, and the success result carries worker_out_is_success = true.
 */
package com.syralia.message.work

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.bumptech.glide.Glide
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.syralia.base.network.RequestBodyFactory
import com.syralia.base.network.ResultTransformers
import com.syralia.base.storage.SyraliaStorage
import com.syralia.base.util.ImageUtil
import com.syralia.base.util.StorageDirs
import com.syralia.comp.base.ui.FileUtils
import com.syralia.database.DatabaseManager
import com.syralia.database.bean.Emoji
import com.syralia.database.beanextra.EmojiExt
import com.syralia.lib.base.util.JsonUtils
import com.syralia.lib.base.util.Md5Util
import com.syralia.lib_agency.WorkerThreadPool
import com.syralia.message.bean.response.EmojiPackage
import com.syralia.message.repository.MessageApiHolder
import com.syralia.message.utils.MessageUtils
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 下载表情包资源
 */
class EmojiDownloadWorker(
    appContext: Context,
    params: WorkerParameters
) : ListenableWorker(appContext, params) {

    /**
     * Set from input data in startWork before loadEmojiPackages reads them; 0 means no id was
     * given.
     */
    private var catalogId: Long = 0L
    private var catalogIcon: String? = null
    private var catalogName: String? = null

    /**
     * Kept so onStopped can dispose the pending API request.
     */
    private var subscription: Disposable? = null

    /**
     * Returned by startWork and completed later from the async path; SettableFuture ignores any
     * second set.
     */
    private val resultFuture: SettableFuture<ListenableWorker.Result> = SettableFuture.create()

    private fun downloadFile(url: String?): File {
        if (url == null) throw IOException("emoji url 为空")
        // Blocks the calling thread until Glide has the file on disk and throws if it is not ready
        // within 10 minutes, which fails the work.
        return Glide.with(applicationContext).asFile().load(url).submit().get(10, TimeUnit.MINUTES)
    }

    @SuppressLint("CheckResult")
    private fun loadEmojiPackages() {
        // Anything thrown inside the success lambda, such as a missing URL or an MD5 mismatch, is
        // passed by RxJava to the error lambda and fails the work.
        subscription = MessageApiHolder.getApi().getEmojiPackageDetail(catalogId)
            .compose(ResultTransformers.transformResultSilent())
            .subscribeOn(Schedulers.from(WorkerThreadPool.DOWNLOAD_EXECUTOR))
            .subscribe({ optionalResource ->
                if (!optionalResource.isEmpty()) {
                    val resourceList = optionalResource.get()!!
                    val emojis = ArrayList<Emoji>()
                    // The icon is downloaded before any emoji, so a null icon fails the catalog
                    // before any emoji download starts.
                    val catalogPath = downloadFile(catalogIcon).absolutePath
                    for (resource in resourceList) {
                        val file = downloadFile(resource.url)
                        val emoji = buildEmoji(catalogId, catalogIcon, catalogName, catalogPath, file, resource)
                        emojis.add(emoji)
                    }
                    // Saving happens only after every emoji in the list has been built, so an
                    // error on any one of them means nothing is saved.
                    saveEmojis(catalogId, emojis)
                    val data = workDataOf("worker_out_is_success" to true)
                    // The statistics request is fire-and-forget; success is set without waiting
                    // for it.
                    sendCatalogStat(catalogId)
                    resultFuture.set(ListenableWorker.Result.success(data))
                } else {
                    resultFuture.set(ListenableWorker.Result.failure())
                }
            }, {
                resultFuture.set(ListenableWorker.Result.failure())
            })
    }

    private fun sendCatalogStat(catalogId: Long) {
        val json = """
            {
                "statis": [{
                    "id": $catalogId,
                    "type": 2,
                    "count": 1
                }]
            }
        """.trimMargin()
        MessageApiHolder.getApi().reportEmojiStatistics(RequestBodyFactory.jsonBody(json)).subscribe()
    }

    private fun buildEmoji(catalogId: Long,
                           catalogIcon: String?,
                           catalogName: String?,
                           catalogPath: String?,
                           file: File,
                           resource: EmojiPackage.Resource): Emoji {
        val emoji = Emoji()
        // The downloaded file must hash to the server's MD5, otherwise an IOException aborts the
        // whole catalog.
        val md5 = Md5Util.md5(file)
        if (md5 != resource.md5) {
            throw IOException("emoji md5 不正确")
        }
        val ext = ImageUtil.getExtensionForPath(file.absolutePath)
        // Files are named <md5>.<ext>, so identical emoji in different catalogs share one file;
        // the move is skipped when a file whose hash matches is already there.
        val privateFile = StorageDirs.resolvePrivateFile(SyraliaStorage.getUniversalEmojiDirectory(), "$md5.$ext")
        if (!MessageUtils.isFileMd5Matching(privateFile, md5)) {
            FileUtils.move(file, privateFile)
        }
        emoji.created = System.currentTimeMillis()
        emoji.contentType = FileUtils.mimeType(privateFile.absolutePath, "image/jpeg")
        emoji.type = 2
        emoji.catalogId = catalogId
        emoji.catalogName = catalogName
        emoji.md5 = resource.md5
        emoji.url = resource.url
        emoji.sort = resource.sequence
        emoji.emojiId = resource.id
        val size = ImageUtil.getImageSizeFromPath(privateFile.absolutePath)
        emoji.path = privateFile.absolutePath
        emoji.size = privateFile.length()
        // Files over 22 * 1024 = 22528 bytes are stored as a compressed thumbnail and smaller ones
        // as raw bytes: a 30000-byte file gets a thumbnail, while a 10000-byte one is stored
        // whole.
        emoji.image = if (privateFile.length() > 22 * 1024) {
            ImageUtil.compressFileToThumbnailBytes(privateFile)
        } else {
            FileUtils.readBytes(privateFile.absolutePath)
        }
        emoji.width = size[0]
        emoji.height = size[1]
        emoji.attachmentId = md5

        val emojiExt = EmojiExt()
        emojiExt.catalogIcon = catalogIcon
        emojiExt.catalogId = catalogId
        emojiExt.catalogName = catalogName
        emojiExt.catalogPath = catalogPath
        emoji.apply {
            extra = JsonUtils.toJson(emojiExt).toByteArray()
        }
        return emoji
    }

    private fun saveEmojis(catalogId: Long, emojiList: ArrayList<Emoji>?) {
        DatabaseManager.getMediaDao().replaceGroupEmojis(catalogId, emojiList)
    }

    override fun onStopped() {
        super.onStopped()
        subscription?.dispose()
    }

    override fun startWork(): ListenableFuture<ListenableWorker.Result> {
        // Expected input keys are id, icon and name; a missing id reads as 0 and fails at once
        // without a network call.
        catalogId = inputData.getLong("id", 0L)
        catalogIcon = inputData.getString("icon")
        catalogName = inputData.getString("name")
        if (catalogId == 0L) {
            resultFuture.set(ListenableWorker.Result.failure())
        } else {
            loadEmojiPackages()
        }
        return resultFuture
    }
}
