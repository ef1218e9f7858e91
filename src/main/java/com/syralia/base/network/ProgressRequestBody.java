/*
 * Uploads a file as a request body while reporting how many bytes have been written. The body is
 * built with requestName parsed as its media type. Each writeTo sends the output through a
 * CountingSink that calls the observer after every chunk.
 */
package com.syralia.base.network;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private ProgressObserver<ResponseBody> listener;
    private File file;
    private RequestBody body;

    public ProgressRequestBody(String requestName, File file, ProgressObserver<ResponseBody> observer) {
        this.file = file;
        this.body = create(MediaType.parse(requestName), file);
        this.listener = observer;
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new CountingSink for each writeTo means a repeated write counts from zero again.
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        body.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through the counting sink, so the final progress
        // call reaches the total.
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {

        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // source是缓存的数据，byteCount缓存数据的量
            bytesWritten = bytesWritten + byteCount;
            // Reports the running total against the full length; a 1000-byte file written as 600
            // then 400 bytes gives 600/1000, then 1000/1000.
            if (listener != null)
                listener.updateProgress(bytesWritten, contentLength());
        }
    }
}
