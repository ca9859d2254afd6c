package app.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Pair
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Local image files: size, decoding, and writing scaled or compressed JPEG copies.
 */
object BitmapUtils {

    @JvmStatic
    fun toUri(path: String?): Uri = if (path.isNullOrEmpty()) Uri.EMPTY else Uri.fromFile(File(path))

    /** File length in bytes, 0 for a missing file. */
    @JvmStatic
    fun getFileSize(path: String?): Long = if (path.isNullOrEmpty()) 0 else File(path).length()

    /** Width and height of the image at [path] without decoding it; (0, 0) when unreadable. */
    @JvmStatic
    fun getPictureSize(path: String?): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        if (!path.isNullOrEmpty()) BitmapFactory.decodeFile(path, options)
        return Pair(options.outWidth.coerceAtLeast(0), options.outHeight.coerceAtLeast(0))
    }

    @JvmStatic
    fun decodeBitmap(path: String?): Bitmap? = if (path.isNullOrEmpty()) null else BitmapFactory.decodeFile(path)

    /** Writes [bitmap] to [outPath] as JPEG at full quality. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, outPath: String) {
        FileOutputStream(outPath).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }

    /**
     * Scales the image at [input] down to fit [reqWidth] x [reqHeight], by at most
     * [maxScaleRatio] times, and writes it to [out] as JPEG.
     */
    @JvmStatic
    fun resizeAndSave(input: String, out: String, reqWidth: Int, reqHeight: Int, maxScaleRatio: Int) {
        val size = getPictureSize(input)
        var sample = 1
        while (sample * 2 <= maxScaleRatio.coerceAtLeast(1) &&
            (size.first / (sample * 2) >= reqWidth || size.second / (sample * 2) >= reqHeight)
        ) {
            sample *= 2
        }
        val decoded = BitmapFactory.decodeFile(input, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("cannot decode $input")
        val scale = minOf(1f, reqWidth.toFloat() / decoded.width, reqHeight.toFloat() / decoded.height)
            .coerceAtLeast(1f / maxScaleRatio.coerceAtLeast(1))
        val scaled = if (scale < 1f) {
            Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt().coerceAtLeast(1),
                (decoded.height * scale).toInt().coerceAtLeast(1), true)
        } else decoded
        saveBitmap(scaled, out)
    }

    /**
     * Writes the image at [input] to [out] as JPEG at the highest quality that keeps it within
     * [maxSizeKb] kilobytes, going no lower than quality [minRatio].
     */
    @JvmStatic
    fun compressToSize(input: String, out: String, maxSizeKb: Int, minRatio: Int) {
        val bitmap = BitmapFactory.decodeFile(input) ?: throw IllegalArgumentException("cannot decode $input")
        var quality = 100
        var bytes: ByteArray
        do {
            val buffer = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer)
            bytes = buffer.toByteArray()
            quality -= 10
        } while (bytes.size > maxSizeKb * 1024 && quality >= minRatio)
        File(out).writeBytes(bytes)
    }
}
