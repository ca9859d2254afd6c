package app.bitmap

import android.os.Handler
import android.os.Looper
import app.chat2.FileDownloader
import sg.bigo.core.task.AppExecutors
import java.io.File
import java.security.MessageDigest

/**
 * Downloads an image to a file on the I/O pool and reports the outcome on the main thread.
 */
object ImageDownloader {

    interface DownloadListener {
        fun onSuccess()
        fun onFailure()
    }

    /** A stable file name for [url]: the MD5 of the url in hex. */
    @JvmStatic
    fun hashKey(url: String): String =
        MessageDigest.getInstance("MD5").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * Saves [url] to [destFile]; [extensionName] is already part of the path. [tag] names the
     * caller in logs only.
     */
    @JvmStatic
    fun download(url: String, destFile: String, extensionName: String, listener: DownloadListener?, tag: Any?) {
        val main = Handler(Looper.getMainLooper())
        AppExecutors.get().ioExecutor().execute {
            val ok = FileDownloader.downloadFile(url, File(destFile))
            main.post { if (ok) listener?.onSuccess() else listener?.onFailure() }
        }
    }
}
