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
            .coerceAtLeast(sample.toFloat() / maxScaleRatio.coerceAtLeast(1))
        val scaled = if (scale < 1f) {
            Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt().coerceAtLeast(1),
                (decoded.height * scale).toInt().coerceAtLeast(1), true)
        } else decoded
        saveBitmap(scaled, out)
    }

    /**
     * Writes the image at [input] to [out] as JPEG within [maxSizeKb] kilobytes: at the highest
     * quality that fits, going no lower than quality [minRatio]; where even that is too large, the
     * picture is scaled down until it fits.
     */
    @JvmStatic
    fun compressToSize(input: String, out: String, maxSizeKb: Int, minRatio: Int) {
        var bitmap = BitmapFactory.decodeFile(input) ?: throw IllegalArgumentException("cannot decode $input")
        val limit = maxSizeKb * 1024L
        var quality = 100
        var bytes = toJpeg(bitmap, quality)
        while (bytes.size > limit && quality - 10 >= minRatio) {
            quality -= 10
            bytes = toJpeg(bitmap, quality)
        }
        while (bytes.size > limit && (bitmap.width > 1 || bitmap.height > 1)) {
            // the bytes go with the area: scale each side by the root of the share that fits
            val scale = (Math.sqrt(limit.toDouble() / bytes.size) * 0.95).coerceIn(0.1, 0.9)
            bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1),
                (bitmap.height * scale).toInt().coerceAtLeast(1), true)
            bytes = toJpeg(bitmap, quality)
        }
        File(out).writeBytes(bytes)
    }

    private fun toJpeg(bitmap: Bitmap, quality: Int): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
}
