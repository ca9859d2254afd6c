/*
 * Renders text as a QR code Bitmap using ZXing with medium error correction and UTF-8. The
 * encoder's matrix is cropped to the area its set bits cover, then padded by the margin on every
 * side. This means the bitmap's size follows the code's own extent plus margin, not the requested
 * width and height. Every module becomes one ARGB pixel in the given dark or light color. Any
 * exception is logged and returns null.
 */
package app.share

import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import app.log.LogFacade
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.HashMap

object QrCodeUtil {
    @JvmStatic
    fun createQrCode(
        content: String,
        width: Int,
        height: Int,
        margin: Int = 0,
        colorBlack: Int =  Color.parseColor("#000000"),
        colorWhite: Int = Color.parseColor("#ffffff"),
    ): Bitmap? {
        // Thread CPU time, so the logged duration excludes time the thread spent waiting.
        val time = SystemClock.currentThreadTimeMillis()
        val hints = HashMap<EncodeHintType, Any>()
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.M
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"

        try {
            var matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            matrix = addMargin(matrix, margin)
            val imgWidth = matrix.width
            val imgHeight = matrix.height
            val pixels = IntArray(imgWidth * imgHeight)
            for (y in 0 until imgHeight) {
                for (x in 0 until imgWidth) {
                    if (matrix.get(x, y)) {
                        // Pixels are row-major: index y * imgWidth + x.
                        pixels[y * imgWidth + x] = colorBlack
                    } else {
                        pixels[y * imgWidth + x] = colorWhite
                    }
                }
            }
            val bitmap: Bitmap? = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888)
            bitmap?.setPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight)
            LogFacade.debug("QRCodeUtil", "createqQRCode: time = " + (SystemClock.currentThreadTimeMillis() - time))
            return bitmap
        } catch (e: Exception) {
            LogFacade.errorWithThrowable("QRCodeUtil", "createqQRCode Exception: ", e)
            return null
        }
    }

    /**
     * Example: with enclosingRectangle [20, 20, 200, 200] and margin 4, the result is 208x208, and
     * result (x, y) for x, y in 4..203 copies source (16 + x, 16 + y). A matrix with no set bits
     * gives a null rectangle, and indexing it throws; createQrCode catches that and returns null.
     */
    fun addMargin(matrix: BitMatrix, margin: Int): BitMatrix {
        val rec = matrix.enclosingRectangle
        val tempMargin = margin * 2
        val resWidth = rec[2] + tempMargin
        val resHeight = rec[3] + tempMargin
        val resMatrix = BitMatrix(resWidth, resHeight)
        resMatrix.clear()
        for(x in margin until resWidth - margin) {
            for(y in margin until resHeight - margin) {
                if (matrix.get(rec[0] + x - margin, rec[1] + y - margin)) {
                    resMatrix.set(x, y)
                }
            }
        }
        return resMatrix
    }
}
