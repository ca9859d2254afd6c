package app.log2

import android.content.Context
import app.log.LogFacade
import app.net2.ReportConfig
import sg.bigo.core.task.AppExecutors
import sg.bigo.core.task.TaskType
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.io.FileFilter
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Sends the app's log files to the log server: a zip of the xlog files, or one file, posted as
 * multipart form data. The registered [LogReporter] gives the server and HTTP client and hears
 * each result.
 */
object LogUploader {

    interface UploadCallback {
        fun onSuccess(fileSize: Int, result: String)
        fun onFailure(fileSize: Int, msg: String, throwable: Throwable?)
    }

    @Volatile
    private var reporter: LogReporter? = null

    @JvmStatic
    fun register(logReporter: LogReporter) {
        reporter = logReporter
    }

    /** Uploads the logs of the last day, at once, with one retry. */
    @JvmStatic
    fun upload(context: Context, scene: Int, uid: String, cookie: ByteArray?, appId: Int, appVersion: String?) {
        val dayAgo = System.currentTimeMillis() - 24 * 60 * 60 * 1000L
        uploadLogs(context, scene, uid, cookie, appId, appVersion, null, null, FileFilter { it.lastModified() >= dayAgo }, 1)
    }

    /**
     * Zips the log files [filter] accepts, from [logDirs] (default: the xlog folders) and posts the
     * zip, on the network pool; the query names the user, app, version and scene, plus
     * [extraParams].
     */
    @JvmStatic
    fun uploadLogs(
        context: Context, scene: Int, uid: String, cookie: ByteArray?, appId: Int, appVersion: String?,
        logDirs: Array<String>?, extraParams: Map<String, String>?, filter: FileFilter?, retryTime: Int
    ) {
        AppExecutors.get().execute(TaskType.NETWORK) {
            val dirs = logDirs?.map { File(it) }
                ?: listOfNotNull(context.getExternalFilesDir(null), context.filesDir).map { File(it, "xlog") }
            val files = dirs.flatMap { it.listFiles()?.filter { f -> f.isFile && (filter == null || filter.accept(f)) } ?: emptyList() }
            if (files.isEmpty()) {
                reporter?.logError(scene, 1, "no log files", null)
                return@execute
            }
            val uploadDir = File(context.cacheDir, "log_upload").apply { mkdirs() }
            val zipName = "log_${uid}_${System.currentTimeMillis()}.zip"
            ZipOutputStream(FileOutputStream(File(uploadDir, zipName))).use { zip ->
                files.forEach { f ->
                    zip.putNextEntry(ZipEntry(f.name))
                    f.inputStream().use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            }
            val params = linkedMapOf("uid" to uid, "appid" to appId.toString(), "scene" to scene.toString(),
                "version" to (appVersion ?: ""))
            extraParams?.let { params.putAll(it) }
            val base = reporter?.serverUrl ?: ReportConfig.reportUrl
            val url = base + (if (base.contains('?')) "&" else "?") + params.entries.joinToString("&") { "${it.key}=${it.value}" }
            uploadFile(url, dirs.first().path, uploadDir.path, zipName, retryTime, object : UploadCallback {
                override fun onSuccess(fileSize: Int, result: String) {
                    reporter?.logResult(scene, fileSize, result)
                }

                override fun onFailure(fileSize: Int, msg: String, throwable: Throwable?) {
                    reporter?.logError(scene, 2, msg, throwable)
                }
            }, cookie)
        }
    }

    /** Posts uploadDirPath/filename to [url]; a failure is tried again [retryTime] more times. */
    @JvmStatic
    @JvmOverloads
    fun uploadFile(
        url: String, logDir: String?, uploadDirPath: String, filename: String, retryTime: Int,
        callback: UploadCallback, cookie: ByteArray? = null
    ) {
        val handler = RetryUploadCallback(callback, retryTime, url, logDir, uploadDirPath, filename)
        val file = File(uploadDirPath, filename)
        if (!file.isFile) {
            handler.onFailure(0, "no file $filename", null)
            return
        }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", filename, RequestBody.create(MediaType.parse("application/octet-stream"), file))
            .build()
        val request = Request.Builder().url(url).post(body).apply {
            if (cookie != null) header("cookie", android.util.Base64.encodeToString(cookie, android.util.Base64.NO_WRAP))
        }.build()
        val client = reporter?.httpClient ?: OkHttpClient()
        try {
            client.newCall(request).execute().use { response ->
                val result = response.body()?.string().orEmpty()
                if (response.isSuccessful) {
                    handler.onSuccess(file.length().toInt(), result)
                } else {
                    handler.onFailure(file.length().toInt(), "http ${response.code()}: $result", null)
                }
            }
        } catch (e: Exception) {
            LogFacade.errorWithThrowable("LogUploader", "upload $filename failed", e)
            handler.onFailure(file.length().toInt(), e.toString(), e)
        }
    }
}
