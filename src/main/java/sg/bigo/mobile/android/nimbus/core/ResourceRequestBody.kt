/*
 * Defines a request body abstraction with two converters: ByteArray.toRequestBody wraps a byte
 * array as a body, and toOkHttpRequestBody adapts any ResourceRequestBody to OkHttp's RequestBody
 * by forwarding each method.
 */
package sg.bigo.mobile.android.nimbus.core

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.IOException

abstract class ResourceRequestBody {

    @Throws(IOException::class)
    abstract fun contentLength(): Long

    @Throws(IOException::class)
    abstract fun writeTo(sink: BufferedSink)

    abstract fun contentType(): MediaType?

    companion object {

        // The array is captured, not copied, so edits before writing change what is sent; a 5-byte
        // array reports contentLength 5 and writes all 5 bytes from offset 0.
        fun ByteArray.toRequestBody(contentType: MediaType? = null): ResourceRequestBody {
            return object : ResourceRequestBody() {

                override fun contentLength(): Long {
                    return this@toRequestBody.size.toLong()
                }

                @Throws(IOException::class)
                override fun writeTo(sink: BufferedSink) {
                    sink.write(this@toRequestBody, 0, this@toRequestBody.size)
                }

                override fun contentType(): MediaType? {
                    return contentType
                }
            }
        }

        fun ResourceRequestBody.toOkHttpRequestBody(): RequestBody {
            // Each override calls the wrapped body at call time, so exceptions and current values
            // pass through unchanged.
            return object : RequestBody() {

                override fun contentType(): MediaType? {
                    return this@toOkHttpRequestBody.contentType()
                }

                @Throws(IOException::class)
                override fun writeTo(sink: BufferedSink) {
                    this@toOkHttpRequestBody.writeTo(sink)
                }

                @Throws(IOException::class)
                override fun contentLength(): Long {
                    return this@toOkHttpRequestBody.contentLength()
                }
            }
        }
    }
}
