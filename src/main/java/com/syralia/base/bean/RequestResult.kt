/*
 * Holds an optional payload with a status code and message. Code 0 means success, and the failure
 * factory defaults to -1.
 */
package com.syralia.base.bean

data class RequestResult<T>(val data: T? = null, val code: Int = 0, val msg: String? = null) {
    companion object {

        fun <T> success(value: T?) = RequestResult(data = value)

        fun <T> failure(code: Int = -1, exception: Throwable? = null, value: T? = null): RequestResult<T> =
                RequestResult(data = value, code = code, msg = exception?.message)

        /**
         * The code stays 0, so onSuccess treats an empty result as a success with null data.
         */
        fun <T> empty(): RequestResult<T> = RequestResult()

    }
}
