package com.tt.kit.networkone.interceptor

import android.content.Context
import com.google.gson.Gson
import com.tt.kit.networktwo.model.TTResposeData
import com.tt.kit.utils.TTLog
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

@Suppress("UNCHECKED_CAST")
class ResponseInterceptor(val content: Context) : Interceptor {


    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.proceed(chain.request())
        var response = request
        //将服务器返回的数据进行二次处理
        if (request.body != null) {

            //获取内容
            val content = request.body!!.string()
            var newContent: String
            try {
                // Parsing only checks that the text fits TTResposeData (an empty body gives null and
                // fails too); on success the original text is passed on unchanged.
                val model = Gson().fromJson(content,TTResposeData::class.java)!!
                newContent = content;
                TTLog.i("ResponseInterceptor", "intercept model:$newContent")
            } catch (e: Exception) {
                TTLog.i("ResponseInterceptor","intercept body: $content")

                // Any parse failure replaces the body with a code 500 envelope, so callers still
                // get JSON in the expected shape.
                val response = TTResposeData<Any>()
                response.code = 500
                response.msg = "服务器异常,数据解析异常！"

                newContent = Gson().toJson(response)

            }
            //重新构建 body
            val responseBody = newContent.toResponseBody(null)
            response = request.newBuilder().body(responseBody).build()
        }

        return response
    }
}
