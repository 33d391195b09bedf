/*
 * Tests two HTTP layers against a MockWebServer: the callback-based TTHttpClient and the coroutine
 * loaders loadHttp and loadHttpList over RetrofitClient. setUp points the JVM's HTTP proxy at the
 * server before any request is made. Each test queues replies, fires a call and pumps the
 * Robolectric main looper until the expected event appears. It then checks the recorded event
 * strings and the request the server saw.
 */
package com.tt.kit

import android.os.Looper
import com.tt.kit.networkone.ICallback
import com.tt.kit.networkone.TTHttpClient
import com.tt.kit.networkone.model.TTRequestData
import com.tt.kit.networkone.model.TTRequestParam
import com.tt.kit.networktwo.RetrofitClient
import com.tt.kit.networktwo.loadHttp
import com.tt.kit.networktwo.loadHttpList
import com.tt.kit.networktwo.model.TTResposeData
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.http.GET

/**
 * Reply payload type; the tests read only its name.
 */
class Item(val name: String)

// The app's Retrofit interface.
interface DemoApi {
    @GET("item")
    suspend fun item(): TTResposeData<Item>

    @GET("items")
    suspend fun items(): TTResposeData<List<Item>>
}

// The hosts in the code are reached through the JVM's proxy settings, which point at MockWebServer.
@RunWith(RobolectricTestRunner::class)
class HttpClientTest {
    private val server = MockWebServer()
    /**
     * Log of callback results; call removes its entry and load clears the list.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        server.start()
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port.toString())
    }

    @After
    fun tearDown() {
        // Clearing the proxy properties keeps this test's proxy from reaching the next one.
        server.shutdown()
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
    }

    /**
     * Queues one 200 reply; replies are served in the order queued.
     */
    private fun reply(body: String) = server.enqueue(MockResponse().setBody(body))

    /**
     * Callbacks are posted to the main looper, so they only run when it is idled; this polls for
     * up to ten seconds, draining the looper each turn.
     */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    // Runs one TTHttpClient call from an app activity and gives what reached its callback.
    private fun call(send: (AppActivity, ICallback) -> Unit): String {
        // A fresh activity for each call serves as the client's context.
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        send(activity, object : ICallback {
            override fun onSuccess(data: String?) {
                // Records whether the callback ran on the main looper; every success assertion
                // expects true.
                events += "success on main ${Looper.myLooper() == Looper.getMainLooper()}: $data"
            }

            override fun onFailed(code: String?, msg: String?) {
                events += "$code: $msg"
            }
        })
        awaitMain { events.isNotEmpty() }
        // Taking the first event leaves the list empty for the next call.
        return events.removeAt(0)
    }

    private fun load(launch: CoroutineScope.() -> Unit): List<String> {
        // A scope with its own Job, not tied to any screen.
        CoroutineScope(Job()).launch()
        // Waits for "end", which the loaders record last, after a response or an error.
        awaitMain { "end" in events }
        return events.toList().also { events.clear() }
    }

    private fun params() = TTRequestParam().apply {
        add(TTRequestData("n", 5))
        add(TTRequestData("s", "x"))
    }

    @Test
    fun clientSendsEachRequestToBaseUrlAndGivesTheData() {
        // One identical reply for each of the four calls below.
        repeat(4) { reply("""{"code":0,"msg":"","data":{"id":1}}""") }
        val success = """success on main true: {"id":1}"""
        // All four methods hit this one URL; the request line shows the absolute URL because the
        // request went through a proxy.
        val url = "http://api.example/sys/dept/list/enterprise"

        assertEquals(success, call { a, c -> TTHttpClient.post(a, "demo", params(), c) })
        var request = server.takeRequest()
        assertEquals("POST $url HTTP/1.1", request.requestLine)
        // post sends the params form-encoded, in the order they were added.
        assertEquals("n=5&s=x", request.body.readUtf8())

        assertEquals(success, call { a, c -> TTHttpClient.postJson(a, "demo", params(), c) })
        request = server.takeRequest()
        assertEquals("POST $url HTTP/1.1", request.requestLine)
        // postJson sends the same params as a JSON object, keeping 5 a number.
        assertEquals("""{"n":5,"s":"x"}""", request.body.readUtf8())

        val file = File.createTempFile("photo", ".png").apply { writeText("pixels"); deleteOnExit() }
        val files = params().apply { addFile(file) }
        // The file goes as a multipart part named file, next to one part for each param.
        assertEquals(success, call { a, c -> TTHttpClient.postFile(a, "demo", files, c) })
        request = server.takeRequest()
        assertEquals("POST $url HTTP/1.1", request.requestLine)
        assertTrue(request.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        val body = request.body.readUtf8()
        assertTrue(body.contains("name=\"n\"\r\nContent-Length: 1\r\n\r\n5"))
        assertTrue(body.contains("name=\"file\"; filename=\"${file.name}\""))
        assertTrue(body.contains("pixels"))

        val query = params().apply { add(TTRequestData("q", "a&b=c#d")) }
        assertEquals(success, call { a, c -> TTHttpClient.get(a, "demo", query, c) })
        request = server.takeRequest()
        // get appends the params as a query string, percent-encoding &, = and # in values.
        assertEquals("GET $url?n=5&s=x&q=a%26b%3Dc%23d HTTP/1.1", request.requestLine)
    }

    @Test
    fun clientReportsFailedReplies() {
        // A nonzero code reaches onFailed with the server's msg.
        reply("""{"code":7,"msg":"denied"}""")
        assertEquals("7: denied", call { a, c -> TTHttpClient.get(a, "demo", params(), c) })
        reply("not json")
        // Unparseable bodies and empty bodies both map to code 500 with a fixed message.
        assertEquals("500: 服务器异常,数据解析异常！", call { a, c -> TTHttpClient.post(a, "demo", params(), c) })
        reply("")
        assertEquals("500: 服务器异常,数据解析异常！", call { a, c -> TTHttpClient.post(a, "demo", params(), c) })
        reply("""{"msg":"no code"}""")
        // A missing code is not treated as success: onFailed gets an empty code.
        assertEquals(": no code", call { a, c -> TTHttpClient.get(a, "demo", params(), c) })
        reply("""{"code":0}""")
        // Code 0 with no data succeeds with an empty string.
        assertEquals("success on main true: ", call { a, c -> TTHttpClient.get(a, "demo", params(), c) })
        server.shutdown()
        // With the server down the failure maps to code 600; only the prefix is checked.
        assertTrue(call { a, c -> TTHttpClient.postJson(a, "demo", params(), c) }.startsWith("600: "))
    }

    private val api = RetrofitClient.retrofit.create(DemoApi::class.java)
    /**
     * Loader callbacks, each recording an event so that order can be asserted.
     */
    private val start = { events += "start" }
    private val error = { code: String, msg: String -> events += "error $code: $msg" }
    private val end = { events += "end" }

    @Test
    fun loaderGivesTheResultBetweenStartAndEnd() {
        // The loader reads its payload from the result field, where TTHttpClient reads data.
        reply("""{"code":0,"msg":"","result":{"name":"a"}}""")
        assertEquals(listOf("start", "response a", "end"),
            load { loadHttp(start, { api.item() }, { events += "response ${it.name}" }, error, end) })
        assertEquals("GET http://service.example/item HTTP/1.1", server.takeRequest().requestLine)
    }

    @Test
    fun loaderReportsErrorsAndEmptyLists() {
        reply("""{"code":3,"msg":""}""")
        // A nonzero code with an empty msg is reported with a default message.
        assertEquals(listOf("start", "error 3: Server connection failed!", "end"),
            load { loadHttp(start, { api.item() }, { events += "response" }, error, end) })
        reply("not json")
        // A parse failure is reported as code 600 with a fixed message.
        assertEquals(listOf("start", "error 600: 服务器异常！", "end"),
            load { loadHttpList(start, { api.items() }, { events += "response" }, error, end) })
        reply("""{"code":0,"msg":""}""")
        // loadHttpList treats a missing result as an empty list and still calls the response
        // callback.
        assertEquals(listOf("start", "response 0", "end"),
            load { loadHttpList(start, { api.items() }, { events += "response ${it.size}" }, error, end) })
        reply("""{"code":0,"msg":""}""")
        // loadHttp with no result calls neither response nor error; only start and end run.
        assertEquals(listOf("start", "end"),
            load { loadHttp(start, { api.item() }, { events += "response" }, error, end) })
    }

    @Test
    fun cancelledLoaderReportsNoError() {
        // The server takes the request but never answers, so the call stays suspended until it is
        // cancelled.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        val screen = CoroutineScope(Job())
        screen.loadHttp(start, { api.item() }, { events += "response" }, error, end)
        awaitMain { "start" in events }
        // Waiting for the request makes sure the cancel lands while the call is in flight.
        server.takeRequest()
        screen.cancel()
        awaitMain { "end" in events }
        // Cancelling reports no error and no response, but end still runs.
        assertEquals(listOf("start", "end"), events)
    }
}
