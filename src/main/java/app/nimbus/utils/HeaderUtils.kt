/*
 * Extension helpers that move HTTP headers between OkHttp Headers and plain string maps, test
 * status codes for redirects, resolve a response's Location against its request URL, and wrap a
 * byte array as an okio BufferedSource. Redirect resolution returns null on any failure.
 */
package app.nimbus.utils

import app.util7.AppContext as AppUtils
import app.web.WebResponse
import java.io.ByteArrayInputStream
import okhttp3.Headers
import okhttp3.HttpUrl
import okio.BufferedSource
import okio.buffer
import okio.source

object HeaderUtils {

    /**
     * 将 Headers 转换为 Map<String, String>
     */
    fun Headers.headersToMap(): Map<String, String> {
        // For a repeated header name, get keeps only the last value, so multi-valued headers
        // collapse to one entry.
        return names()
            .associateWith { get(it) }
            .filter { it.value != null } as Map<String, String>
    }

    /**
     * 将 String Map 转换为 Headers.
     */
    fun Map<String, String>.toHeaders(): Headers {
        return Headers.of(this)
    }

    /**
     * 将 String Map 转换为 Headers.Builder.
     */
    fun Map<String, String>.toHeadersBuilder(): Headers.Builder {
        return Headers.Builder().apply {
            this@toHeadersBuilder.forEach { (key, value) -> this.add(key, value) }
        }
    }

    fun Int.isRedirectCode(): Boolean {
        return this == 300 || this == 301 || this == 302 || this == 303 || this == 307 || this == 308
    }

    fun WebResponse.getRedirectUrl() = runCatching {
        // A relative Location such as "../b" is resolved against resUrl; the result is null if the
        // header is missing or either URL fails to parse.
        headers.get("Location")?.let { location ->
            HttpUrl.parse(request.resUrl)?.resolve(location)?.toString()
        }
    }.getOrElse {
        if (!AppUtils.isRelease()) {
            it.printStackTrace()
        }
        null
    }

    fun ByteArray.toBufferedSource(): BufferedSource {
        return ByteArrayInputStream(this).source().buffer()
    }

}
