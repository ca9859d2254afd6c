/*
 * Adapts an OkHttp ResponseBody by delegating source and content type to it, so reading the result
 * consumes the wrapped body.
 */
package app.web

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource

/**
 * 将 [ResponseBody] 转换为 [WebResponseBody]。
 *
 */
internal fun ResponseBody.toWebResponseBody(): WebResponseBody {
    return object : WebResponseBody() {
        override fun source(): BufferedSource {
            // The label targets the ResponseBody receiver; a bare source() would call this
            // override again.
            return this@toWebResponseBody.source()
        }

        override fun contentType(): MediaType? {
            return this@toWebResponseBody.contentType()
        }
    }
}
