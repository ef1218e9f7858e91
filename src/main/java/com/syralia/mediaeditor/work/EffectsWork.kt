/*
 * Downloads an effect archive from the input url, unzips it into a folder named by the MD5 of that
 * url, and stores the found file's path on the matching Effects row. startWork creates the shared
 * future first and then starts an asynchronous download. The listener completes that future later,
 * so WorkManager gets the result only when onFinished or onFailure runs. Both outcomes remove the
 * EffectsManager entry, update the row and post an event, and finishWork holds every failure path.
 */
package com.syralia.mediaeditor.work

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.syralia.base.network.FileDownloader2
import com.syralia.database.DatabaseManager
import com.syralia.database.bean.Effects
import com.syralia.lib.base.icon.EventBusHelper
import com.syralia.media.core.manager.FileManager
import com.syralia.mediaeditor.effects.EffectsManager
import com.syralia.utils.FileUtils
import com.syralia.utils.Md5Util
import java.io.File
import java.io.IOException

/**
 * @Description 下载特效资源并解压,完成后更新数据库中的状态
 */
class EffectsWork(appContext: Context, workerParams: WorkerParameters) : ListenableWorker(appContext, workerParams) {

    /**
     * Recreated on each startWork call; the listener and finishWork both complete it, so it must
     * be assigned before the download starts.
     */
    var future : SettableFuture<Result>? =null


    override fun startWork(): ListenableFuture<Result> {
        future =  SettableFuture.create()


        // Missing keys default to 0, 0L and an empty url; type 0 selects image frames, and any
        // other value selects SVG/SVGA.
        val type = inputData.getInt("type", 0)
        val classId = inputData.getLong("classId", 0L)
        val id = inputData.getLong("id", 0L)
        val url = inputData.getString("url")?:""

        // May be null; the same instance is later changed and written back.
        val effects = DatabaseManager.getMomentDao().findEffect(type, classId, id)


        try {
            val listener = object : FileDownloader2.DownloadListener2 {
                override fun onStart() {}

                override fun onProgress(progress: Int) {}

                override fun onFinished(file: File?) {
                    // Success needs both a downloaded file and a database row; otherwise the work
                    // fails through finishWork.
                    if (file!=null&&effects?.let { true }==true){
                        var isSvg = true

                        val fileExtension: MutableList<String?> = ArrayList()
                        val fileDir :String
                        if (type == 0) {
                            isSvg = false
                            fileExtension.add(".jpg")
                            fileExtension.add(".jpeg")
                            fileExtension.add(".png")
                            fileExtension.add(".gif")
                            fileDir = FileManager.frameDir
                        } else {
                            fileExtension.add(".svg")
                            fileExtension.add(".svga")

                            fileDir = FileManager.svgDir
                        }

                        // Example: a url whose MD5 is abc gives frameDir + "abc/", so repeated
                        // downloads of one url unzip into the same folder.
                        val dir = fileDir+Md5Util.md5(url)+"/"

                        com.syralia.comp.base.ui.FileUtils.unzip(file.absolutePath, dir, true)

                        val path =FileUtils.findFileByExtension(dir, if (isSvg) 0 else 1, 1, fileExtension)

                        EffectsManager.remove(type, classId, id)

                        effects?.run {
                            this.path = path
                            state =3
                            DatabaseManager.getMomentDao().update(this)
                            EventBusHelper.post(52, EffectsManager.toFrame(this))
                        }
                        future?.set(Result.success())
                    }else{
                        finishWork(effects,type,classId,id)
                    }

                }

                override fun onFailure(e: IOException?) {
                    finishWork(effects,type,classId,id)
                }
            }
            // Returns immediately and completion arrives through the listener; an exception while
            // starting is caught below and reported as failure.
            FileDownloader2(url, listener).downloadAsync("application/octet-stream")
        } catch (e: Exception) {
            e.printStackTrace()
            finishWork(effects,type,classId, id)
        }
        return future?: throw NullPointerException()
    }


    /**
     * A null row skips only the update and the event, and the future still fails.
     */
    private fun finishWork(effects: Effects?,type:Int, classId: Long, id: Long){
        EffectsManager.remove(type, classId, id)
        effects?.run {
            state = 2
            DatabaseManager.getMomentDao().update(this)
            EventBusHelper.post(53, EffectsManager.toFrame(this))
        }

        future?.set(Result.failure())

    }

}
