/*
 * Resolves the app's storage directories as File objects and runs cache cleanup over them. Every
 * path getter passes the context from BaseApplication to StorageHelper, except the root, which is
 * built straight from the external storage directory. The only shared state is the user segment
 * set through setSpecificUser; each specific-user getter puts it at the start of its path, so it
 * must be set before those getters or any cleanup method run. clearAllCache builds a
 * source-to-target map of cache directories on the io scheduler and hands it to
 * StorageHelper.migrateDirectories. clearCache and deleteCacheFiles pass the set from
 * getAllCacheDirectories to StorageHelper.clearDirectories or deleteDirectories.
 */
package com.syralia.base.storage

import android.os.Environment
import com.syralia.base.BaseApplication
import com.syralia.base.util.StorageDirs
import com.syralia.lib.base.icon.StorageHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FilenameFilter

/**
 * 存储目录管理
 */
class SyraliaStorage private constructor() {

    companion object {

        private const val SUB_DIRECTORY_UNIVERSAL = "Universal"

        /**
         * 根目录
         */
        @JvmStatic
        fun getRootDirectory() = File(Environment.getExternalStorageDirectory().absolutePath, "Syralia")

        /**
         * 生产目录
         */
        @JvmStatic
        fun getProductionDirectory() = StorageHelper.getDirectory(BaseApplication.getContext(), "Production")

        /**
         * 生产目录 非特定用户
         */
        @JvmStatic
        fun getUniversalProductionDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "Universal/Production")

        /**
         * 作品发表存储目录-压缩数据
         */
        @JvmStatic
        fun getPublishCompressDirectory() = StorageHelper.getDirectory(BaseApplication.getContext(), "Publish/Compress")

        /**
         * 作品发表存储目录-缩略图
         */
        @JvmStatic
        fun getPublishThumbnailDirectory() = StorageHelper.getDirectory(BaseApplication.getContext(), "Publish/Thumbnail")

        /**
         * 二维码生成存储目录
         */
        @JvmStatic
        fun getQrCodeDirectory() = StorageHelper.getDirectory(BaseApplication.getContext(), "QRCode")

        /**
         * 网络请求响应缓存目录
         */
        @JvmStatic
        fun getResponseDirectory() = StorageHelper.getDirectory(BaseApplication.getContext(), "Response")

        /**
         * 换肤下载到的目录
         */
        @JvmStatic
        fun getSkinDirectory() = StorageHelper.getDirectory(BaseApplication.getContext(), "Skin")

        /**
         * 换肤目录 非特定用户
         */
        @JvmStatic
        fun getUniversalSkinDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "Universal/Skin")

        /**
         * 启动页目录 非特定用户
         */
        @JvmStatic
        fun getUniversalSplashDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "Universal/Splash")

        /**
         * 网页存储目录
         */
        @JvmStatic
        fun getWebViewDirectory() = StorageHelper.getDirectory(BaseApplication.getContext(), "WebView")

        /**
         * Being lateinit, reading this before setSpecificUser has run throws
         * UninitializedPropertyAccessException. The specific-user getters read it, and so do
         * getAllCacheDirectories and ClearCacheOnSubscribe through them.
         */
        private lateinit var SUB_DIRECTORY_SPECIFIC_USER: String // 当前用户
        // =========================================== 缓存目录模型 ===========================================

        /**
         * 设置指向特定用户
         */
        @JvmStatic
        fun setSpecificUser(specificUser: String) {
            // Each call replaces the previous value with no checks, so later calls to the
            // specific-user getters return paths under the new segment; File objects built earlier
            // keep the old path.
            SUB_DIRECTORY_SPECIFIC_USER = specificUser
        }

        /**
         * 清除所有缓存
         */
        @JvmStatic
        fun clearAllCache(listener: StorageHelper.CleanListener) {
            // When the root is missing, the listener completes at once on the caller's thread.
            // Otherwise the work starts on an io scheduler thread, and there is no observeOn, so
            // listener callbacks do not come back on the caller's thread.
            if (!getRootDirectory().exists()) return listener.onComplete()
            // Nothing is emitted here. Subscribing only starts ClearCacheOnSubscribe, which
            // reports progress and completion through the listener; an error goes to its onError.
            Observable.create(ClearCacheOnSubscribe(listener))
                    .subscribeOn(Schedulers.io())
                    .subscribe({ }, { listener.onError() })
        }

        /**
         * Never emits items, which is why the type parameter is Void; it only builds the directory
         * map and passes the listener through to StorageHelper.
         */
        private class ClearCacheOnSubscribe(private val listener: StorageHelper.CleanListener) : ObservableOnSubscribe<Void> {
            /**
             * linkedMapOf keeps insertion order, so migrateDirectories sees the entries in the
             * order written. Sub-paths such as cache_emo/1, cache_pub/comp and
             * cache_production/md5/ come before their parents cache_emo, cache_pub and
             * cache_production. Entries paired with null have no target directory.
             * getUniversalEmojiDirectory is the target for both msgEmojiDir and cache_emo/1.
             */
            override fun subscribe(e: ObservableEmitter<Void>) {
                // 缓存目录与其对应的目标目录
                val fileMap = linkedMapOf(
                        File(getRootDirectory(), "download") to getSpecificUserWordAnimDirectory(),
                        StorageDirs.externalDirFile(StorageDirs.msgCompressDir) to getSpecificUserCompressDirectory(),
                        StorageDirs.externalDirFile(StorageDirs.msgImageDir) to getSpecificUserImageDirectory(),
                        StorageDirs.externalDirFile(StorageDirs.msgEmojiDir) to getUniversalEmojiDirectory(),
                        StorageDirs.externalDirFile(StorageDirs.msgAudioDir) to getSpecificUserAudioDirectory(),
                        StorageDirs.externalDirFile(StorageDirs.msgVideoDir) to getSpecificUserVideoDirectory(),
                        StorageDirs.externalDirFile(StorageDirs.receiveFileDir) to getSpecificUserFileDirectory(),
                        StorageDirs.aacCacheDir() to getRingtoneDirectory(),
                        StorageHelper.getTypedDirectory(BaseApplication.getContext(), "", "cache_splash") to null,
                        StorageHelper.getTypedDirectory(BaseApplication.getContext(), "", "cache_download") to null,
                        StorageHelper.getTypedDirectory(BaseApplication.getContext(), "", "cache_pub/comp") to null,
                        StorageHelper.getTypedDirectory(BaseApplication.getContext(), "", "cache_pub/thumb") to null,
                        StorageHelper.getTypedDirectory(BaseApplication.getContext(), "", "cache_callshow") to null,
                        StorageHelper.getTypedDirectory(BaseApplication.getContext(), "", "cache_ava") to getAvatarDirectory(),
                        StorageHelper.getTypedDirectory(BaseApplication.getContext(), "", "cache_emo/1") to getUniversalEmojiDirectory(),
                        StorageHelper.getTypedDirectory(BaseApplication.getContext(), "", "cache_emo/2") to getGifDirectory(),
                        StorageHelper.getTypedDirectory(BaseApplication.getContext(), "", "cache_emo/3") to getUniversalCollectionDirectory(),
                        StorageHelper.getTypedDirectory(BaseApplication.getContext(), "", "cache_thumbnail") to getThumbnailDirectory(),
                        StorageHelper.getTypedDirectory(BaseApplication.getContext(), "", "cache_production/md5/") to getUniversalProductionDirectory(),
                        StorageHelper.getTypedDirectory(BaseApplication.getContext(), "", "cache_emo") to null,
                        StorageHelper.getTypedDirectory(BaseApplication.getContext(), "", "cache_pub") to null,
                        StorageHelper.getTypedDirectory(BaseApplication.getContext(), "", "cache_production") to null
                )
                // 根目录视频缓存
                StorageHelper.getDirectory(BaseApplication.getContext(), "").listFiles(Mp4Filter)
                        .forEach {
                            // Each file whose name ends in .mp4, listed directly in the directory
                            // that StorageHelper.getDirectory returns for an empty name, gets the
                            // current user's video directory as its target. These entries go in
                            // after the fixed ones. If a key is already in the map, its value is
                            // replaced but it keeps its original position.
                            fileMap[it] = getSpecificUserVideoDirectory()
                        }
                // 最后清除根目录
                fileMap[getRootDirectory()] = null
                // The root is put in after everything else, so a new key lands last in iteration
                // order and is reached after the directories listed above; the listener gets its
                // progress and completion from this call.
                StorageHelper.migrateDirectories(fileMap, listener)
            }

            /**
             * A stateless singleton, so one instance serves every listing. It checks only the name
             * and ignores the parent directory, which means a subdirectory whose name ends in .mp4
             * also matches.
             */
            private object Mp4Filter : FilenameFilter {
                override fun accept(dir: File, name: String): Boolean {
                    // The suffix check is case-sensitive: "clip.mp4" is accepted, while "clip.MP4"
                    // and "clip.mp4.tmp" are rejected.
                    return name.endsWith(".mp4")
                }
            }
        }

        /**
         * 清除缓存
         */
        @JvmStatic
        fun clearCache(listener: StorageHelper.CleanListener) {
            // Builds a fresh set on every call. The set includes specific-user directories, so
            // setSpecificUser must have run first. This method switches no threads itself.
            val fileSet = getAllCacheDirectories()
            // The listener is handed straight to StorageHelper, which decides when it is called.
            StorageHelper.clearDirectories(fileSet, listener)
        }

        /**
         * 删除所有缓存文件
         */
        @JvmStatic
        fun deleteCacheFiles() {
            // Uses the same set as clearCache, so the same setSpecificUser precondition applies.
            val fileSet = getAllCacheDirectories()
            // No listener is taken and nothing is returned, so callers get no progress or
            // completion signal from this path.
            StorageHelper.deleteDirectories(fileSet)
        }

        /**
         * 系统下载目录
         */
        @JvmStatic
        fun getSystemDownloadsDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), Environment.DIRECTORY_DOWNLOADS, "")


        /**
         * 文章视频存放目录
         */
        @JvmStatic
        fun getArticleVideoDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "Universal/Article/Video")


        /**
         * 头像目录
         */
        @JvmStatic
        fun getAvatarDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "Universal/Avatar")

        /**
         * Returns a new mutable set on every call, so a caller that changes it does not affect
         * later calls. Of the Universal paths, only the log, article video and call-show video
         * directories are included; the universal avatar, emoji, gif, collection, skin, splash,
         * production, thumbnail and ringtone directories are not.
         */
        private fun getAllCacheDirectories(): MutableSet<File> {
            // mutableSetOf gives a LinkedHashSet, so iteration follows this listing and equal File
            // paths collapse into one entry. File.equals compares abstract paths, so two getters
            // that resolve to the same path count once.
            val fileSet = mutableSetOf(
                    getRootDirectory(),
                    getSystemDownloadsDirectory(),
                    getSpecificUserCompressDirectory(),
                    getSpecificUserImageDirectory(),
                    getSpecificUserAudioDirectory(),
                    getSpecificUserVideoDirectory(),
                    getSpecificUserFileDirectory(),
                    getArticleVideoDirectory(),
                    getCallShowVideoDirectory(),
                    getPublishCompressDirectory(),
                    getPublishThumbnailDirectory(),
                    getResponseDirectory(),
                    getWebViewDirectory(),
                    getDownloadDirectory(),
                    getAudioDirectory(),
                    getCollectionDirectory(),
                    getLocationDirectory(),
                    getEmojiDirectory(),
                    getCompressDirectory(),
                    getQrCodeDirectory(),
                    getProductionDirectory(),
                    getUniversalLogDirectory(),
                    getLogDirectory()
            )
            return fileSet
        }

        /**
         * 铃声目录
         */
        @JvmStatic
        fun getRingtoneDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "Universal/CallShow/Ringtone")


        /**
         * 来电秀视频存放目录
         */
        @JvmStatic
        fun getCallShowVideoDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "Universal/CallShow/Video")


        /**
         * 下载到的各种文件要存放的目录
         */
        @JvmStatic
        fun getDownloadDirectory() = StorageHelper.getDirectory(BaseApplication.getContext(), "Download")

        /**
         * 日志目录
         */
        @JvmStatic
        fun getLogDirectory() = StorageHelper.getDirectory(BaseApplication.getContext(), "Log")

        /**
         * 日志目录 非特定用户
         */
        @JvmStatic
        fun getUniversalLogDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "Universal/Log")

        // =========================================== 消息目录模型 ===========================================

        /**
         * 音频消息存储目录-缓存
         */
        @JvmStatic
        fun getAudioDirectory() = StorageHelper.getDirectory(BaseApplication.getContext(), "Message/Audio")


        /**
         * 特定用户音频消息存储目录-缓存
         */
        @JvmStatic
        fun getSpecificUserAudioDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "${SUB_DIRECTORY_SPECIFIC_USER}/Message/Audio")

        /**
         * 收藏消息存储目录
         */
        @JvmStatic
        fun getCollectionDirectory() = StorageHelper.getDirectory(BaseApplication.getContext(), "Message/Collection")

        /**
         * 收藏目录 非特定用户
         */
        @JvmStatic
        fun getUniversalCollectionDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "Universal/Message/Collection")

        /**
         * 消息-压缩数据-缓存
         */
        @JvmStatic
        fun getCompressDirectory() = StorageHelper.getDirectory(BaseApplication.getContext(), "Message/Compress")

        /**
         * 特定用户消息压缩数据-缓存目录
         */
        @JvmStatic
        fun getSpecificUserCompressDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "${SUB_DIRECTORY_SPECIFIC_USER}/Message/Compress")

        /**
         * 表情存储目录
         */
        @JvmStatic
        fun getEmojiDirectory() = StorageHelper.getDirectory(BaseApplication.getContext(), "Message/Emoji")


        /**
         * 表情存储目录 非特定用户
         */
        @JvmStatic
        fun getUniversalEmojiDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "Universal/Message/Emoji")

        /**
         * 特定用户文件消息存储目录-缓存
         */
        @JvmStatic
        fun getSpecificUserFileDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "${SUB_DIRECTORY_SPECIFIC_USER}/Message/File")


        /**
         * gif格式图片存放目录
         */
        @JvmStatic
        fun getGifDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "Universal/Message/Gif")


        /**
         * 特定用户图片消息存储目录-缓存
         */
        @JvmStatic
        fun getSpecificUserImageDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "${SUB_DIRECTORY_SPECIFIC_USER}/Message/Image")


        /**
         * 位置消息存储目录-缓存
         */
        @JvmStatic
        fun getLocationDirectory() = StorageHelper.getDirectory(BaseApplication.getContext(), "Message/Location")

        /**
         * 缩略图目录 非特定用户
         */
        @JvmStatic
        fun getThumbnailDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "Universal/Message/Thumbnail")


        /**
         * 特定用户视频消息存储、观看目录
         */
        @JvmStatic
        fun getSpecificUserVideoDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "${SUB_DIRECTORY_SPECIFIC_USER}/Message/Video")


        /**
         * 特定用户文字动画目录
         */
        @JvmStatic
        fun getSpecificUserWordAnimDirectory(): File = StorageHelper.getTypedDirectory(BaseApplication.getContext(), null, "${SUB_DIRECTORY_SPECIFIC_USER}/Message/WordAnim")
    }
}
