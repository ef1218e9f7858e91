/*
 * Wraps a Retrofit call for a response body and reports its outcome to an
 * UploadClient.UploadCallback. Most methods forward to the wrapped call unchanged.
 * enqueueWithCheck tells the listener the call started and whether it succeeded, and cancel also
 * reports cancellation.
 */
package com.syralia.base.network;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpStatusCall implements Call<ResponseBody> {
    Call<ResponseBody> delegate;
    UploadClient.UploadCallback listener;

    public HttpStatusCall(Call<ResponseBody> call, UploadClient.UploadCallback listener) {
        delegate = call;
        this.listener = listener;
    }

    @Override
    public Response<ResponseBody> execute() throws IOException {
        return delegate.execute();
    }

    @Override
    public void enqueue(Callback<ResponseBody> callback) {
        // Plain enqueue and execute skip the listener entirely.
        delegate.enqueue(callback);
    }

    /**
     * 监听返回状态
     */
    public void enqueueWithCheck() {
        // The listener gets this wrapper, whose cancel also notifies it.
        if (listener != null) listener.onCall(this);
        delegate.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only HTTP 200 counts as success; any other code, such as 201 or 404, is reported
                // as an IOException that names the code.
                if (response.code() != 200) {
                    if (null != listener)
                        listener.onFailure(new IOException("Response err, code :" + response.code()));
                } else {
                    if (null != listener) listener.onSuccess();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures are wrapped in an IOException, so the listener gets one
                // exception type.
                if (null != listener) listener.onFailure(new IOException(t));
            }
        });
    }

    @Override
    public void cancel() {
        delegate.cancel();
        if (null != listener) listener.onCancel();
    }

    @Override
    public boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public Call<ResponseBody> clone() {
        // The copy is the wrapped call's clone, so it carries no listener.
        return delegate.clone();
    }

    @Override
    public Request request() {
        return delegate.request();
    }

    @Override
    public okio.Timeout timeout() {
        return delegate.timeout();
    }
}
