/*
 * URL and response helpers that guess MIME types, compare request and page URLs, and read the
 * charset from headers. A response's type comes from its body content type, then the Content-Type
 * header, then the URL. For the URL, MimeTypeMap is tried by extension, then a short list of path
 * suffixes, then the default. Each parsing step catches its exceptions, prints them outside
 * release builds, and falls back to null or the given default.
 */
package app.nimbus.utils

import android.net.Uri
import android.webkit.MimeTypeMap
import url.UrlUtils as StripUtils
import app.util7.AppContext as AppUtils
import app.web.WebRequest
import app.web.WebResponse
import java.nio.charset.Charset
import okhttp3.MediaType
import okhttp3.Headers

object UrlUtils {

    fun String.getFirstLevelDomain() = runCatching {
        val uri = Uri.parse(this)
        val domain = uri.host
        if (domain != null) {
            val lastCharIndex = domain.lastIndex
            // secondToLastDotIndex actually holds the last dot. For "a.b.example.com" the dot
            // before "com" is found, then the dot before "example", giving "example.com".
            // "example.com" has no earlier dot and comes back whole, and "localhost" gives null.
            val secondToLastDotIndex = domain.lastIndexOf('.', lastCharIndex)
            if (secondToLastDotIndex > 0) {
                val startIndex = domain.lastIndexOf('.', secondToLastDotIndex - 1)
                if (startIndex != -1) {
                    domain.substring(startIndex + 1)
                } else {
                    domain
                }
            } else {
                null
            }
        } else {
            null
        }
    }.getOrElse {
        if (!AppUtils.isRelease()) {
            it.printStackTrace()
        }
        null
    }

    /**
     * 根据 URL 推测 MimeType
     * @param rawUrl URL 地址
     * @param defaultMimeType 默认的 MimeType
     */
    fun getMimeTypeFromUrl(
        rawUrl: String,
        defaultMimeType: String = "text/html"
    ): String {
        val url = rawUrl.replace("@", "_")
        // 尝试通过 MimeTypeMap 获取 MimeType
        val mimeType: String? = runCatching {
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }.getOrElse {
            if (!AppUtils.isRelease()) {
                it.printStackTrace()
            }
            null
        }
        return mimeType ?: guessMimeTypeFromPath(url, defaultMimeType)
    }

    /**
     * 根据 URL 路径猜测 MimeType
     * @param url URL 地址
     * @param defaultMimeType 默认的 MimeType
     */
    fun guessMimeTypeFromPath(
        url: String,
        defaultMimeType: String
    ) = runCatching {
        val currentUri = Uri.parse(url)
        val path = currentUri.path
        var result = defaultMimeType
        if (path != null) {
            result = when {
                path.endsWith(".css") -> "text/css"
                path.endsWith(".js") -> "application/javascript"
                path.endsWith(".jpg")
                        || path.endsWith((".gif"))
                        || path.endsWith((".png"))
                        || path.endsWith((".jpeg"))
                        || path.endsWith((".webp"))
                        || path.endsWith((".bmp"))
                        || path.endsWith((".ico")) -> "image/*"

                path.endsWith((".json")) -> "application/json"
                else -> defaultMimeType
            }
        }
        result
    }.getOrElse {
        if (!AppUtils.isRelease()) {
            it.printStackTrace()
        }
        defaultMimeType
    }

    fun WebRequest.isHtmlSameSite(): Boolean {
        val request = this@isHtmlSameSite
        // True only when both URLs are equal after stripUrl and the resource URL itself looks like
        // HTML.
        return request.resUrl.isSameSite(request.pageUrl) && request.resUrl.isHtmlResource()
    }

    fun String.isSameSite(pageUrl: String?): Boolean {
        // A null pageUrl gives false.
        return pageUrl?.let { StripUtils.stripUrl(this@isSameSite) == StripUtils.stripUrl(pageUrl) } ?: false
    }

    fun String.isHtmlResource(): Boolean {
        // An extensionless URL also counts as HTML, because the default type is "text/html"; URLs
        // containing "js.html" are excluded.
        return getMimeTypeFromUrl(this) == "text/html" && !this.contains("js.html")
    }

    fun String.isAudioOrVideo(): Boolean {
        return this.contains("audio", true) || this.contains("video", true)
    }

    fun WebResponse.getMimeTypeFromResponse(defaultMimeType: String = "text/html"): String {
        // The body type wins over the header, so body "text/plain" with header "text/html" gives
        // "text/plain". Parameters such as charset are dropped from the result.
        return body?.contentType()?.let { "${it.type()}/${it.subtype()}" }
            ?: getMimeTypeFromHeaders(headers) ?: getMimeTypeFromUrl(request.resUrl, defaultMimeType)
    }

    fun getMimeTypeFromHeaders(headers: Headers?) = runCatching {
        headers?.get("Content-Type")?.let {
            MediaType.parse(it)
        }?.let {
            "${it.type()}/${it.subtype()}"
        }
    }.getOrElse {
        if (!AppUtils.isRelease()) {
            it.printStackTrace()
        }
        null
    }

    fun getCharsetFromHeaders(
        headers: Headers,
        defaultCharset: String = Charset.defaultCharset().name()
    ) = runCatching {
        // MediaType.parse returns null for an unparsable header, and charset() returns null when
        // no charset parameter is given. Both lead to defaultCharset, which is the JVM default
        // unless one is passed.
        headers.get("Content-Type")?.let {
            MediaType.parse(it)
        }?.charset()?.toString() ?: defaultCharset
    }.getOrElse {
        if (!AppUtils.isRelease()) {
            it.printStackTrace()
        }
        defaultCharset
    }

}
