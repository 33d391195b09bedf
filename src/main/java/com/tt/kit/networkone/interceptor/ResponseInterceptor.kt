package com.tt.kit.networkone.interceptor

import android.content.Context
import com.google.gson.Gson
import com.tt.kit.networktwo.model.TTResposeData
import com.tt.kit.utils.TTLog
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class ResponseInterceptor(val context: Context) : Interceptor {


    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        var response = originalResponse
        //将服务器返回的数据进行二次处理
        if (originalResponse.body != null) {

            //获取内容
            val content = originalResponse.body!!.string()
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
                val res = TTResposeData<Any>()
                res.code = 500
                res.msg = "服务器异常,数据解析异常！"

                newContent = Gson().toJson(res)

            }
            //重新构建 body
            val responseBody = newContent.toResponseBody(null)
            response = originalResponse.newBuilder().body(responseBody).build()
        }

        return response
    }
}
