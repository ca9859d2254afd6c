package download

import app.util7.AppContext
import app.util7.ThreadUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.Executors

/**
 * Downloads images (shared pictures, head photos) to local files on a background thread; the
 * callback runs on the main thread.
 */
object HeadPhotoDownloader {

    interface DownloadCallback {
        fun onSuccess()

        fun onFailure()
    }

    private val client by lazy { OkHttpClient() }
    private val executor = Executors.newSingleThreadExecutor()

    /** A file name that stands for the url: the MD5 of the url in hex. */
    @JvmStatic
    fun getFileName(url: String?): String =
        MessageDigest.getInstance("MD5").digest((url ?: "").toByteArray())
            .joinToString("") { "%02x".format(it) }

    /** Where the image of the url is downloaded to, in the app's cache. */
    @JvmStatic
    fun getDestPath(url: String?): String =
        File(File(AppContext.getAppContext().cacheDir, "photo"), getFileName(url) + ".jpg").path

    @JvmStatic
    fun download(url: String?, destPath: String, callback: DownloadCallback?) {
        executor.execute {
            val ok = try {
                val response = client.newCall(Request.Builder().url(url ?: "").build()).execute()
                response.use {
                    val body = it.body()
                    if (!it.isSuccessful || body == null) {
                        false
                    } else {
                        val dest = File(destPath)
                        dest.parentFile?.mkdirs()
                        val temp = File(destPath + ".tmp")
                        temp.outputStream().use { out -> body.byteStream().copyTo(out) }
                        temp.renameTo(dest)
                    }
                }
            } catch (e: IOException) {
                false
            } catch (e: IllegalArgumentException) {
                false
            }
            ThreadUtils.runOnMainThread {
                if (ok) callback?.onSuccess() else callback?.onFailure()
            }
        }
    }
}
