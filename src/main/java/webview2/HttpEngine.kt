/*
 * Resource server that answers every web resource request over HTTP with the given OkHttpClient,
 * reporting the same priority 10 for all URLs.
 */
package webview2

import app.web.WebRequest
import app.web.WebResponse
import java.io.IOException
import okhttp3.OkHttpClient
import sg.bigo.mobile.android.nimbus.engine.ResourceServer

class HttpEngine(client: OkHttpClient) : ResourceServer {

    private val executor = HttpRequestExecutor(client)

    override fun getPriority(url: String): Int = 10

    @Throws(IOException::class)
    override fun process(request: WebRequest): WebResponse {
        return executor.execute(request)
    }
}
