/*
 * Lets each request complete, then reads the whole response body as text and tries to parse it as
 * a TTResposeData envelope. A body that fails to parse is replaced by a generated envelope with
 * code 600 and an error message. The text is then wrapped in a fresh body and put back into a copy
 * of the response, so later readers still get content. A response without a body is returned
 * unchanged.
 */
package com.tt.kit.networktwo.interceptor

import com.google.gson.Gson
import com.tt.kit.networktwo.model.TTResposeData
import com.tt.kit.utils.TTLog
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class ResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        // The request is sent first; everything below works on the finished response.
        val response: Response = chain.proceed(request)
        val newResponse: Response
        if (response.body != null) { //先取出response的body
            val responseBody = response.body
            // string() reads the body to the end and closes it, which is why a new body must be
            // built below.
            var body: String = responseBody!!.string()
            try {
                // Only used to test whether the text is valid envelope JSON; a malformed body such
                // as an HTML page throws here.
                val model = Gson().fromJson(body, TTResposeData::class.java)
                TTLog.i("ResponseInterceptor", "intercept model:${body}")
            } catch (e: Exception) {
                TTLog.i("ResponseInterceptor", "intercept body: ${body}")
                // For a body that fails to parse, the replacement becomes
                // {"code":600,"msg":"服务器异常！"}, and result is left out because Gson skips null
                // fields by default.
                val res = TTResposeData<String>()
                res.code = 600
                res.msg = "服务器异常！"
                body = Gson().toJson(res)
            }
            //因为上面已读取了一次数据（body）
            //所以必须使用MediaType和ResponseBody把字符串类型的数据回调回去，不然后面的解析会失败
            val mediaType: MediaType? = null
            // A null media type leaves the new body without a content type.
            val bodyReal = ResponseBody.create(mediaType, body)
            //response.newBuilder().body(bodyReal).build()：把上面的bodyReal重新包装进reponse里返回出去
            newResponse = response.newBuilder()
                    .body(bodyReal)
                    .build();
        } else {
            newResponse = response;
        }
        return newResponse
    }
}
