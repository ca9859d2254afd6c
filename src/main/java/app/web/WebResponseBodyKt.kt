package app.web

import le.h_2
import okhttp3.ResponseBody
import okio.BufferedSource

/**
 * 将 [ResponseBody] 转换为 [WebResponseBody]。
 *
 */
internal fun ResponseBody.toWebResponseBody(): WebResponseBody {
    // Delegates on every call instead of caching, so reading this body consumes the wrapped
    // ResponseBody's source.
    return object : WebResponseBody() {
        override fun source(): BufferedSource {
            return this@toWebResponseBody.source()
        }

        override fun contentType(): h_2? {
            return this@toWebResponseBody.contentType()
        }
    }
}
