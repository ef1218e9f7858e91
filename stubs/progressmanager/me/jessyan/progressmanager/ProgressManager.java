/*
 * Stand-in for ProgressManager 1.5 (me.jessyan.progressmanager.ProgressManager), not served here.
 * A client builder passed through with() gets an interceptor that counts the bytes of each request
 * body sent to a url that has listeners (addRequestListener), and reports them to those listeners.
 */
package me.jessyan.progressmanager;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public final class ProgressManager {
    private static volatile ProgressManager instance;
    private final Map<String, List<ProgressListener>> requestListeners = new ConcurrentHashMap<>();

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        if (instance == null) {
            synchronized (ProgressManager.class) {
                if (instance == null) instance = new ProgressManager();
            }
        }
        return instance;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(chain -> {
            Request request = chain.request();
            List<ProgressListener> listeners = requestListeners.get(request.url().toString());
            if (listeners == null || request.body() == null) {
                return chain.proceed(request);
            }
            RequestBody counted = new CountingBody(request.body(), listeners);
            try {
                return chain.proceed(request.newBuilder().method(request.method(), counted).build());
            } catch (IOException | RuntimeException e) {
                for (ProgressListener l : listeners) l.onError(System.identityHashCode(counted), e);
                throw e;
            }
        });
    }

    public void addRequestListener(String url, ProgressListener listener) {
        requestListeners.computeIfAbsent(url, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    private static final class CountingBody extends RequestBody {
        private final RequestBody delegate;
        private final List<ProgressListener> listeners;

        CountingBody(RequestBody delegate, List<ProgressListener> listeners) {
            this.delegate = delegate;
            this.listeners = listeners;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long length = contentLength();
            final long id = System.identityHashCode(this);
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    ProgressInfo info = new ProgressInfo(id, written, length);
                    for (ProgressListener l : listeners) l.onProgress(info);
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
