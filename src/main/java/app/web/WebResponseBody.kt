package app.web

import le.h_2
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
    abstract fun contentType(): h_2?

    fun getInputStream(): InputStream {
        return source().inputStream()
    }

    /**
     * Empty so other files can declare extensions on WebResponseBody.Companion.
     */
    companion object {}
}
