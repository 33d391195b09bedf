package com.tt.kit.networktwo

import android.text.TextUtils
import com.tt.kit.networktwo.model.TTResposeData
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @Description 异步请求扩展
 */
fun <T> CoroutineScope.loadHttpList(
    start: () -> Unit = {},
    request: suspend CoroutineScope.() -> TTResposeData<T>,
    response: (T) -> Unit,
    error: (String, String) -> Unit = { _, _ -> },
    end: () -> Unit = {}
){
    // Runs on the main dispatcher, so start, response, error and end are all called on the main
    // thread.
    launch(Dispatchers.Main) {
        try {
            start()

            val data = request(this)
            if (data.code == 0) {
                // A null result on success becomes an empty list, so response is still called; the
                // cast is unchecked.
                data.result = data.result ?: (emptyList<Any>()) as T
                data.result?.run(response)
            } else {
                // Any non-zero code is an API error, reported with the code as text.
                val msg = if (TextUtils.isEmpty(data.msg)) "Server connection failed!" else data.msg
                error(data.code.toString(), msg)
            }

        } catch (e: Exception) {
            // A cancelled scope, e.g. a closed screen, is not a failure and gets no error call.
            if (e is CancellationException) throw e
            e.printStackTrace()
            // Every other thrown failure is reported as "400".
            if (e is UnknownHostException) {
                error("400", "Server connection failed!")
            } else {
                val msg = if (TextUtils.isEmpty(e.message)) "Server connection failed!" else e.message!!
                error("400", msg)
            }
        } finally {
            // end runs after both success and failure.
            end()
        }
    }
}


fun <T> CoroutineScope.loadHttp(
    start: () -> Unit = {},
    request: suspend CoroutineScope.() -> TTResposeData<T>,
    response: (T) -> Unit,
    error: (String, String) -> Unit = { _, _ -> },
    end: () -> Unit = {}
) {
    launch(Dispatchers.Main) {
        try {
            start()

            val data = request(this)
            if (data.code == 0) {
                // A null result has no value of type T to give, so response is skipped and only end
                // runs.
                data.result?.run(response)
            } else {
                val msg = if (TextUtils.isEmpty(data.msg)) "Server connection failed!" else data.msg
                error(data.code.toString(), msg)
            }

        } catch (e: Exception) {
            // A cancelled scope, e.g. a closed screen, is not a failure and gets no error call.
            if (e is CancellationException) throw e
            e.printStackTrace()
            if (e is UnknownHostException) {
                error("400", "Server connection failed!")
            } else {
                val msg = if (TextUtils.isEmpty(e.message)) "Server connection failed!" else e.message!!
                error("400", msg)
            }
        } finally {
            end()
        }
    }
}
