/*
 * Downloads every image of one emoji pack in the background and stores them as Emoji rows. doWork
 * reads the pack id, icon and name from the input data and fetches the pack's resource list. It
 * downloads the icon and then each resource through Glide, verifies and copies each file, and
 * replaces the pack's database entries in one call. It then posts event 2110, reports a download
 * statistic and returns success with a flag. Any exception thrown before saving leaves the
 * database untouched.
 */
package com.syralia.message.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.bumptech.glide.Glide
import com.syralia.base.bean.QueryResult
import com.syralia.base.network.RequestBodyFactory
import com.syralia.base.storage.SyraliaStorage
import com.syralia.base.util.ImageUtil
import com.syralia.base.util.StorageDirs
import com.syralia.comp.base.ui.FileUtils
import com.syralia.database.DatabaseManager
import com.syralia.database.bean.Emoji
import com.syralia.database.beanextra.EmojiExt
import com.syralia.lib.base.icon.EventBusHelper
import com.syralia.lib.base.util.JsonUtils
import com.syralia.lib.base.util.Md5Util
import com.syralia.message.bean.response.EmojiPackage
import com.syralia.message.repository.MessageApiHolder
import com.syralia.message.utils.MessageUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadEmojiWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    /**
     * Throws an IOException with an empty message, so doWork ends with an exception instead of
     * returning a result.
     */
    private fun throwIfInvalid(shouldThrow: Boolean) {
        if (shouldThrow) throw IOException("")
    }

    private fun downloadFile(url: String?): File {
        if (url == null) throw IOException("emoji url 为空")

        // Blocks the IO thread for up to ten minutes per file; the returned file is Glide's cached
        // copy, not a permanent location.
        return Glide.with(applicationContext)
                    .asFile()
                    .load(url)
                    .submit()
                    .get(10, TimeUnit.MINUTES)
    }

    private fun createEmoji(catalogId: Long, catalogIcon: String?, catalogName: String?, catalogPath: String, cacheFile: File, resource: EmojiPackage.Resource): Emoji {
        val emoji = Emoji()
        val originFileMd5 = Md5Util.md5(cacheFile)
        // A checksum mismatch aborts the whole pack, because the exception propagates out of
        // doWork.
        if (originFileMd5 != resource.md5) throw IOException("emoji md5 不正确")
        val extension = ImageUtil.getExtensionForPath(cacheFile.absolutePath)
        val file = StorageDirs.resolvePrivateFile(SyraliaStorage.getUniversalSkinDirectory(),"$originFileMd5.$extension")

        // Files are named by their MD5, so an identical image that is already present is not
        // copied again.
        if (!MessageUtils.isFileMd5Matching(file, originFileMd5)) {
            FileUtils.copyFile(cacheFile, file)
        }

        emoji.created = System.currentTimeMillis()
        emoji.contentType = FileUtils.getContentType(file.absolutePath, "image/jpeg")
        emoji.type = 2
        emoji.catalogId = catalogId
        emoji.catalogName = catalogName
        emoji.md5 = resource.md5
        emoji.url = resource.url
        emoji.sort = resource.sequence
        emoji.emojiId = resource.id

        val imageSize = ImageUtil.getImageSizeFromPath(file.absolutePath)
        emoji.path = file.absolutePath
        emoji.size = file.length()
        // Files over 22 * 1024 = 22528 bytes get a compressed thumbnail; smaller ones are stored
        // as their raw bytes.
        emoji.image = if (file.length() > 22 * 1024) ImageUtil.compressFileToThumbnailBytes(file) else FileUtils.readFileToBytes(file.absolutePath)
        emoji.width = imageSize[0]
        emoji.height = imageSize[1]
        emoji.attachmentId = originFileMd5

        // The catalog details are serialized to JSON and kept as bytes in extra.
        emoji.extra = JsonUtils.toJson(EmojiExt().apply {
            this.catalogIcon = catalogIcon
            this.catalogId = catalogId
            this.catalogName = catalogName
            this.catalogPath = catalogPath
        }).toByteArray()
        return emoji
    }

    private fun saveEmojiList(catalogId: Long, emojiList: ArrayList<Emoji>) {
        DatabaseManager.getEmojiDao().replaceGroupEmojis(catalogId, emojiList)
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val catalogId = inputData.getLong("id", 0L)
        val catalogIcon = inputData.getString("icon")
        val catalogName = inputData.getString("name")

        // 0 is the default when id is absent, so a missing or zero id fails the work.
        throwIfInvalid(catalogId == 0L)

        val response = fetchResources(catalogId)
        throwIfInvalid(response == null || response.data == null)

        val emojiList = arrayListOf<Emoji>()
        // The icon is downloaded first, and its cached path is stored on every emoji as
        // catalogPath.
        val catalogPath = downloadFile(catalogIcon).absolutePath
        // Resources are downloaded one after another; emojis are only collected here and are
        // written together later.
        response!!.data?.map { resource ->
            downloadFile(resource.url).let {
                emojiList.add(createEmoji(catalogId, catalogIcon, catalogName, catalogPath, it, resource))
            }


        }

        saveEmojiList(catalogId, emojiList)
        EventBusHelper.postEvent(2110)

        // Only the success path sets this flag.
        val outputData = Data.Builder().put("worker_out_is_success", true).build()

        reportDownloadStat(catalogId)
        Result.success(outputData)
    }

    private suspend fun fetchResources(catalogId: Long): QueryResult<List<EmojiPackage.Resource>>? = MessageApiHolder.getCoroutineApi().fetchEmojiPackageDetail(catalogId)


    private suspend fun reportDownloadStat(catalogId: Long) {
        val content = """
            {
                "statis": [{
                    "id": $catalogId,
                    "type": 2,
                    "count": 1
                }]
            }
        """.trimMargin()
        MessageApiHolder.getCoroutineApi().reportEmojiStatisticsAsync(RequestBodyFactory.jsonBody(content))
    }


}
