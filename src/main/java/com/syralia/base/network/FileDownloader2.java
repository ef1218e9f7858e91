/*
 * Downloads one URL through Retrofit and OkHttp into a cache file, optionally copies it to a
 * target file, and reports start, progress, finish and failure to a DownloadListener2. The
 * constructor fixes the cache file and builds the OkHttpClient. Each download call then builds the
 * API service, issues the request and hands a 200 or 206 response to saveResponse, which writes
 * the body and drives progress. checkCache can run first to skip the network when an MD5 matches.
 * The call is kept in a field so cancel can stop it.
 */
package com.syralia.base.network;

import android.text.TextUtils;

import com.syralia.base.AppEnvironment;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.network.api.SSLSocketClient;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FileDownloader2 {
    private static final String TAG = "DownloadUtil";
    private File cacheFile, targetFile;
    private OkHttpClient httpClient;
    private String url;
    private DownloadListener2 listener;
    private static final int DEFAULT_TIMEOUT_SECONDS = 600;
    private static final int CONNECT_TIMEOUT_SECONDS = 20;
    private String description = "";
    private Call<ResponseBody> call;
    private ApiService apiService;

    public FileDownloader2(String url) {
        this(url, (DownloadListener2) null);
    }

    public FileDownloader2(String url, DownloadListener2 listener) {
        this(url, listener, 0);
    }

    /**
     * Here the given file becomes the cache file itself. The (url, targetFile, listener)
     * constructor differs: it keeps the cache at the URL-derived path and only copies into its
     * file.
     */
    public FileDownloader2(File file, String url, DownloadListener2 listener) {
        this(url, file, listener, 0);
    }

    public FileDownloader2(String url, File targetFile, DownloadListener2 listener) {
        this(url, listener);
        this.targetFile = targetFile;
    }

    public FileDownloader2(String url, DownloadListener2 listener, int timeoutSeconds) {
        this(url, null, listener, timeoutSeconds);
    }

    /**
     * With no file, the cache name is the MD5 of the URL inside the download directory, so the
     * same URL always maps to the same cache file. A timeout of 0 selects the default.
     */
    public FileDownloader2(String url, File file, DownloadListener2 listener, int timeoutSeconds) {
        this.url = url;
        if (file == null) {
            cacheFile = new File(SyraliaStorage.getDownloadDirectory(), Md5Util.md5(url));
        } else {
            cacheFile = file;
        }
        this.listener = listener;
        // Creates one missing parent level and an empty cache file up front; an IOException here
        // is only printed, and construction continues.
        if (!this.cacheFile.exists()) {
            if (!this.cacheFile.getParentFile().exists()) {
                this.cacheFile.getParentFile().mkdir();
            }
            try {
                this.cacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.httpClient = createHttpClient(timeoutSeconds);
    }

    /**
     * 获取 API Service
     */
    private ApiService createApi() {
        return new Retrofit.Builder().baseUrl(ServerConfig.INSTANCE.getCurrentApiUrl())
                .client(httpClient).build()
                .create(ApiService.class);
    }

    /**
     * 创建 httpClient
     *
     * @param timeoutSeconds 如果传值则使用传入值，未传则使用默认值
     */
    private OkHttpClient createHttpClient(int timeoutSeconds) {
        // Only the read and write timeouts use this value: 0 gives 600 seconds and 30 gives 30.
        // Connecting is always limited to 20 seconds.
        int timeout = timeoutSeconds == 0 ? DEFAULT_TIMEOUT_SECONDS : timeoutSeconds;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS);
        // When AppEnvironment.appEnv is not 3, the socket factory, trust manager and hostname
        // verifier come from SSLSocketClient; otherwise OkHttp's defaults stay.
        if (AppEnvironment.appEnv != 3) {
            builder.sslSocketFactory(SSLSocketClient.createSslSocketFactory(), SSLSocketClient.createTrustManager())
                    .hostnameVerifier(SSLSocketClient.createHostnameVerifier());
        }
        return builder.build();
    }

    private void saveResponse(Response<ResponseBody> response) throws IOException {
        LogUtils.logDebug("写入缓存 :" + cacheFile.getAbsolutePath());
        InputStream inputStream = response.body().byteStream();            //获取下载输入流
        long totalLength = response.body().contentLength();                             //获取文件总长度
        //如果缓存已经存在 且存在长度与将要写入的长度一致
        if (cacheFile.exists() && cacheFile.length() == totalLength) {
            if (targetFile != null) {
                FileUtils.copyFile(cacheFile, targetFile);
                LogUtils.logDebug("下载文件已存在: " + targetFile.getAbsolutePath());
            } else {
                LogUtils.logDebug("缓存文件已存在: " + cacheFile.getAbsolutePath());
            }
            if (listener != null) {
                listener.onFinished(cacheFile);
            }
            return;
        }
        //开始下载 然后将流写入缓存
        OutputStream os = new BufferedOutputStream(new FileOutputStream(cacheFile));
        long total = 0;                                                                 //已下载文件长度
        long lastProgressTotal = 0;                                                     //上一条进度条
        int byteRead;                                                                   //获取流
        int percent;
        byte[] buffer = new byte[8192];                                                 //写入缓存 缓存流大小8K
        while ((byteRead = inputStream.read(buffer)) != -1) {
            os.write(buffer, 0, byteRead);
            total += byteRead;
            // Progress is reported only when the whole percent rises. With a 100000-byte body, the
            // first 8192-byte read gives 8 and the second gives 16; smaller gains within one
            // percent are skipped.
            percent = (int) (total * 100 / totalLength);                                //计算百分比
            if (percent > lastProgressTotal) {
                if (listener != null) {
                    listener.onProgress(percent);
                }
                LogUtils.logDebug("当前进度: " + percent);
                lastProgressTotal = percent;
            }
        }
        os.close();
        inputStream.close();
        // The copy runs only after both streams are closed, so it sees the full file; onFinished
        // still receives the cache file.
        if (targetFile != null) {
            LogUtils.logDebug("下载完成: " + targetFile.getAbsolutePath());
            FileUtils.copyFile(cacheFile, targetFile);
        } else {
            LogUtils.logDebug("下载完成: " + cacheFile.getAbsolutePath());
        }
        if (listener != null) {
            listener.onFinished(cacheFile);
        }
    }

    /**
     * 检查缓存，如果存在，直接回调
     *
     * @param md5 某些情况下，可能无法根据 url 进行缓存。可以通过传入 MD5 进行校验
     * @return 是否命中缓存
     */
    public boolean checkCache(String md5) {
        // A hit needs an existing cache file and a non-empty md5 equal to the file's own MD5, so a
        // null or empty md5 is always a miss. On a hit the file is copied to the target if set,
        // and onFinished gets the target, else the cache file.
        if (this.cacheFile == null) return false;
        boolean isValid = false;
        if (cacheFile.exists() && !TextUtils.isEmpty(md5) && md5.equals(Md5Util.md5(cacheFile))) {
            isValid = true;
        }
        LogUtils.logInfo("缓存md5文件存在：" + this.cacheFile.getAbsolutePath() + "," + (isValid ? "有效" : "无效"));
        //如果已存在文件，则直接复制
        if (targetFile != null && isValid) {
            FileUtils.copyFile(cacheFile, targetFile);
            LogUtils.logDebug("缓存md5文件已复制到: " + targetFile.getAbsolutePath());
        }
        if (listener != null && isValid) {
            listener.onFinished(targetFile == null ? cacheFile : targetFile);
        }
        return isValid;
    }

    /**
     * onStart fires on the calling thread before the request is enqueued. The service is rebuilt
     * from the current API URL on every call.
     */
    public void downloadAsync(String ua) {
        this.apiService = createApi();
        if (listener != null) {
            listener.onStart();
        }
        //异步下载
        call = apiService.downloadFile("https://app.example/", RequestHeadInterceptor.USER_AGENT, ua, url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any status other than 200 or 206 becomes an IOException carrying the code, and
                // the cache file is left in place.
                if (response.code() != 200 && response.code() != 206) {
                    if (listener != null) {
                        listener.onFailure(new IOException("Response err, code :" + response.code()));
                    }
                } else {
                    // saveResponse reads the body stream and writes the file, so it runs on a new
                    // thread, and its progress and finish callbacks arrive on that thread. A write
                    // failure deletes the cache file before reporting.
                    new Thread(() -> {
                        try {
                            saveResponse(response);
                        } catch (IOException e) {
                            cacheFile.delete();
                            LogUtils.logInfo(e.getMessage());
                            if (listener != null) {
                                listener.onFailure(e);
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure deletes the cache file and wraps the Throwable in an
                // IOException for the listener.
                cacheFile.delete();
                if (listener != null) {
                    listener.onFailure(new IOException(t));
                }
            }
        });
    }

    /**
     * 同步下载
     *
     * @return 下载后的文件
     * @throws IOException
     */
    public File downloadSync(String ua) throws IOException {
        // Blocks the calling thread for the request and the write and never calls onStart;
        // IOExceptions from execute or saveResponse go to the caller.
        this.apiService = createApi();
        call = apiService.downloadFile("https://app.example/", RequestHeadInterceptor.USER_AGENT, ua, url);
        LogUtils.logDebug("下载" + description + "开始，当前线程：" + Thread.currentThread().getName());
        LogUtils.logDebug("下载 url :" + this.url);
        Response<ResponseBody> response = call.execute();
        if (response.code() == 200 || response.code() == 206) {
            saveResponse(response);
        } else {
            cacheFile.delete();
            throw new IOException("Response err, code :" + response.code());
        }
        return targetFile == null ? cacheFile : targetFile;
    }

    /**
     * Deleting the cache keeps a partial file from later passing the length check in saveResponse.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        if (cacheFile != null) {
            cacheFile.delete();
        }
    }

    public void setDescription(String description) {
        // Null or empty input stores an empty string; the value only appears in downloadSync's log
        // line.
        this.description = TextUtils.isEmpty(description) ? "" : description;
    }

    /**
     * Progress values from saveResponse rise strictly and never repeat. onFinished gets the cache
     * or the target file, depending on which method calls it.
     */
    public interface DownloadListener2 {
        void onStart();

        /**
         * @param progress 当前百分比
         */
        void onProgress(int progress);

        void onFinished(File file);

        void onFailure(IOException e);
    }


}
