/*
 * Captures views as bitmaps and saves bitmaps as images in the public Pictures folder. captureView
 * copies the view's drawing cache, then releases the cache. saveBitmap picks a timestamped JPEG
 * name under a SampleApp subfolder and hands off to saveBitmapToFileWithFormat. That method
 * overwrites any file of the same name, compresses at quality 100, adds the file to the gallery
 * through MediaUtils, and returns a Uri from FileUris. A null or recycled bitmap, a failed
 * compress, or an I/O error returns null.
 */
package app.share

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.view.View
import app.files.FileUris
import app.log.LogFacade
import app.util7.MediaUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import sg.bigo.common.FileUtils

object ShareUtil {
    const val LOG_TAG = "ShareUtil"

    @JvmStatic
    fun captureView(view: View): Bitmap? {
        var bmp: Bitmap? = null
        view.isDrawingCacheEnabled = true
        view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        val viewBmp = view.drawingCache
        if (viewBmp != null && !viewBmp.isRecycled) {
            // The copy keeps the image valid after destroyDrawingCache below; a null or recycled
            // cache makes the method return null.
            bmp = Bitmap.createBitmap(viewBmp)
            bmp.copy(Bitmap.Config.ARGB_8888, true)
        }
        view.destroyDrawingCache()
        view.isDrawingCacheEnabled = false
        return bmp
    }

    @JvmStatic
    fun saveBitmap(context: Context, bm: Bitmap?): Uri? {
        val wmPath = getSaveDir()
        val fileName = generateFileName()
        return saveBitmapToFile(context, bm, wmPath, fileName)
    }

    @JvmStatic
    fun saveBitmapToFile(context: Context?, bm: Bitmap?, fileDir: String?, fileName: String?): Uri? {
        return saveBitmapToFileWithFormat(context, bm, fileDir, fileName, Bitmap.CompressFormat.JPEG)
    }

    @JvmStatic
    fun saveBitmapToFileWithFormat(
            context: Context?,
            bitmap: Bitmap?,
            fileDir: String?,
            fileName: String?,
            compressFormat: Bitmap.CompressFormat?,
    ): Uri? {
        val time = SystemClock.currentThreadTimeMillis()
        if (bitmap == null || bitmap.isRecycled) {
            return null
        }
        val dirFile = File(fileDir)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        val file = File(fileDir, fileName)
        if (file.exists()) {
            // An existing file of the same name is deleted first, so the save overwrites it.
            file.delete()
        }
        try {
            val out = FileOutputStream(file)
            // A null format falls back to JPEG; Android ignores the quality value for PNG.
            val written = bitmap.compress(compressFormat ?: Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
            if (!written) {
                return null
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        LogFacade.debug(LOG_TAG, "saveBitmapToFile:  time: " + (SystemClock.currentThreadTimeMillis() - time))
        LogFacade.debug(LOG_TAG, "saveBitmapToFile:" + file.absolutePath)
        // The gallery insert and Uri lookup run only after a successful write.
        MediaUtils.insertImageToGallery(file.absolutePath)
        return FileUris.getUri(context, File(file.absolutePath))
    }

    fun getSaveDir(): String {
        return getPublicDirectory(Environment.DIRECTORY_PICTURES).path + File.separator + "SampleApp" + File.separator
    }

    fun getPublicDirectory(type: String?): File {
        return Environment.getExternalStoragePublicDirectory(type)
    }

    fun generateFileName(): String {
        val fileName = "img_" + FileUtils.defaultTimestampName()
        // The extension is always JPEG, matching the format saveBitmap uses.
        return MediaUtils.appendImageExtension(fileName, Bitmap.CompressFormat.JPEG)
    }
}
