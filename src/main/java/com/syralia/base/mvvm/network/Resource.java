/*
 * Immutable result of a data request that pairs a Status with optional data, an error message and
 * a timestamp. Instances come only from the static factories. Each state has a plain factory that
 * passes timestamp 0 and a WithTime variant that takes one. No factory produces IDLE.
 */
package com.syralia.base.mvvm.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 网络数据请求结果封装类
 */
public class Resource<T> {

    /**
     * 实际数据
     */
    @Nullable
    public final T data;

    /**
     * 网络加载状态
     */
    @NonNull
    public final Status status;

    /**
     * 错误提示
     */
    @Nullable
    public final String message;

    /**
     * 时间戳
     */
    public final long timestamp;

    /**
     * 私有构造
     *
     * @param status 网络加载状态
     * @param data   实际数据
     * @param message 错误提示
     * @param timestamp 时间戳
     */
    private Resource(@NonNull Status status, @Nullable T data, long timestamp, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.timestamp = timestamp;
        this.message = message;
    }

    public static <T> Resource<T> success(@NonNull T data) {
        // success(x) is the same as successWithTime(x, 0), with a null message.
        return successWithTime(data, 0);
    }

    public static <T> Resource<T> successWithTime(@NonNull T data, long timestamp) {
        return new Resource<>(Status.SUCCESS, data, timestamp, null);
    }

    /**
     * Only the error factories set message; data may come along with the error or be null.
     */
    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return errorWithTime(msg, data, 0);
    }

    public static <T> Resource<T> errorWithTime(String msg, @Nullable T data, long timestamp) {
        return new Resource<>(Status.ERROR, data, timestamp, msg);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return loadingWithTime(data, 0);
    }

    public static <T> Resource<T> loadingWithTime(@Nullable T data, long timestamp) {
        return new Resource<>(Status.LOADING, data, timestamp, null);
    }

    public static <T> Resource<T> firstSuccess(@NonNull T data) {
        return firstSuccessWithTime(data, 0);
    }

    public static <T> Resource<T> firstSuccessWithTime(@NonNull T data, long timestamp) {
        return new Resource<>(Status.FIRST_SUCCESS, data, timestamp, null);
    }

    /**
     * Load-more results carry only the status and timestamp, with null data and message.
     */
    public static <T> Resource<T> loadMoreComplete() {
        return loadMoreCompleteWithTime(0);
    }

    public static <T> Resource<T> loadMoreCompleteWithTime(long timestamp) {
        return new Resource<>(Status.LOAD_MORE_COMPLETE, null, timestamp, null);
    }

    public static <T> Resource<T> loadMoreEnd() {
        return loadMoreEndWithTime(0);
    }

    public static <T> Resource<T> loadMoreEndWithTime(long timestamp) {
        return new Resource<>(Status.LOAD_MORE_END, null, timestamp, null);
    }

}
