package com.opensource.svgaplayer.remote

import com.opensource.svgaplayer.control.SVGAManager
import com.opensource.svgaplayer.producer.ProducerContext
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Downloads http(s) sources on the pipeline's network executor, following redirects, and hands
 * the whole body on once it has arrived, reporting progress by Content-Length on the way.
 */
class HttpFetcher : Fetcher {

    override fun fetch(context: ProducerContext, listener: FetchListener): FetchHandle {
        val cancelled = AtomicBoolean(false)
        val url = context.svgaRequest.uri.toString()
        SVGAManager.svgaExecutors.networkExecutor.execute {
            try {
                listener.onFetchStart(url)
                val body = download(url, cancelled, listener)
                listener.onResponse(ByteArrayInputStream(body))
            } catch (e: Exception) {
                listener.onFailure(e)
            }
        }
        return FetchHandle { cancelled.set(true) }
    }

    private fun download(url: String, cancelled: AtomicBoolean, listener: FetchListener): ByteArray {
        var connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        var redirects = 0
        while (connection.responseCode in 300..399 && redirects++ < MAX_REDIRECTS) {
            val location = connection.getHeaderField("Location") ?: break
            connection.disconnect()
            connection = URL(URL(url), location).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
        }
        try {
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("svga fetch failed: HTTP $code for $url")
            val total = connection.contentLengthLong
            val out = ByteArrayOutputStream()
            connection.inputStream.use { input ->
                val buffer = ByteArray(8 * 1024)
                var read = 0L
                while (true) {
                    if (cancelled.get()) throw CancellationException("svga fetch cancelled: $url")
                    val n = input.read(buffer)
                    if (n < 0) break
                    out.write(buffer, 0, n)
                    read += n
                    if (total > 0) listener.onProgress((read * 100 / total).toInt().coerceAtMost(99))
                }
            }
            return out.toByteArray()
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        const val MAX_REDIRECTS = 5
        const val TIMEOUT_MS = 15_000
    }
}
