/*
 * Wraps a response body so that reading it reports progress to a ProgressListener, while type and
 * length pass straight through from the wrapped body.
 */
package com.syralia.base.network;

import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    //实际的待包装响应体
    private ResponseBody responseBody;
    private ProgressListener progressListener;
    //包装完成的BufferedSource
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    //重写调用实际的响应体的contentType
    @Nullable
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    /**
     * Each call reports the wrapped length to onSize, so anything asking for the length also
     * triggers the listener; -1 means the length is unknown.
     */
    @Override
    public long contentLength() {
        if(progressListener != null) {
            progressListener.onSize(responseBody.contentLength());
        }
        return responseBody.contentLength();
    }

    //重写进行包装source
    @Override
    public BufferedSource source() {
        // The wrapped source is built once and reused, so the byte count keeps running across
        // repeated source calls.
        if (bufferedSource == null) {
            //包装
            Source s = responseBody.source();
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // For example, reads of 8192, 8192 and 1000 bytes followed by end of stream give
                // the callbacks (8192,false), (16384,false), (17384,false) and (17384,true).
                long bytesRead = super.read(sink, byteCount);
                //每次读取数据都把读取的字节数加到总数上
                totalRead += bytesRead != -1 ? bytesRead : 0;

                if (progressListener != null) {
                    //每次回调
                    progressListener.onProgress(totalRead, bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
