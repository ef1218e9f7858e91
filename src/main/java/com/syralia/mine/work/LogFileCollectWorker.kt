/*
 * Zips log files into a new archive named by the current time in milliseconds, placed in the
 * download directory. On success it returns the archive's absolute path under the key CONTENT, the
 * same key the pre-authorize worker reads and forwards.
 */
package com.syralia.mine.work

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.syralia.base.storage.SyraliaStorage
import com.syralia.lib.base.util.ZipUtils
import org.apache.commons.io.FileUtils
import java.io.File

class LogFileCollectWorker(
        appContext: Context,
        workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        val uploadFile = File(SyraliaStorage.getDownloadDirectory(), System.currentTimeMillis().toString() + ".zip")
        if (!uploadFile.exists()) {
            uploadFile.createNewFile()
        }

        val logDirectory = SyraliaStorage.getUniversalLogDirectory()
        // Above 5 MiB (5,242,880 bytes) in total, only the last five entries in listFiles order
        // are zipped; otherwise the whole log directory is zipped.
        val zipFile = if (FileUtils.sizeOf(logDirectory) >  (5 * 1024 * 1024)){
            val subFiles = ArrayList<File>()
            for (i in logDirectory.listFiles().size - 1 downTo 0) {
                subFiles.add(logDirectory.listFiles()[i])
                if (subFiles.size >= 5) {
                    break
                }
            }
            ZipUtils.zipFiles(subFiles, uploadFile)
        } else {
            ZipUtils.zipDirectory(SyraliaStorage.getUniversalLogDirectory(), uploadFile)
        }

        val outputData: Data = workDataOf("CONTENT" to uploadFile.absolutePath)

        // Failure returns no output data, so nothing downstream receives the archive path.
        return if (zipFile) {
            Result.success(outputData)

        } else {
            Result.failure()
        }
    }
}
