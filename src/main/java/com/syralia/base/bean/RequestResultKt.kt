/*
 * Turns QueryResult responses into RequestResult values for ViewModel code. requestApi runs the
 * given call on the IO dispatcher and turns a thrown exception or a null response into a failure
 * with code -1. It then asks QueryResult whether the response succeeded. parse does the same check
 * on a result that was already fetched. onFail, onSuccess and onRetry branch on the code and
 * return the receiver so they can be chained.
 */
package com.syralia.base.bean

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun <T> ViewModel.requestApi(function: suspend () -> QueryResult<T>?, isCheckSsoToken: Boolean = true): RequestResult<T> {
    val result = try {
        withContext(Dispatchers.IO) { function() }
    } catch (e: Exception) {
        // This return leaves the function early, so an exception from the call skips the success
        // check. The message is kept and the code is -1.
        return RequestResult.failure(exception = e)
    }
    return try {
        if (result == null) {
            RequestResult.failure()
        } else {
            if (result.isSuccess(isCheckSsoToken)) {
                RequestResult.success(result.data)
            } else {
                // A failed response keeps the server's code and data, but msg is left null.
                RequestResult.failure(code = result.code, value = result.data)
            }
        }
    } catch (e: Exception) {
        // An exception thrown by isSuccess also becomes a -1 failure.
        RequestResult.failure(exception = e)
    }
}

suspend fun <T, R> ViewModel.requestApi(
        function: suspend () -> QueryResult<T>?, mapper: (T) -> R,
        isCheckSsoToken: Boolean = true
): RequestResult<R> {

    val result = try {
        withContext(Dispatchers.IO) { function() }
    } catch (e: Exception) {
        return RequestResult.failure(exception = e)
    }
    return try {
        if (result == null) {
            RequestResult.failure()
        } else {
            if (result.isSuccess(isCheckSsoToken)) {
                RequestResult.success(mapper(result.data as T))
            } else {
                // Non-null data on a failed response is still mapped, so mapper must accept failure
                // payloads.
                RequestResult.failure(code = result.code, value = result.data?.let { mapper(it as T) })
            }
        }
    } catch (e: Exception) {
        RequestResult.failure(exception = e)
    }
}

fun <T, R> ViewModel.parse(result: QueryResult<T>?, mapper: ((T) -> R)? = null, isCheckSsoToken: Boolean = true): RequestResult<R> {
    return if (result != null) {
        val isSuccess = if (isCheckSsoToken) {
            result.isSuccess()
        } else {
            result.isSuccessNoHint()
        }
        if (isSuccess) {
            if (mapper != null) {
                RequestResult.success(mapper(result.data as T))
            } else {
                // Without a mapper, data is cast straight to R, so R must match T.
                RequestResult.success(result.data as R)
            }
        } else {
            // Unlike requestApi, this failure drops the response data.
            RequestResult.failure(code = result.code)
        }
    } else {
        RequestResult.failure()
    }
}

/**
 * 校验请求结果码 不等于0则错误
 *
 * @param action 校验结果(请求失败状态码)如果校验失败，可以执行自定义逻辑
 */
inline fun <T> RequestResult<T>.onFail(action: (code: Int) -> Unit): RequestResult<T> {
    // Any nonzero code passes, including the -1 produced for exceptions and null responses.
    if (this.code != 0) {
        action(code)
    }
    return this
}

inline fun <T> RequestResult<T>.onSuccess(action: (data: T?) -> Unit): RequestResult<T> {
    if (this.code == 0) {
        action(data)
    }
    return this
}

/**
 * 校验请求结果码 code=-1视为请求出错 进入重试逻辑
 *
 * @param action 校验结果如果校验失败，可以执行自定义逻辑
 */
inline fun <T> RequestResult<T>.onRetry(action: () -> Unit): RequestResult<T> {
    // Only -1 passes here, whether it comes from the failure defaults or from a server code passed
    // through.
    if (this.code == -1) {
        action()
    }
    return this
}
