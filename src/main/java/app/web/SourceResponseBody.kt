/*
 * WebResponseBody that returns the media type and buffered source passed to its constructor,
 * unchanged, on every call.
 */
package app.web

import okhttp3.MediaType
import okio.BufferedSource

class SourceResponseBody(private val contentType: MediaType?,
        contentLength: Long,
        private val source: BufferedSource
) : WebResponseBody() {

    override fun contentType(): MediaType? {
        return contentType
    }

    override fun source(): BufferedSource {
        return source
    }

}
