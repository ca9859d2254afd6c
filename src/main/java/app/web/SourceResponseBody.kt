package app.web

import media.MediaType
import okio.d_2

/**
 * Hands back the given type and source unchanged. A null content type stays null.
 */
class SourceResponseBody(private val contentType: MediaType?,
        contentLength: Long,
        private val source: d_2
) : WebResponseBody() {

    override fun contentType(): MediaType? {
        return contentType
    }

    override fun source(): d_2 {
        return source
    }

}
