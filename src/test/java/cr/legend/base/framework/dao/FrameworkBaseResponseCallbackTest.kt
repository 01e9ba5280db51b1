/*
 * Exercises how BaseResponseCallback classifies failed requests, and how RetrofitCreator builds
 * its OkHttp client, against a JDK HttpServer on a free loopback port. setUp starts the server and
 * initialises RetrofitHolder with its base URL. tearDown stops the server and invalidates the
 * holder, so each test begins with its own server and holder. failureOf enqueues a call and pumps
 * the Robolectric main looper until onFailure hands over a ResponseError, whose type, code and
 * message the tests then check. The timeout and cache tests instead read the OkHttpClient that
 * sits behind each Retrofit's callFactory.
 */
package cr.legend.base.framework.dao

import android.app.Application
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ErrorType
import cr.legend.base.framework.error.ResponseError
import cr.legend.retrofit.creator.RetrofitConfiguration
import cr.legend.retrofit.creator.RetrofitCreator
import okhttp3.Headers
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FrameworkBaseResponseCallbackTest {

    /**
     * Paths are resolved against the holder's base URL. status puts the wanted HTTP code in the
     * last path segment, and page reaches the route that answers with HTML.
     */
    interface Api {
        @GET("status/{code}")
        fun status(@Path("code") code: Int): Call<Map<String, String>>

        @GET("page/")
        fun page(): Call<Map<String, String>>
    }

    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // Answers /status/<code> with that code and a JSON error body.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // For the path "/status/404", substringAfterLast gives "404", so the code is 404 and the
        // body's message is "failed with 404". A last segment that is not a number makes toInt
        // throw inside the handler.
        server.createContext("/status/") { exchange ->
            val code = exchange.requestURI.path.substringAfterLast('/').toInt()
            val body = """{"code":$code,"message":"failed with $code"}""".toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            // Passing the exact body length makes the server send a fixed Content-Length rather
            // than a chunked body.
            exchange.sendResponseHeaders(code, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        // Answers 400 with HTML and no Content-Type, so the body cannot be read as the JSON error
        // shape used by /status/.
        server.createContext("/page/") { exchange ->
            val body = "<html>Bad request</html>".toByteArray()
            exchange.sendResponseHeaders(400, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // The server was bound to port 0, so the OS picked the port, and the real one is read back
        // from server.address.
        RetrofitHolder.init(config("http://localhost:${server.address.port}/"))
    }

    @After
    fun tearDown() {
        server.stop(0)
        // Invalidating here keeps a holder built for this test's port from being reused by the
        // next test, whose server gets a different port.
        RetrofitHolder.invalidateHolder()
    }

    private fun config(baseUrl: String) =
        RetrofitConfiguration.Builder(RuntimeEnvironment.getApplication(), baseUrl).build()

    /** Runs the call through a BaseResponseCallback and returns the error it reported. */
    private fun failureOf(call: Call<Map<String, String>>): ResponseError {
        // Set by onFailure while the loop below idles the main looper, which runs the posted
        // callback on this test thread.
        var result: ResponseError? = null
        call.enqueue(object : BaseResponseCallback<Map<String, String>>() {
            // A success through the one-argument overload fails the test. The overload that takes
            // headers is left silent.
            override fun onSuccess(body: Map<String, String>) = throw AssertionError("success")
            override fun onSuccess(body: Map<String, String>, headers: Headers) = Unit
            override fun onFailure(errorBody: ResponseError) {
                result = errorBody
            }
        })
        // The deadline is 20 seconds. Each pass sleeps 20 ms so OkHttp's threads can progress,
        // then runs whatever they posted to the main looper. If nothing arrives in time, failureOf
        // throws "no callback".
        val end = System.currentTimeMillis() + 20_000
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result ?: throw AssertionError("no callback")
    }

    /**
     * Asks the holder for its Retrofit at call time, so invalidating or replacing the holder
     * changes what later api() calls build on.
     */
    private fun api() = RetrofitHolder.getRetrofit().create(Api::class.java)

    @Test
    fun clientErrorIsParsedAndMarkedClientSide() {
        val error = failureOf(api().status(404))
        assertEquals(ErrorType.CLIENT_SIDE, error.errorType)
        assertEquals(404, error.code)
        assertEquals("failed with 404", error.message)
    }

    @Test
    fun clientErrorWithoutJsonBodyIsStillReported() {
        val error = failureOf(api().page())
        assertEquals(ErrorType.CLIENT_SIDE, error.errorType)
        // The HTML body has no message field, so message stays null, while the 400 status alone
        // still gives CLIENT_SIDE.
        assertEquals(null, error.message)
    }

    @Test
    fun clientErrorIsReportedWhenTheHolderWasInvalidated() {
        // The Api is created before the holder is invalidated. The 404 is still classified, but
        // its JSON body is no longer turned into a message.
        val api = api()
        RetrofitHolder.invalidateHolder()
        val error = failureOf(api.status(404))
        assertEquals(ErrorType.CLIENT_SIDE, error.errorType)
        assertEquals(null, error.message)
    }

    @Test
    fun serverErrorIsMarkedServerSide() {
        // A 503 maps to SERVER_SIDE, and its JSON message is still read, just as the 404's is for
        // CLIENT_SIDE.
        val error = failureOf(api().status(503))
        assertEquals(ErrorType.SERVER_SIDE, error.errorType)
        assertEquals("failed with 503", error.message)
    }

    @Test
    fun unknownHostIsANetworkError() {
        // getRetrofit with an explicit config builds a Retrofit for that URL. The host is expected
        // not to resolve, and the callback reports that as NETWORK.
        val offline = RetrofitHolder.getRetrofit(config("http://no-such-host.invalid/")).create(Api::class.java)
        assertEquals(ErrorType.NETWORK, failureOf(offline.status(200)).errorType)
    }

    @Test
    fun refusedConnectionIsAGenericError() {
        // The port is read before stopping so the URL can target the now-closed port. The refused
        // connection is expected to come back as GENERIC, not NETWORK.
        val port = server.address.port
        server.stop(0)
        val closed = RetrofitHolder.getRetrofit(config("http://localhost:$port/")).create(Api::class.java)
        assertEquals(ErrorType.GENERIC, failureOf(closed.status(200)).errorType)
    }

    @Test
    fun eachCreatorKeepsItsOwnTimeoutsWhichDefaultToAMinute() {
        val url = "http://localhost:${server.address.port}/"
        val custom = RetrofitCreator(
            RetrofitConfiguration.Builder(RuntimeEnvironment.getApplication(), url)
                .setConnectionTimeout(5_000).setReadTimeout(6_000).setWriteTimeout(7_000).build()
        )
        // Retrofit exposes its client only as a Call.Factory, hence the cast. A config that sets
        // no timeouts gives 60 000 ms for connect, read and write.
        val plainClient = RetrofitHolder.getRetrofit(config(url)).callFactory() as OkHttpClient
        assertEquals(listOf(60_000, 60_000, 60_000),
            listOf(plainClient.connectTimeoutMillis, plainClient.readTimeoutMillis, plainClient.writeTimeoutMillis))
        // The custom creator was built before the plain one, and it still has 5 000, 6 000 and 7
        // 000 ms, so the timeouts belong to each creator and are not shared.
        val customClient = custom.retrofit.callFactory() as OkHttpClient
        assertEquals(listOf(5_000, 6_000, 7_000),
            listOf(customClient.connectTimeoutMillis, customClient.readTimeoutMillis, customClient.writeTimeoutMillis))
    }

    @Test
    fun repeatedRetrofitsOfACreatorShareOneCache() {
        val creator = RetrofitCreator(
            RetrofitConfiguration.Builder(RuntimeEnvironment.getApplication(), "http://localhost:${server.address.port}/")
                .useCache(true).build()
        )
        // With useCache(true), reading creator.retrofit twice yields clients that hold the very
        // same Cache instance.
        val first = (creator.retrofit.callFactory() as OkHttpClient).cache
        assertNotNull(first)
        assertSame(first, (creator.retrofit.callFactory() as OkHttpClient).cache)
    }
}
