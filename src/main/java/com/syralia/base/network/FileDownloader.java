/*
 * Downloads a URL into a local file, asking the server to start at a byte offset so an interrupted
 * download can continue. Each instance builds its own OkHttp client, whose network interceptor
 * wraps response bodies in ProgressResponseBody with this object as the ProgressListener. Reading
 * the body in writeResponse therefore drives onSize and onProgress, which become DownloadListener2
 * start, progress, success and failure events. downloadFrom runs on OkHttp's threads and
 * downloadSync blocks the caller; both store the call so cancel can stop it.
 */
package com.syralia.base.network;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载，支持断点续传。
 */
public class FileDownloader implements ProgressListener {

    private String url;
    private File file;
    private DownloadListener2 listener;
    private OkHttpClient client;
    private long contentLength;
    private long resumeOffset;

    private long downloadedBytes;
    /**
     * The most recent request, kept so cancel can reach it; each download replaces it.
     */
    private Call call;

    private String contentType = "application/octet-stream";

    public interface DownloadListener2 {
        void onStart();

        void onProgress(int progress, long downloadedBytes);

        void onFailure(IOException error);

        void onSuccess();
    }

    /**
     * Both limits are 1200 seconds, twenty minutes, applied to connecting and to each read or
     * write.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 1200;
    private static final int READ_TIMEOUT_SECONDS = 1200;

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        Interceptor interceptor = chain -> {
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), FileDownloader.this))
                    .build();
        };

        builder.connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addNetworkInterceptor(interceptor);
        return builder.build();
    }

    public FileDownloader(String url, File file, DownloadListener2 listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
        // The file is created up front if missing; a failure is only printed, and the later open
        // in writeResponse can still create it.
        if (file != null && !file.exists()) {
            try {
                boolean result = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        client = buildClient();
    }

    /**
     * The range bytes=offset- asks for everything from offset to the end, e.g. offset 5000 asks
     * for byte 5000 onward; Content-Type comes from setContentType, so set it before starting.
     */
    private Call buildRequest(long offset) {
        Request request = new Request.Builder()
                .url(url)
                .addHeader("RANGE", "bytes=" + offset + "-")
                .addHeader("Referer", "https://app.example/")
                .addHeader("User-Agent", RequestHeadInterceptor.USER_AGENT)
                .addHeader("Content-Type", contentType)
                .build();
        return client.newCall(request);
    }

    public void downloadFrom(long offset) {
        call = buildRequest(offset);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                // 只有 200 或 206 视为成功
                if (response.code() != HttpURLConnection.HTTP_OK && response.code()
                        != HttpURLConnection.HTTP_PARTIAL) {
                    if (listener != null) {
                        listener.onFailure(new IOException(
                                "Response err, code :" + response.code()));
                    }
                    return;
                }

                writeResponse(response, offset);
            }
        });
    }

    public void downloadSync(long offset) throws IOException {
        call = buildRequest(offset);
        Response response = call.execute();
        // 只有 200 或 206 视为成功
        if (response.code() != HttpURLConnection.HTTP_OK && response.code()
                !=  HttpURLConnection.HTTP_PARTIAL) {
            // Unlike downloadFrom, a bad status is thrown to the caller rather than passed to the
            // listener.
            throw new IOException("Response err, code :" + response.code());
        }

        writeResponse(response, offset);
    }

    /**
     * Copies the body into the file starting at offset; success is not signalled here but by
     * onProgress when the final read reaches end of stream.
     */
    private void writeResponse(Response response, long offset) {
        ResponseBody responseBody = response.body();
        // A full response (200) always starts at the beginning of the file.
        if (response.code() == HttpURLConnection.HTTP_OK) {
            offset = 0;
        }
        // The body is written through a memory map from offset when the content length is known,
        // otherwise directly to the file from offset.
        InputStream inputStream = responseBody.byteStream();

        RandomAccessFile raf = null;
        FileChannel channel = null;

        try {
            // Mode rwd writes file content to the device synchronously on each update, and creates
            // the file if it is still missing.
            raf = new RandomAccessFile(file, "rwd");
            channel = raf.getChannel();
            long length = responseBody.contentLength();
            // Mapping offset to offset+length read-write grows the file to that size when needed;
            // an unknown length of -1 skips the map and falls back to raf.write from the seek
            // position.
            MappedByteBuffer mappedByteBuffer = length < 0 ? null : channel.map(
                    FileChannel.MapMode.READ_WRITE, offset, length);
            raf.seek(offset);

            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                if (mappedByteBuffer != null) {
                    mappedByteBuffer.put(buffer, 0, len);
                } else {
                    raf.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(e);
            }
        } finally {
            try {
                // 关闭打开的资源
                inputStream.close();
                if (channel != null) {
                    channel.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                if (listener != null) {
                    listener.onFailure(ex);
                }
            }
        }
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Called for every read of the wrapped body with the running byte total; done is true on the
     * read that reaches end of stream.
     */
    @Override
    public void onProgress(long progress, boolean done) {
        downloadedBytes = resumeOffset + progress;
        // A total of 0 means the stream ended before any byte arrived, which is reported as a
        // failure.
        if (progress == 0) {
            if (listener != null) {
                listener.onFailure(new IOException("file is null"));
            }
            return;
        }

        // While contentLength is still 0, each call reports failure instead of progress, which
        // also keeps the division below from dividing by zero.
        if (contentLength == 0) {
            if (listener != null) {
                listener.onFailure(new IOException("contentLength is 0"));
            }
            return;
        }

        if (listener != null) {
            // With contentLength 2000 and 500 bytes downloaded, 500*100/2000 gives 25; the product
            // is computed in long before the int cast.
            listener.onProgress((int) (downloadedBytes * 100 / contentLength), downloadedBytes);
        }

        if (done && listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onSize(long size) {
        // Only an earlier size is kept: once contentLength is nonzero later calls leave it, but
        // each call still fires onStart.
        if (contentLength == 0) {
            contentLength = size;
        }

        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * 设置ContentType
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }
}
