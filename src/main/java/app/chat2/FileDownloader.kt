/*
 * Downloads a URL into a local file and reports success as a boolean. The URL first passes through
 * UrlRewriter, then an HTTP GET streams the body into the target file, creating the parent
 * directories if needed. Any exception, including the IOException HttpURLConnection raises for
 * error statuses, is logged and yields false. Both streams are closed in the finally block, and
 * errors while closing them are ignored.
 */
package app.chat2

import app.melrivo.UrlRewriter
import app.log.LogFacade
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

object FileDownloader {
    @JvmStatic
    fun downloadFile(netUrl: String, distPath: File): Boolean {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            val url = URL(UrlRewriter.rewriteUrl(netUrl))
            val urlConnection = url.openConnection() as HttpURLConnection
            // Only a 15 second read timeout is set here, with no connect timeout.
            urlConnection.readTimeout = 15000
            urlConnection.requestMethod = "GET"
            inputStream = urlConnection.inputStream
            if (distPath.parentFile?.exists() == false) {
                distPath.parentFile?.mkdirs()
            }
            outputStream = FileOutputStream(distPath)
            // Uses a 64 KiB buffer (0x10000 = 65536 bytes); read returns -1 at end of stream,
            // which ends the loop.
            val buffer = ByteArray(0x10000)
            var count: Int
            while (inputStream.read(buffer).also { count = it } > 0) {
                outputStream.write(buffer, 0, count)
            }
            outputStream.flush()
        } catch (e: Exception) {
            LogFacade.info("ImUtils", "download exception: e $e")
            // A file that was partly written before the failure stays on disk.
            return false
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
            }
            try {
                inputStream?.close()
            } catch (e: IOException) {
            }
        }
        return true
    }
}
