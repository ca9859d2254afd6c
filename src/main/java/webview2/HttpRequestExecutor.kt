/*
 * Converts a WebRequest into a blocking OkHttp call and its result back into a WebResponse,
 * recording the call's timing along the way. Calls block, so it must run off the main thread, and
 * network errors surface as IOException.
 */
package webview2

import android.os.SystemClock
import androidx.annotation.WorkerThread
import app.web.WebRequest
import app.web.WebResponse
import app.web.toWebResponseBody
import java.io.IOException
import monitor.RequestTimer
import okhttp3.OkHttpClient
import okhttp3.Request
import sg.bigo.mobile.android.nimbus.core.ResourceRequestBody.Companion.toOkHttpRequestBody

class HttpRequestExecutor(private val httpClient: OkHttpClient) {

    @WorkerThread
    @Throws(IOException::class)
    fun execute(request: WebRequest): WebResponse {
        val okHttpRequest = Request.Builder().let { builder ->
            builder.url(request.resUrl)
            builder.method(request.method, request.body?.toOkHttpRequestBody())
            builder.headers(request.headers)
            builder.build()
        }
        // The shared client is reused when its redirect setting already matches; otherwise a
        // derived client is built, e.g. a client following redirects with allowRedirect false
        // returns the 3xx response itself.
        val client = if (httpClient.followRedirects() == request.allowRedirect) httpClient else {
            httpClient.newBuilder().let { builder ->
                builder.followRedirects(request.allowRedirect)
                builder.build()
            }
        }

        val startTimeMills = SystemClock.elapsedRealtime()
        val okHttpResponse = client.newCall(okHttpRequest).execute().also {
            RequestTimer.record(startTimeMills, it, request)
        }

        return WebResponse(
            code = okHttpResponse.code(),
            message = okHttpResponse.message(),
            headers = okHttpResponse.headers(),
            body = okHttpResponse.body()?.toWebResponseBody(),
            request = request)
    }


}
