/*
 * Abstract response body that subclasses back with an okio BufferedSource and an optional MIME
 * type; getInputStream reads through that source.
 */
package app.web

import okhttp3.MediaType
import okio.BufferedSource
import java.io.InputStream

/**
 * 响应正文。
 * Body
 */
abstract class WebResponseBody {

    /**
     * 缓存流。
     */
    abstract fun source(): BufferedSource

    /**
     * MIME 类型。
     */
    abstract fun contentType(): MediaType?

    fun getInputStream(): InputStream {
        return source().inputStream()
    }

    companion object {}
}
