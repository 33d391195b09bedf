/*
 * Passes each request down the OkHttp chain as a copy built from its own builder, so its method,
 * URL, headers and body go on as they came in.
 */
package com.tt.kit.networkone.interceptor

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

class RequestInterceptor(val context: Context) : Interceptor {

    private val TAG = "RequestInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newBuilder = request.newBuilder()
        val urlBuilder = request.url.newBuilder()
        val url = urlBuilder.build()
        val parameter: Map<String, String> = HashMap()
        try {
            when (request.method) {
                "GET" -> {
                }
                "POST" -> {
                }
                else -> {
                }
            }
        }
        catch (e : Exception) {

        }

        // The response from the interceptors after this one is returned as it is.
        return chain.proceed(newBuilder.build())
    }
}
