/*
 * Wraps one shared OkHttp client to send asynchronous requests to a single configurable endpoint
 * and turn the replies into typed callbacks. The GET method puts parameters in the query string.
 * The form methods build a multipart body, where File values become binary file parts and any
 * other value becomes its toString() text, then send it as POST, PUT or DELETE. Every request is
 * enqueued and its Call is returned so the caller can cancel it. Network errors go straight to
 * failure, while responses go through handleResponse, which picks failure or success from the
 * status and from decoding the body as text or JSON.
 */
package com.syralia.media.core.manager

import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import okhttp3.ResponseBody

class ApiClient {
    /**
     * Public because the public inline methods reference it, and Kotlin forbids public inline
     * functions from using non-public members. One client serves every call, so its connection
     * pool and dispatcher are reused.
     */
    val httpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()
    val gson = Gson()

    /**
     * Every request targets this URL. It must be set to an absolute http or https URL before any
     * call, because Request.Builder.url throws on anything else, synchronously in the caller's
     * thread before anything is enqueued.
     */
    var baseUrl: String = ""

    inline fun <reified T : Any> getQueryAsync(params: Map<String, String>? = null, noinline failure: (() -> Unit)? = null, noinline success: ((T) -> Unit)? = null): Call {
        val stringBuilder = StringBuilder()
        // The "?" is always appended, so null or empty params leave the URL ending in a bare "?".
        stringBuilder.append(baseUrl).append("?")
        // Keys are joined as given and values URL-encoded; for example {a=1, b=2} gives "?a=1&b=2".
        params?.entries?.forEachIndexed { index, (key, value) ->
            if (index > 0) stringBuilder.append("&")
            stringBuilder.append(key).append("=").append(URLEncoder.encode(value, "UTF-8"))
        }

        val request = Request.Builder()
            .url(stringBuilder.toString())
            .get()
            .build()
        val call: Call = httpClient.newCall(request)
        // enqueue returns at once, and the callbacks below fire later on an OkHttp worker thread.
        // Callers that touch thread-bound state must switch threads themselves.
        call.enqueue(object : Callback {
            // This covers connection errors, timeouts and cancellation through the returned Call.
            // failure receives no details about which one happened.
            override fun onFailure(call: Call, e: IOException) {
                failure?.invoke()
            }

            override fun onResponse(call: Call, response: Response) {
                handleResponse(response, failure, success)
            }
        })
        return call
    }

    inline fun <reified T : Any> postFormAsync(params: Map<String, Any>? = null, noinline failure: (() -> Unit)? = null, noinline onSuccess: ((T) -> Unit)): Call {
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // MultipartBody.Builder.build throws when no part was added, so null or empty params make
        // this method throw before sending. The same holds for every form method below.
        params?.forEach { (key, value) ->
            if (value is File) {
                // The file is read from disk only when the body is written, and its own name
                // becomes the filename. For example, key "avatar" with File("/tmp/a.png") gives a
                // part named avatar with filename a.png.
                val requestBody = value.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                multipartBuilder.addFormDataPart(key, value.name, requestBody)
            } else {
                multipartBuilder.addFormDataPart(key, value.toString())
            }
        }

        val request = Request.Builder()
            .url(baseUrl)
            .post(multipartBuilder.build())
            .build()
        val call: Call = httpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                failure?.invoke()
            }

            override fun onResponse(call: Call, response: Response) {
                handleResponse(response, failure, onSuccess)
            }
        })
        return call
    }

    /* T 为 String 时直接回调响应文本，否则用 Gson 解析 */
    inline fun <reified T : Any> handleResponse(response: Response, noinline failure: (() -> Unit)?, noinline success: ((T) -> Unit)?) {
        val body: ResponseBody? = response.body
        // Any non-2xx status counts as failure even when a body is present. Closing the body
        // releases the connection.
        if (body == null || !response.isSuccessful) {
            body?.close()
            failure?.invoke()
            return
        }

        try {
            // string() reads the whole body into memory and closes it. For T = String, a body of
            // {"a":1} reaches success as that literal text.
            if (T::class.java.name == String::class.java.name) {
                success?.invoke(body.string() as T)
            } else {
                // T::class.java drops type arguments, so for T = List<Foo> Gson builds a list of
                // maps rather than Foo objects. An empty body decodes to null and takes the
                // failure branch.
                val res = gson.fromJson<T>(body.string(), T::class.java)
                if (res != null) {
                    // invoke returns Unit when success is set, so this is null only when no
                    // success callback was passed. In that case a parsed result is reported as
                    // failure.
                    if (success?.invoke(res) == null) {
                        failure?.invoke()
                    }
                } else {
                    failure?.invoke()
                }
            }
        } catch (e: Exception) {
            // Malformed JSON, read errors and exceptions thrown inside success all end here. This
            // means failure can run after success has already started.
            e.printStackTrace()
            failure?.invoke()
        }
    }

    /**
     * method selects the verb: 1 gives PUT, 2 gives DELETE, and any other value, such as the
     * default 0 or 7, gives POST.
     */
    inline fun <reified T : Any> sendFormAsync(method: Int = 0, params: Map<String, Any>? = null, noinline failure: (() -> Unit)? = null, noinline onSuccess: (T) -> Unit): Call {
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        params?.forEach { (key, value) ->
            if (value is File) {
                val requestBody = value.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                multipartBuilder.addFormDataPart(key, value.name, requestBody)
            } else {
                multipartBuilder.addFormDataPart(key, value.toString())
            }
        }

        val request = Request.Builder().url(baseUrl).apply {
            when (method) {
                1 -> put(multipartBuilder.build())
                2 -> delete(multipartBuilder.build())
                else -> post(multipartBuilder.build())
            }
        }.build()

        val call: Call = httpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                failure?.invoke()
            }

            override fun onResponse(call: Call, response: Response) {
                handleResponse(response, failure, onSuccess)
            }
        })
        return call
    }

    /**
     * Behaves like sendFormAsync with method 1.
     */
    inline fun <reified T : Any> putFormAsync(params: Map<String, Any>? = null, noinline failure: (() -> Unit)? = null, noinline onSuccess: ((T) -> Unit)): Call {
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        params?.forEach { (key, value) ->
            if (value is File) {
                val requestBody = value.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                multipartBuilder.addFormDataPart(key, value.name, requestBody)
            } else {
                multipartBuilder.addFormDataPart(key, value.toString())
            }
        }

        val request = Request.Builder()
            .url(baseUrl)
            .put(multipartBuilder.build())
            .build()
        val call: Call = httpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                failure?.invoke()
            }

            override fun onResponse(call: Call, response: Response) {
                handleResponse(response, failure, onSuccess)
            }
        })
        return call
    }

    /**
     * Behaves like sendFormAsync with method 2, so the multipart body is sent with the DELETE.
     */
    inline fun <reified T : Any> deleteFormAsync(params: Map<String, Any>? = null, noinline failure: (() -> Unit)? = null, noinline onSuccess: ((T) -> Unit)): Call {
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        params?.forEach { (key, value) ->
            if (value is File) {
                val requestBody = value.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                multipartBuilder.addFormDataPart(key, value.name, requestBody)
            } else {
                multipartBuilder.addFormDataPart(key, value.toString())
            }
        }

        val request = Request.Builder()
            .url(baseUrl)
            .delete(multipartBuilder.build())
            .build()
        val call: Call = httpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                failure?.invoke()
            }

            override fun onResponse(call: Call, response: Response) {
                handleResponse(response, failure, onSuccess)
            }
        })
        return call
    }

    /* 始终解析固定文本 "it"，不读取 key */
    inline fun <reified T : Any> parseValue(key: String): T? {
        val gson = Gson()
        return gson.fromJson("it", T::class.java)
    }
}
