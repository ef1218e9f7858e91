/*
 * Runs the app's video and audio edits: pulling audio out of a clip, replacing or mixing audio,
 * volume, rotation, speed, cutting, joining clips, stickers, watermarks, metadata, frame
 * extraction and transcoding, with each output placed in a sub-folder of one working directory.
 * Most operations follow the same steps: turn the path into a File, check it with checkFileExists,
 * build an output file named by timestamp or MD5, then call FfmpegProcessor directly, pass a task
 * to runOnSubThread, or enqueue a task on the TaskQueue singleton. Results reach onSuccess as an
 * output path, and failures reach the error callback through processError as a negative processor
 * code or a 900xx code. convertingKeys is state that all callers share and that convertVideo uses
 * to reject repeated pooled requests. cutVideo, cutAudio, concatVideos and deleteAudioTrack pass
 * their folder on without calling createDir here, so createWorkDirs matters for them.
 */
package com.syralia.media.core.manager

import android.content.Context
import android.util.Log
import com.syralia.ext.runOnMainThread
import com.syralia.ext.runOnSubThread
import com.syralia.ext.toFloat
import com.syralia.ffmpeg.FfmpegProcessor
import com.syralia.ffmpeg.PasterRenderer
import com.syralia.ffmpeg.TaskQueue
import com.syralia.ffmpeg.VideoChecker
import com.syralia.ffmpeg.VideoConvertTask
import com.syralia.ffmpeg.VideoEffectTask
import com.syralia.ffmpeg.VideoMetadata
import com.syralia.ffmpeg.VideoSpeedChanger
import com.syralia.ffmpeg.WatermarkTask
import com.syralia.ffmpeg.model.UserLayerUiParam
import com.syralia.ffmpeg.paster.GifPaster
import com.syralia.ffmpeg.paster.PngPaster
import com.syralia.ffmpeg.paster.SvgaPasterLayer
import com.syralia.ffmpeg.util.MediaInfoCache
import com.syralia.helper.ExecTimeHelper
import com.syralia.helper.VideoInfoHelper
import com.syralia.media.core.AppContextHolder
import com.syralia.media.core.bean.MediaMeta
import com.syralia.media.core.bean.SitckerInfo
import com.syralia.media.core.camera.CameraView
import com.syralia.utils.FileUtils
import com.syralia.utils.Md5Util
import java.io.File

/**
 * Being a Kotlin object, there is one instance, so convertingKeys and the folder paths are shared
 * by every caller and thread.
 */
object VideoEditorManager {

    /**
     * Appended both to FileManager.filesRootDir to form workDir and to FileManager.rootCacheDir in
     * clearCache; the trailing slash lets names be joined by plain concatenation.
     */
    private const val videoEditorDirName = "videoEditor/"

    /**
     * Each sub-folder name ends in a slash so "$workDir$name" forms a folder path without a
     * separator; e.g. workDir plus "Cuts/" gives .../videoEditor/Cuts/.
     */
    private const val framesDirName = "Frames/"
    private const val cutsDirName = "Cuts/"
    private const val concatDirName = "Concat/"
    private const val stickerDirName = "sticker/"
    private const val svgDirName = "Svg/"
    private const val speedDirName = "Speed/"
    private const val covertDirName = "Covert/"
    private const val videoDirName = "video/"

    /**
     * Evaluated once, when the object is first initialised, so every method builds its paths from
     * the same root.
     */
    private val workDir = FileManager.filesRootDir + videoEditorDirName

    /**
     * Holds MD5 hashes of input absolute paths that convertVideo has queued with
     * addToConvertingPool; the same hash is handed to ConvertVideoListener, and a hash already
     * present makes a new pooled request fail with 90007.
     */
    internal val convertingKeys = arrayListOf<String>()

    /**
     * Lists every folder createWorkDirs makes under workDir; a new sub-folder constant has to be
     * added here to be created up front.
     */
    private val subDirNames = arrayOf(
        framesDirName,
        cutsDirName,
        concatDirName,
        stickerDirName,
        svgDirName,
        speedDirName,
        covertDirName,
        videoDirName,
    )

    /**
     * 创建需要的目录，尽量放在子线程调用
     */
    fun createWorkDirs() {
        // The root is created before the loop so each sub-folder has its parent in place.
        FileUtils.createDir(workDir)
        subDirNames.forEach { name ->
            FileUtils.createDir("$workDir$name")
        }
    }

    /**
     * 将视频中的音频抽取出来，输出为1个音频
     */
    fun extractTracks(
        context: Context,
        pathOne: String?,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        val fileOne = File(pathOne.orEmpty())
        if (!checkFileExists(fileOne, error)) return

        val dir = "$workDir$videoDirName"
        FileUtils.createDir(dir)

        // The millisecond timestamp keeps successive extractions from overwriting each other's
        // output.
        val name = "extractTracks_${System.currentTimeMillis()}.aac"
        val cacheAudioFile = File(dir, name)
        runOnSubThread {
            // A negative return counts as failure. onSuccess is invoked inside the runOnSubThread
            // block, while errors go through processError's runOnMainThread, so the two callbacks
            // may arrive on different threads.
            val errorCode = FfmpegProcessor(context).extractAudio(fileOne, cacheAudioFile)
            if (errorCode < 0) {
                processError(errorCode, "抽取音频", error)
            } else {
                onSuccess(cacheAudioFile.absolutePath)
            }
        }
    }

    fun readMediaMeta(path: String?, error: ((Int) -> Unit)? = null): MediaMeta? {
        val file = File(path.orEmpty())
        if (!checkFileExists(file, error)) return null
        try {
            val processor = VideoMetadata()
            processor.loadTagsFromMediaFile(file)
            return MediaMeta(null, processor.location, processor.copyright, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The folder comes from the MD5 of the path string, so the same string always maps to the same
     * folder: path p gives workDir + "Frames/" + md5(p) + "/". The second getVideoFrame overload
     * appends its time range before hashing.
     */
    fun getFramesDir(path: String?): String {
        val md5 = Md5Util.md5(path.orEmpty())
        return "${workDir}$framesDirName$md5/"
    }

    /**
     * 读取元数据作者专属
     */
    fun readMetadata(path: String?, error: ((Int) -> Unit)? = null): MediaMeta? {
        val file = File(path.orEmpty())
        if (!checkFileExists(file, error)) return null
        try {
            val processor = VideoMetadata()
            processor.loadTagsFromFile(file)
            // A missing album, or the literal text null in any letter case, means no author data,
            // so null is returned without calling error.
            if (processor.album == null || processor.album.equals("null", true)) {
                return null;
            }
            // The album, encoder and creation-time tags carry authorName, authorId and tag, the
            // same MediaMeta fields that adjustVolume passes to setVolume.
            return MediaMeta(
                authorName = processor.album,
                authorId = processor.encoder,
                tag = processor.creationTime
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取指定分辨率视频帧集合，此处有缓存机制
     */
    fun getVideoFrame(
        videoPath: String?,
        width: Int,
        height: Int,
        durationMs: Long,
        enableCache: Boolean = true,
        error: ((Int) -> Unit)? = null,
        onSuccess: (List<String>) -> Unit,
    ) {
        val videoFile = File(videoPath.orEmpty())
        if (!checkFileExists(videoFile, error)) return

        // The folder depends only on the path; width and height don't change it, so frames cached
        // by an earlier call are returned whatever size is asked for now.
        val cacheFramesDir = getFramesDir(videoPath)

        // A cache hit needs isFramesCached to find exactly its default of 10 entries and
        // listFilePaths to return at least one file; otherwise frames are produced again into the
        // same folder.
        if (enableCache && isFramesCached(cacheFramesDir)) {
            val list = listFilePaths(cacheFramesDir)
            if (list.isNotEmpty()) {
                onSuccess(list)
                return
            }
        }

        // Output goes into the cache folder, so a later call with enableCache can reuse it.
        val task = GetVideoFrameTask(
            outputDir = cacheFramesDir,
            outWidth = width,
            outHeight = height,
            sourceFile = videoFile,
            onError = error,
            onSuccess = onSuccess,
        )
        runOnSubThread(task)
    }

    /**
     * 获取视频帧集合，此处有缓存机制
     */
    fun getVideoFrame(
        videoPath: String?,
        numFrames: Int,
        startTime: Long = -1,
        endTime: Long = -1,
        enableCache: ((List<String>) -> Unit)? = null,
        cacheFinish: ((Int) -> Unit)? = null,
        error: ((Int) -> Unit)? = null,
        onSuccess: (Boolean, String, List<String>) -> Unit,
    ) {
        val videoFile = File(videoPath.orEmpty())
        if (!checkFileExists(videoFile, error)) return

        // 起始时间小于0时从0开始
        val rangeStart = if (startTime < 0) 0L else startTime
        // The range is added to the hashed string only when endTime is positive: start -1 and end
        // 5000 give path + "05000", while end -1 hashes the bare path, which is the same folder
        // the first overload uses.
        val cachemd5 = if (endTime > 0) "$rangeStart$endTime" else ""
        val cacheFramesDir = getFramesDir(videoPath + cachemd5)

        // Here enableCache is a callback, not a flag. On a hit, cacheFinish first gets the count,
        // then enableCache gets the sorted paths, and onSuccess is not called.
        if (enableCache != null && isFramesCached(cacheFramesDir)) {
            val list = listFilePaths(cacheFramesDir)
            if (list.isNotEmpty()) {
                cacheFinish?.invoke(list.size)
                enableCache(list)
                return
            }
        }

        // The task gets the clamped rangeStart as startTime, while endTime is passed as given,
        // including negative values.
        val task = GetVideoFrameExtractTask(
            outHeight = numFrames,
            outputDir = cacheFramesDir,
            sourceFile = videoFile,
            onError = error,
            onFrameCount = cacheFinish,
            onSuccess = onSuccess,
            startTime = rangeStart,
            endTimeMs = endTime,
        )
        runOnSubThread(task)
    }

    /**
     * 检测视频是否可读，是否有视频轨道
     */
    fun isVideoReadable(videoPath: String?): Boolean {
        val videoFile = File(videoPath.orEmpty())
        if (!videoFile.exists()) return false
        // Any exception while reading media info counts as unreadable and is printed.
        return try {
            val videoInfo = MediaInfoCache.getInstance().readVideoInfoFromFile(videoFile)
            videoInfo.hasVideo
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Whether the file has an audio track (the camera's background clip); a file that can't be read has none.
     */
    fun hasAudioTrack(path: String?): Boolean {
        val file = File(path.orEmpty())
        if (!file.exists()) return false
        return try {
            MediaInfoCache.getInstance().readVideoInfoFromFile(file).hasAudio
        } catch (e: Exception) {
            // Unlike in isVideoReadable, the exception here is swallowed without printing.
            false
        }
    }

    /**
     * 检测视频转码帧是否已存在，指定存放帧数量
     */
    fun isFramesCached(cacheFramesDir: String?, numFrames: Int = 10): Boolean {
        // The argument is the folder getFramesDir built, the one the frames are written to.
        val dir = File(cacheFramesDir.orEmpty())
        // A count of zero or less, or a path that doesn't exist, never counts as cached.
        if (numFrames <= 0 || !dir.exists()) return false
        // A plain file passes only when exactly one frame is expected.
        if (dir.isFile && numFrames == 1) return true

        val fileList = dir.listFiles()
        // Requires an exact match: with the default of 10, a folder holding 9 or 11 entries gives
        // false. listFiles counts sub-folders too.
        if (fileList != null && fileList.size == numFrames) return true
        return false
    }

    /**
     * 获取指定路径的文件路径集合
     */
    fun listFilePaths(outputDir: String): List<String> {
        // Keeps only regular files; a missing folder gives an empty list.
        return mutableListOf<String>().apply {
            File(outputDir).listFiles()?.forEach {
                if (it?.isFile == true) {
                    add(it.absolutePath)
                }
            }
            // Sorts by full path string, so frame names must sort lexically in frame order; e.g.
            // frame10 sorts before frame2.
            sort()
        }
    }

    /**
     * 检测视频转码是否可用
     */
    fun isTranscodeSupported(videoPath: String?): Boolean {
        // Checks in order for null, for existence, then VideoChecker.hasVideoSize; the first check
        // that fails gives false.
        videoPath ?: return false
        val videoFile = File(videoPath)
        if (!videoFile.exists()) return false
        return VideoChecker.getInstance().hasVideoSize(videoPath)
    }

    /**
     * The shared precondition for most operations: it reports 90001 with the path and returns
     * false, and the callers then return at once. The error callback runs later through
     * runOnMainThread.
     */
    fun checkFileExists(file: File?, error: ((Int) -> Unit)?): Boolean {
        if (file == null || !file.exists()) {
            processError(90001, "文件不存在：${file?.absolutePath}", error)
            return false
        }
        return true
    }

    private fun checkPathExists(path: String?, error: ((Int) -> Unit)?): Boolean {
        return checkFileExists(File(path.orEmpty()), error)
    }

    /**
     * Deletes only when enableDeleteSource is true. It is internal so other classes in the module
     * can call it.
     */
    internal fun deleteFileIfNeeded(file: File?, enableDeleteSource: Boolean) {
        if (!enableDeleteSource) return
        FileUtils.deleteFile(file)
    }

    /**
     * 调节视频音量
     * [videoPath] 原视频路径
     * [percent] 调节后大小范围0-100
     */
    fun adjustVolume(
        context: Context,
        videoPath: String?,
        percent: Int = 100,
        mediaMeta: MediaMeta? = null,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        val videoFile = File(videoPath.orEmpty())
        if (!checkFileExists(videoFile, error)) return

        val dir = "$workDir$videoDirName"
        FileUtils.createDir(dir)

        val name = "${System.currentTimeMillis()}.mp4"
        val outFile = File(dir, name)

        // Clamped to 0..100; e.g. -5 becomes 0 and 150 becomes 100.
        val volume = if (percent < 0) 0 else if (percent > 100) 100 else percent

        // Called directly rather than through runOnSubThread, so this method returns only after
        // setVolume finishes, and onSuccess runs on the caller's thread.
        val errorCode = FfmpegProcessor(context).setVolume(
            videoFile,
            volume,
            outFile,
            mediaMeta?.tag,
            mediaMeta?.authorId,
            mediaMeta?.authorName,
        )
        val isError = errorCode < 0
        if (isError) processError(errorCode, "调节音量", error)
        if (!isError) {
            onSuccess(outFile.absolutePath)
        }
    }

    /**
     * 预处理替换视频音频工作文件
     */
    fun prepareReplaceAudioCacheFile(
        context: Context,
        audioFile: File?,
        maxSecond: Int = 60,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        if (!checkFileExists(audioFile, error)) return

        val dir = "$workDir$videoDirName"
        FileUtils.createDir(dir)

        val name = "prepare_audio_tem_cache.aac"
        val cacheAudioFile = File(dir, name)

        val processor = FfmpegProcessor(context)
        // The task, not this method, writes the cache file, trimmed according to maxSecond.
        runOnSubThread(PrepareReplaceAudioCacheTask(processor, audioFile, cacheAudioFile, maxSecond, error, onSuccess))
    }

    /**
     * 在主线程回调错误码
     */
    fun processError(code: Int, message: String, error: ((Int) -> Unit)? = null) {
        // The log and the callback both run inside runOnMainThread; a null error still logs.
        runOnMainThread {
            Log.w("VideoEditorManager", "$message: $code")
            error?.invoke(code)
        }
    }

    /**
     * 处理替换视频音频工作文件
     */
    fun replaceAudioOnVideoFile(
        context: Context,
        videoFile: File?,
        replaceFile: File?,
        copyright: String? = null,
        mediaMeta: MediaMeta? = null,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        if (!checkFileExists(videoFile, error)) return
        if (!checkFileExists(replaceFile, error)) return

        var isReplace = false
        val dir = "$workDir$videoDirName"
        FileUtils.createDir(dir)

        val outFile = File(dir, "${System.currentTimeMillis()}.mp4")

        var audioFile = File(dir, "prepare_audio_tem_cache.aac")
        if (copyright != null) {
            val file = File(copyright)
            if (file.exists()) {
                isReplace = true
                audioFile = file
            }
        }

        runOnSubThread(
            ReplaceAudioOnVideoFileAction(
                context,
                isReplace,
                audioFile,
                replaceFile,
                error,
                videoFile,
                outFile,
                mediaMeta,
                onSuccess,
            )
        )
    }

    /**
     * 添加混合音频
     */
    fun addAudioMixOnVideoFile(
        context: Context,
        videoFile: File?,
        audioFile: File?,
        videoVolume: Int = 100,
        audioVolume: Int = 100,
        maxSecond: Int = 60,
        mediaMeta: MediaMeta? = null,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        if (!checkFileExists(videoFile, error)) return
        if (!checkFileExists(audioFile, error)) return

        val dir = "$workDir$videoDirName"
        FileUtils.createDir(dir)

        val outFile = File(dir, "${System.currentTimeMillis()}.mp4")
        // The intermediate audio uses the fixed name tmp.aac in the video folder, and every call
        // writes to this one file.
        val cacheAudioFile = File(dir, "tmp.aac")

        val processor = FfmpegProcessor(context)
        runOnSubThread(
            AddAudioMixTask(
                processor,
                audioFile,
                cacheAudioFile,
                maxSecond,
                error,
                videoVolume,
                audioVolume,
                videoFile,
                outFile,
                mediaMeta,
                onSuccess,
            )
        )
    }

    /**
     * 拼接预录制音频和视频
     */
    fun replacePrepareAudioOnVideoFile(
        context: Context,
        videoFile: File?,
        audioFile: File?,
        mediaMeta: MediaMeta? = null,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        // Checks both files in one condition and reports one message for either; null files fail
        // here as well.
        if (videoFile?.exists() != true || audioFile?.exists() != true) {
            processError(90001, "文件资源不存在", error)
            return
        }

        val dir = "$workDir$videoDirName"
        FileUtils.createDir(dir)

        val outFile = File(dir, "${System.currentTimeMillis()}.mp4")

        val processor = FfmpegProcessor(context)
        runOnSubThread(ReplacePrepareAudioOnVideoFileAction(processor, videoFile, audioFile, outFile, mediaMeta, error, onSuccess))
    }

    fun addMetadataInfo(
        context: Context,
        videoFile: String?,
        mediaMeta: MediaMeta?,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        val file = File(videoFile.orEmpty())
        if (!checkFileExists(file, error)) return

        // Unlike the other methods, where metadata is optional, here it is required: null gives
        // 90003 before any folder is created.
        if (mediaMeta == null) {
            processError(90003, "作者信息不能为空", error)
            return
        }

        val dir = "$workDir$videoDirName"
        FileUtils.createDir(dir)

        val outFile = File(dir, "${System.currentTimeMillis()}.mp4")
        // The task receives the original path string, not the resolved File.
        runOnSubThread(AddMetadataTask(context, mediaMeta, videoFile, outFile, error, onSuccess))
    }

    fun rotateVideo(
        context: Context,
        videoFile: String?,
        rotation: Int = 90,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        val src = File(videoFile.orEmpty())
        if (!checkFileExists(src, error)) return

        val outDir = "$workDir$videoDirName"
        FileUtils.createDir(outDir)
        val output = File(outDir, "${System.currentTimeMillis()}.mp4")

        val helper = ExecTimeHelper().recordMark("rotateVideo")
        val processor = FfmpegProcessor(context)
        // Runs on the caller's thread like adjustVolume; rotation defaults to 90 and is passed
        // unchanged.
        val errorCode = processor.setRotation(videoFile, rotation, output.absolutePath)
        helper.recordMark("rotateVideo").toString()

        val isError = errorCode < 0
        if (isError) processError(errorCode, "旋转视频", error)
        if (!isError) {
            onSuccess(output.absolutePath)
        }
    }

    fun addWaterMask(
        context: Context,
        videoFile: File?,
        imageFile: File?,
        outputFile: File?,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        // The output is checked before the inputs, and a null output reports 90001 just like a
        // missing file.
        if (outputFile == null) {
            processError(90001, "文件不存在", error)
            return
        }

        if (!checkFileExists(videoFile, error)) return
        if (!checkFileExists(imageFile, error)) return

        // The video must also pass isTranscodeSupported, or error receives 90002.
        if (!isTranscodeSupported(videoFile?.absolutePath)) {
            processError(90002, "不支持转码", error)
            return
        }

        // Creates the parent folders because this path comes from the caller rather than from
        // workDir.
        outputFile.parentFile?.mkdirs()

        val task = WatermarkTask(
            context,
            videoFile?.absolutePath,
            imageFile?.absolutePath,
            outputFile.absolutePath
        ).apply {
            setListener(WaterMaskConvertListener(error, onSuccess, outputFile))
        }
        // Queued on the TaskQueue singleton; the result reaches onSuccess or error through
        // WaterMaskConvertListener.
        TaskQueue.getInstance().enqueue(task)
    }

    /**
     * svaga视频特效,只支持单个svga
     *
     */
    @Deprecated("")
    fun mergeSvgVideo(
        videoPath: String?,
        svgaLayer: SvgaPasterLayer?,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        val videoFile = File(videoPath.orEmpty())
        if (!checkFileExists(videoFile, error)) return

        val dir = "$workDir$svgDirName"
        FileUtils.createDir(dir)

        val name = "${System.currentTimeMillis()}.mp4"
        val outFile = File(dir, name)

        val task = VideoEffectTask(
            AppContextHolder.appContext,
            videoFile.absolutePath,
            outFile.absolutePath,
        ).apply {
            setListener(MergeSvgVideoListener(error, onSuccess, outFile))
        }
        // The renderer gets no pasters here; the svga layer set on the task is the only effect,
        // and svgaLayer is passed even when null.
        val pasterPasterRenderer = PasterRenderer(AppContextHolder.appContext)
        task.setSvgaConfig(svgaLayer)
        task.setEffectPipeline(pasterPasterRenderer)
        TaskQueue.getInstance().enqueue(task)
    }

    fun mergeVideoAudio(
        context: Context,
        videoPath: String?,
        audioPath: String?,
        mediaMeta: MediaMeta? = null,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        val videoFile = File(videoPath.orEmpty())
        if (!checkFileExists(videoFile, error)) return

        val audioFile = File(audioPath.orEmpty())
        if (!checkFileExists(audioFile, error)) return

        val dir = "$workDir$videoDirName"
        FileUtils.createDir(dir)

        val name = "${System.currentTimeMillis()}.mp4"
        val outFile = File(dir, name)

        // The task receives both the raw paths and the resolved File objects.
        runOnSubThread (
            MergeVideoAudioTask(
                videoPath,
                audioPath,
                context,
                videoFile,
                audioFile,
                outFile,
                mediaMeta,
                error,
                onSuccess,
            )
        )
    }

    /**
     * 删除视频中的音频轨道
     */
    fun deleteAudioTrack(
        context: Context,
        videoPath: String?,
        mediaMeta: MediaMeta? = null,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        val videoFile = File(videoPath.orEmpty())
        if (!checkFileExists(videoFile, error)) return

        // This folder path is not created here, unlike in most other operations.
        val dir = "$workDir$videoDirName"

        runOnSubThread(
            DeleteAudioTrackTask(
                dir,
                context,
                videoFile,
                error,
                onSuccess,
            )
        )
    }

    fun setVideoSpecialEffert(
        videoPath: String?,
        stickerData: List<SitckerInfo>,
        svgaLayer: SvgaPasterLayer? = null,
        cropWidth: Int? = null,
        cropHeight: Int? = null,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        val videoFile = File(videoPath.orEmpty())
        if (!checkFileExists(videoFile, error)) return

        // 无效贴纸列表，直接返回
        if (stickerData.isEmpty() && svgaLayer == null) {
            // With no stickers and no svga layer, the input path comes back unchanged and at once,
            // and no new file is written.
            onSuccess(videoPath.orEmpty())
            return
        }

        val dir = "${workDir}$stickerDirName"
        FileUtils.createDir(dir)

        val name = "${System.currentTimeMillis()}.mp4"
        val outFile = File(dir, name)

        val task = VideoEffectTask(
            AppContextHolder.appContext,
            videoFile.absolutePath,
            outFile.absolutePath,
        ).apply {
            // Cropping is applied only when both sizes are given.
            if (cropWidth != null && cropHeight != null) {
                setCutRange(cropWidth, cropHeight)
            }
            setListener(SetVideoSpecialEffertListener(error, onSuccess, outFile))
        }
        // One listener per paster kind is shared by all stickers of that kind.
        val staticErrorListener = StaticWatermarkErrorListener(error)
        val gifErrorListener = GifWatermarkErrorListener(error)
        val pasterRenderer = PasterRenderer(AppContextHolder.appContext)

        if (svgaLayer != null) {
            task.setSvgaConfig(svgaLayer)
        }
        stickerData.forEach { sticker ->
            val userLayerParam = UserLayerUiParam().apply {
                // Sticker coordinates are relative to the parent view; subtracting half the size
                // difference makes them relative to the centred player. E.g. a parent 1080 wide
                // and a player 720 wide give offsetX 180, so x 200 becomes 20.
                val offsetX = (sticker.parentWidth - sticker.videoPlayerWidth) / 2
                val offsetY = (sticker.parentHeight - sticker.videoPlayerHeight) / 2
                videoPlayerPasterLayerX = sticker.x - offsetX
                videoPlayerPasterLayerY = sticker.y - offsetY
                pasterLayerRotate = sticker.rotate
                pasterLayerWidth = sticker.scaleWidth
                pasterLayerHeight = sticker.scaleHeight
                videoPlayerWidth = sticker.videoPlayerWidth
                videoPlayerHeight = sticker.videoPlayerHeight
                pasterLayerStartTime = sticker.startTime
                pasterLayerEndTime = sticker.endTime
            }
            val src = File(sticker.source)
            // Types 0 and 1 become PNG pasters and type 2 a GIF paster; any other type is skipped
            // without an error.
            when (sticker.type) {
                1, 0 -> {
                    val paster = PngPaster(src)
                    paster.userLayerParam = userLayerParam
                    paster.setListener(staticErrorListener)
                    pasterRenderer.addPaster(paster)
                }
                2 -> {
                    val paster = GifPaster(src)
                    paster.layerParam = userLayerParam
                    paster.setErrorListener(gifErrorListener)
                    pasterRenderer.addGif(paster)
                }
            }
        }
        // The renderer is attached after every paster is added and before the task is enqueued.
        task.setEffectPipeline(pasterRenderer)
        TaskQueue.getInstance().enqueue(task)
    }

    /**
     * 拼接视频
     */
    fun concatVideos(
        inputs: List<String>?,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        // A null or empty list falls through to the elvis branch and reports 90001.
        inputs?.takeIf { it.isNotEmpty() }?.let { paths ->
            if (paths.size == 1) {
                // A single clip is returned as it is, with no copy and no background work.
                onSuccess(paths[0])
                // let is inline, so this return leaves concatVideos itself.
                return
            }

            val files = arrayListOf<File>()
            var totalTrackTime = 0L

            val videoInfoHelper = VideoInfoHelper()
            paths.forEach { path ->
                val file = File(path)
                // This return also exits concatVideos: the first missing file stops the whole join
                // after the error is posted.
                if (!checkFileExists(file, error)) return
                files.add(file)
                // One VideoInfoHelper is reused by resetting its source for each path; after the
                // loop it points at the last clip when passed to the task.
                videoInfoHelper.setSourcePath(path)
                // Adds up each clip's duration in milliseconds; e.g. clips of 3000 and 4500 give
                // 7500.
                totalTrackTime += videoInfoHelper.getVideoDurationMillis()
            }

            val outDir = "$workDir$concatDirName"
            val task = ConcatVideosTask(outDir, files, videoInfoHelper, totalTrackTime, error, onSuccess)
            runOnSubThread(task)
        } ?: processError(90001, "拼接视频资源为空", error)
    }

    fun speed(videoPath: String?, speed: String? = "1.0", error: ((Int) -> Unit)? = null, onSuccess: (String) -> Unit) {
        val file = File(videoPath.orEmpty())
        if (!checkFileExists(file, error)) return

        val outDir = "$workDir$speedDirName"
        FileUtils.createDir(outDir)

        val helper = ExecTimeHelper().recordMark("videoSpeed")
        val outputFile = File(outDir, "${System.currentTimeMillis()}.mp4")
        // The speed string is parsed with the toFloat extension, and a null string gives 1.0f. The
        // change runs on the caller's thread; only the handling of the result is posted to the
        // main thread.
        val result = VideoSpeedChanger().changeSpeed(file, outputFile, speed?.toFloat() ?: 1.0f)
        helper.recordMark("videoSpeed").toString()
        runOnMainThread {
            VideoSpeedAction(result, error, onSuccess, outputFile).invoke()
        }
    }

    /**
     * 转码并裁剪音频文件，最终输出到指定目录
     */
    fun cutAudio(
        path: String?,
        startTime: Int,
        endTime: Int = 0,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        val file = File(path.orEmpty())
        if (!checkFileExists(file, error)) return

        val outDir = "$workDir$cutsDirName"
        // endTime defaults to 0 and is passed unchanged to the task.
        runOnSubThread (CutAudioTask(outDir, file, startTime, endTime, error, onSuccess))
    }

    /**
     * 转码并裁剪视频，最终输出到指定目录
     */
    fun cutVideo(
        path: String?,
        startTime: Int,
        endTime: Int,
        cutAudio: Boolean = false,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        val file = File(path.orEmpty())
        if (!checkFileExists(file, error)) return

        val outDir = "$workDir$cutsDirName"
        val task = CutVideoTask(outDir, file, startTime, endTime, error, onSuccess, cutAudio)

        runOnSubThread (task)
    }

    /**
     * 转码视频，未指定输出文件时输出到转码目录
     */
    fun transcodeVideo(
        file: File?,
        outputFile: File? = null,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        // Same as convertVideo with no reuse, no pooling, type 0 and no crop.
        convertVideo(file, outputFile, false, false, 0, 0, 0, error, onSuccess)
    }

    /**
     * 变速音频文件
     */
    fun speedAudio(
        context: Context,
        audioPath: String?,
        speed: Float = 1.0f,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        val audioFile = File(audioPath.orEmpty())
        if (!checkFileExists(audioFile, error)) return

        val dir = "$workDir$speedDirName"
        FileUtils.createDir(dir)

        val outputFile = File(dir, "${System.currentTimeMillis()}.aac")

        runOnSubThread(SpeedAudioAction(context, audioPath, speed, outputFile, error, onSuccess))
    }

    /**
     * 执行转码任务，可以提供是否优先使用已转码文件，不传任务则默认重新转码
     */
    fun convertVideo(
        inputFile: File?,
        outputFile: File? = null,
        reuseOutput: Boolean = false,
        addToConvertingPool: Boolean = false,
        type: Int = 0,
        cutWidth: Int = 0,
        cutHeigth: Int = 0,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        if (!checkFileExists(inputFile, error)) return

        val src = inputFile?.absolutePath.orEmpty()
        if (!isTranscodeSupported(src)) {
            processError(90002, "不支持转码", error)
            return
        }
        // Without an explicit output, the name hashes the crop size plus the input path, so one
        // input at one crop always maps to one file; e.g. 1280, 720 and /a.mp4 hash
        // "1280720/a.mp4".
        val outFile = outputFile ?: run {
            val dir = "$workDir$covertDirName"
            FileUtils.createDir(dir)
            File(dir, "${Md5Util.md5("$cutWidth$cutHeigth${inputFile?.absolutePath}")}.mp4")
        }
        val outputPath = outFile.absolutePath
        // The pool key hashes only the input path, so two requests for one input with different
        // crops use the same key.
        val md5 = Md5Util.md5(inputFile?.absolutePath)

        // The duplicate check runs before the reuse check, so a pooled request for an input still
        // in convertingKeys fails with 90007 even if its output already exists.
        if (addToConvertingPool &&  md5 in convertingKeys) {
            processError(90007, "已添加转码任务", error)
            return
        }

        // With reuseOutput, an existing file at the output path is returned without checking its
        // content.
        if (reuseOutput && outFile.exists()) {
            onSuccess(outputPath)
            return
        }
        // The key is added only after both early returns, so a reused output never enters the
        // pool.
        if (addToConvertingPool) convertingKeys.add(md5)

        val task = VideoConvertTask(
            inputFile?.absolutePath.orEmpty(),
            outputPath,
        ).apply {
            // Cropping needs both sizes positive; type 1 forces software encoding, and other
            // values leave the default.
            if (cutWidth > 0 && cutHeigth > 0) {
                setCutRange2(cutWidth, cutHeigth)
            }
            if (type == 1) {
                setForceSoftware(true)
            }
            setListener(ConvertVideoListener(error, md5, onSuccess, outputPath))
        }
        TaskQueue.getInstance().enqueue(task)
    }

    /**
     * 同步转码任务
     *
     * @return 错误码
     */
    fun convertVideoSync(inputFile: File?, outputFile: File?): Int {
        // Returns codes instead of calling a callback: 90001 for a missing input or a null output,
        // 90002 for an unsupported input, and otherwise executeSync's result.
        if (inputFile == null || !inputFile.exists() || outputFile == null) {
            return 90001
        }

        if (!isTranscodeSupported(inputFile.absolutePath)) {
            return 90002
        }

        val task = VideoConvertTask(inputFile.absolutePath, outputFile.absolutePath)
        return TaskQueue.getInstance().executeSync(task)
    }

    /**
     * 根据条件压缩视频，没有超过指标则直接返回原视频路径
     */
    fun compressVideoIfNeeded(
        videoPath: String?,
        reuseOutput: Boolean = false,
        error: ((Int) -> Unit)? = null,
        onSuccess: (String) -> Unit,
    ) {
        if (!checkPathExists(videoPath, error)) return
        val helper = VideoInfoHelper(videoPath)
        // The target size comes from CameraView.calculateFitVideoSize, given the raw width, height
        // and rotation.
        val size = CameraView.calculateFitVideoSize(helper.getWidth(false), helper.getHeight(false), helper.rotation)
        val width = size.width
        val height = size.height
        // The helper is released before the second read, which goes through MediaInfoCache
        // instead.
        helper.release()

        val mediaInfo = MediaInfoCache.getInstance().readVideoInfo(videoPath)
        // Compression is needed when the pixel count exceeds the size from calculateFitVideoSize; e.g.
        // 1920x1080 against 1280x720 gives 2073600 > 921600.
        val notUseRetioSpace = mediaInfo.width * mediaInfo.height > width * height
        // A bitrate above 3,000,000 also triggers conversion, even when the size fits.
        val notUseBitrate = mediaInfo.videoBitrate > 3000 * 1000

        if (notUseRetioSpace || notUseBitrate) {
            // Compression goes through the pool, so a repeat of the same input gets 90007. It uses
            // forced software type 1, crops to the fitted size, and writes to the Covert folder.
            convertVideo(File(videoPath.orEmpty()), null, reuseOutput, true, 1, width, height, error, onSuccess)
        } else {
            // When neither limit is exceeded, the original path is returned on the caller's
            // thread.
            onSuccess(videoPath.orEmpty())
        }
    }

    fun clearCache() {
        // Deletes the whole working tree, including the folders createWorkDirs made, so they must
        // be created again before operations that don't call createDir themselves.
        FileUtils.deleteDir(workDir)
        // Uses the external cache folder when there is one, otherwise the internal cache folder.
        val path1 = "${AppContextHolder.appContext.externalCacheDir?.absolutePath ?: AppContextHolder.appContext.cacheDir?.absolutePath}/ffmpeg/"
        val path2 = "${FileManager.rootCacheDir}${videoEditorDirName}"
        FileUtils.deleteDir(path1)
        FileUtils.deleteDir(path2)
    }
}
