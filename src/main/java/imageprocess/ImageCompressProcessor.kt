/*
 * Shrinks an image file larger than a KB threshold into a new timestamped JPEG in the cache
 * directory, and copies smaller files so that success always yields a separate file. Any exception
 * is logged and the input path is returned instead.
 */
package imageprocess

import app.bitmap.BitmapUtils as BitmapCompressor
import app.log.LogFacade
import app.util7.AppContext
import java.io.File
import perf.TraceMarker
import sg.bigo.common.FileUtils
import sg.bigo.fire.utils.StorageManager

/**
 * 压缩图片大小
 *
 * @param maxSize 压缩阈值(KB)
 */
class ImageCompressProcessor(
        private val maxSize: Int,
        private val minRatio: Int): ImageProcessor() {

    private val logTag = "ImageCompressProcessor"

    override fun process(originPath: String, input: String): String {
        val out = File(StorageManager.getCachePath(AppContext.appContext),
                System.currentTimeMillis().toString() + "_compressed.jpg").absolutePath
        TraceMarker.mark()
        try {
            // maxSize is in KB: with 200 the limit is 204800 bytes, and a file of exactly that
            // size is copied.
            if (File(input).length() > maxSize * 1024) {
                LogFacade.info(logTag, "ImageCompressProcessor doCompress")
                BitmapCompressor.compressToSize(input, out, maxSize, minRatio)
            } else {
                FileUtils.copyFile(File(input), File(out))
            }
        } catch (e: Exception) {
            LogFacade.error(logTag, "ImageCompressProcessor Fail")
            TraceMarker.mark()
            return input
        }
        TraceMarker.mark()
        return out
    }
}
