/*
 * Downscales images whose width or height exceeds the requested box, writing the result to a new
 * timestamped cache JPEG; images already within both limits are copied unchanged. Any exception
 * during the copy or resize is logged and the input path is returned.
 */
package imageprocess

import android.util.Pair
import app.bitmap.BitmapUtils as BitmapCompressor
import app.bitmap.BitmapUtils as BitmapSizeReader
import app.log.LogFacade
import app.util7.AppContext
import java.io.File
import perf.TraceMarker
import sg.bigo.common.FileUtils
import sg.bigo.fire.utils.StorageManager

/**
 * 照片宽或高超过reqWidth/reqHeight时进行缩小
 */
class ImageScaleDownProcessor(
        private val reqWidth: Int,
        private val reqHeight: Int,
        private val maxScaleRatio: Int = 2): ImageProcessor() {

    private val logTag: String = "ImageScaleDownProcessor"

    override fun process(originPath: String, input: String): String {
        LogFacade.verbose(logTag, "ImageScaleDownProcessor reqWidth = $reqWidth, reqHeight = $reqHeight")
        // The size is read before the try block, so an exception here reaches the caller instead
        // of falling back to input.
        val size: Pair<Int, Int> = BitmapSizeReader.getPictureSize(input)
        TraceMarker.mark()
        val out = File(StorageManager.getCachePath(AppContext.appContext),
                System.currentTimeMillis().toString() + "_scaledown.jpg").absolutePath
        try {
            // Both sides must fit: with 1080x1920 requested, a 1080x1920 image is copied but a
            // 1081x1920 one is resized.
            if (size.first <= reqWidth && size.second <= reqHeight) {
                FileUtils.copyFile(File(input), File(out))
            } else {
                LogFacade.info(logTag, "ImageScaleDownProcessor doScaleDown")
                BitmapCompressor.resizeAndSave(input, out, reqWidth, reqHeight, maxScaleRatio)
            }
        } catch (e: Exception) {
            LogFacade.error(logTag, "ImageScaleDownProcessor Fail")
            TraceMarker.mark()
            return input
        }
        TraceMarker.mark()
        return out
    }
}
