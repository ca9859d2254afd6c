/*
 * Applies the EXIF rotation of the original photo to the current file, saving either a rotated
 * JPEG or a plain copy to a new timestamped cache path. Orientation is read from originPath rather
 * than input, so it still comes from the first file after earlier steps have produced new ones. On
 * failure the partial output is removed and input is returned.
 */
package imageprocess

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import app.bitmap.BitmapUtils as BitmapScaler
import app.log.LogFacade
import app.util7.AppContext
import java.io.File
import perf.TraceMarker
import sg.bigo.common.FileUtils
import sg.bigo.fire.utils.StorageManager

class ImageRotateProcessor: ImageProcessor() {
    private val logTag: String = "ImageRotateProcessor"

    override fun process(originPath: String, input: String): String {
        val out = File(StorageManager.getCachePath(AppContext.appContext),
                System.currentTimeMillis().toString() + "_rotated.jpg").absolutePath
        TraceMarker.mark()
        try {
            val exif = ExifInterface(originPath)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            var degrees = 0
            // Only the three pure rotations count; flips, transposes, normal and undefined leave
            // degrees at 0 and take the copy branch.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degrees = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degrees = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degrees = 270
                else -> {}
            }
            LogFacade.info(logTag,"ImageRotateProcessor degrees = $degrees")
            if (degrees != 0) {
                LogFacade.info(logTag, "ImageRotateProcessor doRotate")
                val matrix = Matrix()
                matrix.postRotate(degrees.toFloat())
                var rotateBitmap = BitmapFactory.decodeFile(input)
                // With filtering on, rotating a 4000x3000 bitmap by 90 gives 3000x4000 before it
                // is saved to out.
                rotateBitmap = Bitmap.createBitmap(rotateBitmap, 0, 0, rotateBitmap.width, rotateBitmap.height, matrix, true)
                BitmapScaler.saveBitmap(rotateBitmap, out)
            } else {
                FileUtils.copyFile(File(input), File(out))
            }
        } catch (e: java.lang.Exception) {
            LogFacade.error(logTag, "ImageRotateProcessor Fail")
            File(out).delete()
            TraceMarker.mark()
            return input
        }
        TraceMarker.mark()
        return out
    }
}
