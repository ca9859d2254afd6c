package sg.bigo.mobile.android.nimbus.engine

import app.web.WebRequest
import app.web.WebResponse
import java.io.IOException

/**
 * Answers a page's resource requests.
 */
interface ResourceServer {
    /** The download type reported for a url; higher serves first. */
    fun getPriority(url: String): Int

    @Throws(IOException::class)
    fun process(request: WebRequest): WebResponse
}
