/*
 * Sends requests to the server with OkHttp and reports each outcome through an ICallback on the
 * activity's UI thread. The four entry points differ mainly in how they carry params.params: as
 * form fields, a JSON object, multipart parts or a query string. All of them target
 * ActionCode.BASE_URL plus ActionCode.getUrl(actionCode). Each builds its own client with
 * RequestInterceptor and ResponseInterceptor and enqueues the call, so the method returns at once
 * and the callback runs later. A transport failure reports code "600"; otherwise the body is read
 * as a JSON envelope whose "code" picks onSuccess with "data" or onFailed with "code" and "msg".
 */
package com.tt.kit.networkone

import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import com.tt.kit.action.ActionCode
import com.tt.kit.base.TTBaseActivity
import com.tt.kit.networkone.interceptor.RequestInterceptor
import com.tt.kit.networkone.interceptor.ResponseInterceptor
import com.tt.kit.networkone.model.TTRequestParam
import com.tt.kit.utils.TTLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

object TTHttpClient {


    /**
     * Sends every param as a URL-encoded form field, turning each value into its toString text, so
     * numbers and booleans reach the server as strings.
     */
    @JvmStatic
    fun post(activity: TTBaseActivity, actionCode: String, params: TTRequestParam, iCallback: ICallback) {
        val formBuilder = FormBody.Builder()
        for (item in params.params) {
            formBuilder.add(item.key, item.value.toString())
        }
        val requestBody: RequestBody = formBuilder.build()
        TTLog.e("requestUrl=" + Gson().toJson(requestBody))
        val request: Request = Request.Builder()
            .url(ActionCode.BASE_URL + ActionCode.getUrl(actionCode))
            .post(requestBody)
            .build()
        // A new client is built for each call. RequestInterceptor is added first, so it sees the
        // outgoing request before ResponseInterceptor does.
        val okHttpClient = OkHttpClient().newBuilder()
        okHttpClient.addInterceptor(RequestInterceptor(activity))
        okHttpClient.addInterceptor(ResponseInterceptor(activity))
        okHttpClient.build().newCall(request).enqueue(object : Callback {
            // Transport errors such as no connection or a timeout are reported as code "600" with
            // the exception text, switched onto the UI thread like every other callback.
            override fun onFailure(call: Call, e: IOException) {
                activity.runOnUiThread { iCallback.onFailed("600", e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                // An OkHttp body can be read only once, so its text is kept in responseStr for
                // both the log and the JSON parser.
                val responseStr = response.body?.string()
                responseStr?.let { Log.e("response", it) }
                // ResponseInterceptor has already turned an empty or non-JSON body into a JSON error.
                val model = JSONObject(responseStr)
                // A body whose "code" is the integer 0 goes to onSuccess with its "data" text; any
                // other envelope goes to onFailed with its code and message.
                if (isSuccess(model)) {
                    activity.runOnUiThread { iCallback.onSuccess(getData(model)) }
                } else {
                    activity.runOnUiThread { iCallback.onFailed(getCode(model), getMessage(model)) }
                }
            }
        })
    }

    /**
     * Puts each param into one JSON object sent as application/json. Unlike post, values keep
     * their JSON type, so an Int 1 is sent as 1, not "1".
     */
    @JvmStatic
    fun postJson(activity: TTBaseActivity, actionCode: String, params: TTRequestParam, iCallback: ICallback) {
        val jsonParam = JSONObject()

        for (item in params.params) {
            jsonParam.put(item.key, item.value)
        }
        val str = jsonParam.toString()

        val requestBody: RequestBody = str.toRequestBody("application/json".toMediaType())
        TTLog.e("requestUrl=" + Gson().toJson(requestBody))
        val request: Request = Request.Builder()
            .url(ActionCode.BASE_URL + ActionCode.getUrl(actionCode))
            .post(requestBody)
            .build()
        val okHttpClient = OkHttpClient().newBuilder()
        okHttpClient.addInterceptor(RequestInterceptor(activity))
        okHttpClient.addInterceptor(ResponseInterceptor(activity))
        okHttpClient.build().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity.runOnUiThread { iCallback.onFailed("600", e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                val responseStr = response.body?.string()
                responseStr?.let { Log.e("response", it) }
                val model = JSONObject(responseStr)
                if (isSuccess(model)) {
                    activity.runOnUiThread { iCallback.onSuccess(getData(model)) }
                } else {
                    activity.runOnUiThread { iCallback.onFailed(getCode(model), getMessage(model)) }
                }
            }
        })
    }


    @JvmStatic
    fun postFile(
        activity: TTBaseActivity,
        actionCode: String,
        params: TTRequestParam,
        iCallback: ICallback
    ) {
        val formBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for (item in params.params) {
            formBuilder.addFormDataPart(item.key, item.value.toString())
        }
        params.files?.forEach {
            val fileBody = RequestBody.create("image/*".toMediaTypeOrNull(), it)
            formBuilder.addFormDataPart("file", it.name, fileBody)
        }
        val requestBody: RequestBody = formBuilder.build()
        TTLog.e("requestUrl=" + Gson().toJson(requestBody))
        val request: Request = Request.Builder()
            .url(ActionCode.BASE_URL + ActionCode.getUrl(actionCode))
            .post(requestBody)
            .build()
        val okHttpClient = OkHttpClient().newBuilder()
        okHttpClient.addInterceptor(RequestInterceptor(activity))
        okHttpClient.addInterceptor(ResponseInterceptor(activity))
        okHttpClient.build().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity.runOnUiThread { iCallback.onFailed("600", e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                val responseStr = response.body?.string()
                responseStr?.let { Log.e("response", it) }
                val model = JSONObject(responseStr)
                if (isSuccess(model)) {
                    activity.runOnUiThread { iCallback.onSuccess(getData(model)) }
                } else {
                    activity.runOnUiThread { iCallback.onFailed(getCode(model), getMessage(model)) }
                }
            }
        })
    }

    /**
     * Sends a GET with the params in the query string; with no params the URL goes out with no "?"
     * at all.
     */
    @JvmStatic
    fun get(activity: TTBaseActivity, actionCode: String, params: TTRequestParam, iCallback: ICallback) {
        // Params are joined after encoding, so a=1 and b=2 give ...?a=1&b=2, and an '&' or '='
        // inside a value stays part of it.
        var url = ActionCode.BASE_URL + ActionCode.getUrl(actionCode)
        for ((i, item) in params.params.withIndex()) {
            if (i == 0) {
                url += "?" + Uri.encode(item.key) + "=" + Uri.encode(item.value.toString())
            } else {
                url += "&" + Uri.encode(item.key) + "=" + Uri.encode(item.value.toString())
            }
        }
        TTLog.e("requestUrl=$url")
        val request: Request = Request.Builder()
            .url(url)
            .get()
            .build()
        val okHttpClient = OkHttpClient().newBuilder()
        okHttpClient.addInterceptor(RequestInterceptor(activity))
        okHttpClient.addInterceptor(ResponseInterceptor(activity))
        okHttpClient.build().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity.runOnUiThread { iCallback.onFailed("600", e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                val responseStr = response.body?.string()
                responseStr?.let { Log.e("response", it) }
                val model = JSONObject(responseStr)
                if (isSuccess(model)) {
                    activity.runOnUiThread { iCallback.onSuccess(getData(model)) }
                } else {
                    activity.runOnUiThread { iCallback.onFailed(getCode(model), getMessage(model)) }
                }
            }
        })
    }

    /**
     * Success needs "code" stored as an integer 0. A string "0", a 0.0, or a missing code (where
     * get throws) all count as failure.
     */
    private fun isSuccess(data: JSONObject): Boolean {
        try {
            val code = data["code"]
            return code == 0
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Objects and arrays come back as their JSON text. A missing "data" gives "".
     */
    private fun getData(data: JSONObject): String {
        return data.optString("data")
    }

    /**
     * A missing code gives "", and a numeric code such as 1001 comes back as "1001".
     */
    private fun getCode(data: JSONObject): String {
        return data.optString("code")
    }

    /**
     * Uses "msg" when present, converted with toString. If it is missing, the message is a fixed
     * prefix followed by the whole response JSON, so the raw envelope still reaches onFailed.
     */
    private fun getMessage(data: JSONObject): String {
        try {
            return data["msg"].toString()
        } catch (e: Exception) {

        }
        return "数据解析失败:" + data.toString()
    }
}
