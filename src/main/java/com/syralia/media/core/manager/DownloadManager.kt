/*
 * Downloads a URL over HTTP with one shared OkHttp client into a temporary file and, once the
 * whole stream has been read, copies that file to the requested path. The input checks run on the
 * caller's thread. The request itself is enqueued, and its outcome reaches the caller through one
 * of failed or success, posted with toMainThreadRunnableBlock, with a progress call posted for
 * each chunk read. The temporary path comes from FileManager.buildTempFilePath, so it sits in the
 * download directory and is keyed by the URL.
 */
package com.syralia.media.core.manager

import app.network.NetworkStateChecker
import com.syralia.ext.isBlankOrNull
import com.syralia.ext.isNetUrl
import com.syralia.ext.toMainThreadRunnableBlock
import com.syralia.utils.FileUtils
import com.syralia.utils.LogUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object DownloadManager {


    /**
     * Every download shares this one client, so all calls use its default timeouts and connection
     * pool.
     */
    private val client = OkHttpClient()

    /**
     * 下载文件
     * @param url 下载地址
     * @param filePath 存储地址
     * @param allowRedundant 目标文件已存在时直接返回该文件
     * @param progress 下载进度监听,主线程调用
     * @param failed 失败监听
     * @param success 成功监听
     */
    fun download(
        url: String?,
        filePath: String,
        allowRedundant: Boolean = true,
        progress: ((progress: Int, max: Long) -> Unit)? = null,
        failed: (() -> Unit)? = null,
        success: ((File) -> Unit)? = null
    ) {
        // 非网络地址、存储路径为空或无网络时直接回调失败
        if (url?.isNetUrl() != true || filePath.isBlankOrNull()
            || !NetworkStateChecker.INSTANCE.isInternetAvailable()
        ) {
            // These early returns invoke the callbacks directly on the calling thread, unlike the
            // asynchronous paths below.
            failed?.invoke()
            return
        }

        val file = File(filePath)
        // With allowRedundant set, an existing target is handed back with no network request; with
        // it false, the file is downloaded again and copied to filePath.
        if (allowRedundant && file.exists()) {
            success?.invoke(file)
            return
        }

        // url cannot be null here because a null url fails the check above, so orEmpty only
        // satisfies the type; the header asks the server not to keep the connection open.
        val request: Request = Request.Builder()
            .url(url.orEmpty())
            .addHeader("Connection", "close")
            .build()

        // Any leftover temp file for this URL is removed before the request is sent.
        val tempFile = File(FileManager.buildTempFilePath(url))
        if (tempFile.exists()) {
            tempFile.delete()
        }

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A transport failure deletes the temp file before reporting failed.
                FileUtils.deleteFile(tempFile)
                toMainThreadRunnableBlock {
                    failed?.invoke()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    LogUtils.Logger.error("下载失败，code " + response.code)
                    // The response is closed here because its body is never read on this path.
                    response.close()
                    toMainThreadRunnableBlock {
                        failed?.invoke()
                    }
                    return
                }

                val responseBody = response.body

                var inputStream: InputStream? = null
                var fos: FileOutputStream? = null

                if (responseBody == null) {
                    LogUtils.Logger.error("下载失败，response 为空")
                    toMainThreadRunnableBlock {
                        failed?.invoke()
                    }

                    return
                }

                inputStream = responseBody.byteStream()
                val total = responseBody.contentLength()

                try {
                    var sum: Long = 0
                    fos = FileOutputStream(tempFile)
                    val buf = ByteArray(2048)
                    var len = 0
                    while (inputStream.read(buf).also {
                            len = it
                        } != -1) {
                        fos.write(buf, 0, len)
                        sum += len
                        // The float factor avoids Long division, which would give 0 until the end;
                        // with total 4096 and 1024 bytes written, 1024 * 1.0f / 4096 * 100 gives
                        // 25.
                        val progressPercent = (sum * 1.0f / total * 100).toInt()
                        toMainThreadRunnableBlock {
                            progress?.invoke(progressPercent, total)
                        }
                        LogUtils.Logger.debug("下载" + progressPercent + "/" + total)
                    }
                    // The temp file is copied to filePath only after the whole stream is written,
                    // and the copy result decides between success and failed.
                    fos.flush()

                    val desFile = File(filePath)
                    val isSuccess = FileUtils.copyFile(
                        tempFile,
                        desFile
                    )

                    toMainThreadRunnableBlock {
                        if (isSuccess) {
                            success?.invoke(desFile)
                        } else {
                            failed?.invoke()
                        }
                    }
                } catch (e: Exception) {
                    // Any read, write or copy exception is reported as failed.
                    e.printStackTrace()

                    toMainThreadRunnableBlock {
                        failed?.invoke()
                    }
                } finally {
                    try {
                        inputStream.close()
                    } catch (e: IOException) {
                    }
                    try {
                        fos?.close()
                    } catch (e: IOException) {
                    }

                    // On every path through the try block the temp file is deleted, because its
                    // content has already been copied or abandoned.
                    FileUtils.deleteFile(
                        tempFile
                    )
                }
            }
        })
    }
}
