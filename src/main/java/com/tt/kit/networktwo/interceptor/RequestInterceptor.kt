/*
 * Rebuilds each outgoing request from the original and sends it on through the chain. Before that,
 * a GET has its URL query parameters gathered, and a POST with a form body has its encoded field
 * names and values gathered, each into a map sorted by name. Any entries in the header map are
 * added to the rebuilt request before it proceeds. Exceptions thrown while gathering parameters
 * are caught, so the request is still sent.
 */
package com.tt.kit.networktwo.interceptor

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response
import java.util.TreeMap

class RequestInterceptor : Interceptor {
    private val TAG = "RequestInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder()
        val url = originalRequest.url.newBuilder().build()
        val headerMap = HashMap<String, String>()
        try {
            when (originalRequest.method) {
                "GET" -> {
                    // TreeMap orders keys ascending, so the query ?b=2&a=1 iterates as a then b.
                    val paramMap = TreeMap<String, String>()
                    // A name repeated in the query keeps only its first value, because
                    // queryParameter returns the first match.
                    url.queryParameterNames.forEach { name ->
                        paramMap[name] = url.queryParameter(name).toString()
                    }
                }
                "POST" -> {
                    val paramMap = TreeMap<String, String>()
                    val requestBody = originalRequest.body
                    // Names and values are taken in their encoded form, exactly as they will be
                    // sent.
                    if (requestBody is FormBody) {
                        (0 until requestBody.size).forEach { i ->
                            paramMap[requestBody.encodedName(i)] = requestBody.encodedValue(i)
                        }
                    } else if (requestBody is MultipartBody) {
                    }
                }
            }
        } catch (e: Exception) {
        }
        headerMap.entries.forEach { pairs ->
            builder.addHeader(pairs.key, pairs.value)
        }
        // The rebuilt request, not the original, is what reaches the server.
        return chain.proceed(builder.build())
    }
}
