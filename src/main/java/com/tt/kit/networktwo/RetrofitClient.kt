/*
 * Holds one shared Retrofit instance for BASE_URL that converts bodies with Gson and sends calls
 * through an OkHttp client, where RequestInterceptor runs before ResponseInterceptor.
 */
package com.tt.kit.networktwo

import com.tt.kit.networktwo.interceptor.RequestInterceptor
import com.tt.kit.networktwo.interceptor.ResponseInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private const val BASE_URL = "http://service.example"

    const val IMG_URL = "http://service.example/image/"

    val retrofit: Retrofit
    /**
     * The 10-second callTimeout bounds the whole call, retries included.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .callTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .addInterceptor(RequestInterceptor())
        .addInterceptor(ResponseInterceptor())
        .build()

    /**
     * This has to come after okHttpClient, because initializers run from top to bottom.
     */
    init {
        retrofit = Retrofit.Builder().baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).build()
    }
}
