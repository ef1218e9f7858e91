/*
 * Uploads one file with a PUT to a full URL through a Retrofit instance built on this object's own
 * OkHttp client, using the base URL from ServerConfig. When built with needUploadProgress, the
 * client is instrumented by ProgressManager, and listeners registered under the target URL receive
 * percentages from it. uploadAsync hands the call and callback to HttpStatusCall.enqueueWithCheck.
 * uploadWithCallback only prepares an HttpStatusCall for the caller to run, and uploadSync blocks
 * and throws on a bad status.
 */
package com.syralia.base.network;

import com.syralia.comp.base.ui.FileUtils;
import com.syralia.lib.base.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 上传文件，支持上传进度监听。
 */
public class UploadClient {
    private static final String TAG = "UploadUtil";

    /**
     * The connect limit is 20 seconds; read and write limits are 600 seconds each.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 20;
    private static final int TIMEOUT_SECONDS = 600;

    /**
     * Holds the latest request; each upload method replaces it.
     */
    private Call<ResponseBody> call;
    private OkHttpClient client;
    private File file;

    private String mediaType;
    private ApiService api;

    public interface UploadListener {
        void onCall(HttpStatusCall call);

        void onFailure(Exception error);

        void onProgress(int progress);
    }

    public interface UploadCallback {
        void onCall(HttpStatusCall call);

        void onSuccess();

        void onFailure(Exception e);

        void onCancel();

        void onProgress(int progress);
    }

    private ApiService createApi() {
        return new Retrofit.Builder()
            .baseUrl(ServerConfig.INSTANCE.getCurrentApiUrl())
            .client(client)
            .build()
            .create(ApiService.class);
    }

    private OkHttpClient applyTimeouts(OkHttpClient.Builder builder) {
        builder.connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return builder.build();
    }

    private OkHttpClient buildClient() {
        return applyTimeouts(new OkHttpClient.Builder());
    }

    /**
     * ProgressManager.with adds its interceptors to the builder; without them, listeners added
     * through addRequestListener get no events for this client.
     */
    private OkHttpClient buildProgressClient() {
        return applyTimeouts(ProgressManager.getInstance()
            .with(new OkHttpClient.Builder()));
    }

    /**
     * Executes the given call; any status other than 200, including other 2xx codes, is thrown as
     * an IOException.
     */
    public void execute2(HttpStatusCall call) throws IOException {
        Response response = call.execute();
        if (response.code() != 200) {
            throw new IOException("Response err, code :" + response.code());
        }
    }

    public UploadClient(String mediaType, File file, boolean needUploadProgress) {
        this.mediaType = mediaType;
        this.file = file;
        if (needUploadProgress) {
            client = buildProgressClient();
        } else {
            client = buildClient();
        }
    }

    public UploadClient(String mediaType, File file) {
        this(mediaType, file, false);
    }

    public UploadClient(File file) {
        // The media type is looked up from the file path; it may be null when the extension is
        // unknown.
        this(FileUtils.getMimeType(file.getAbsolutePath(), null), file, false);
    }

    /**
     * 异步上传
     */
    public void uploadAsync(String totalUrl, UploadCallback callback) {
        // A null media type leaves the body without a Content-Type of its own; a new Retrofit
        // proxy is built on each upload over the same client.
        RequestBody body = RequestBody.create(mediaType == null ? null : MediaType.parse(mediaType), file);
        api = createApi();

        if (callback != null) {
            // The listener is keyed by totalUrl and registered before the call is made, so
            // progress for that URL is caught from the start.
            ProgressManager.getInstance().addRequestListener(totalUrl, new ProgressListener() {
                @Override
                public void onProgress(final ProgressInfo progressInfo) {
                    callback.onProgress(progressInfo.getPercent());
                }

                @Override
                public void onError(long id, Exception e) {
                    callback.onFailure(e);
                }
            });
        }

        call = api.putObjectToUrl(totalUrl, body);

        HttpStatusCall httpStatusCall = new HttpStatusCall(call, callback);
        httpStatusCall.enqueueWithCheck();
    }

    public HttpStatusCall uploadWithCallback(String totalUrl, UploadListener listener) {
        RequestBody body = RequestBody.create(mediaType == null ? null : MediaType.parse(mediaType), file);
        api = createApi();

        if (listener != null) {
            ProgressManager.getInstance().addRequestListener(totalUrl, new ProgressListener() {
                @Override
                public void onProgress(final ProgressInfo progressInfo) {
                    listener.onProgress(progressInfo.getPercent());
                }

                @Override
                public void onError(long id, Exception e) {
                    // Errors seen by the progress tracker are only logged here; the returned call
                    // carries no callback, so the caller must handle failures when it runs it.
                    LogUtils.logInfo(e.getMessage());
                }
            });
        }

        call = api.putObjectToUrl(totalUrl, body);
        // Nothing is sent yet; the caller starts the request, for example through execute2.
        return new HttpStatusCall(call, null);
    }

    /**
     * 同步上传
     */
    public void uploadSync(String totalUrl) throws IOException {
        RequestBody body = RequestBody.create(mediaType == null ? null : MediaType.parse(mediaType), file);
        api = createApi();

        call = api.putObjectToUrl(totalUrl, body);

        Response response = call.execute();
        // Only 200 counts as success, so a 201 or 204 from the server still throws.
        if (response.code() != 200) {
            throw new IOException("Response err, code :" + response.code());
        }
    }
}
