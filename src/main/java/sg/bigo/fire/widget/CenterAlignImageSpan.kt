/*
 * Draws a bitmap inside text so that its vertical middle sits on the middle of the font's
 * ascent-to-descent band. The bitmap's bounds are fixed once, with an optional left inset. getSize
 * reports the span's width and reshapes the line metrics around the image height. draw shifts the
 * canvas down to the computed offset before painting.
 */
package sg.bigo.fire.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan

import sg.bigo.fire.kotlinex.tryCatch

class CenterAlignImageSpan(context: Context?, bitmap: Bitmap, left: Int = 0) : DynamicDrawableSpan() {
    private val drawable = BitmapDrawable(context?.resources, bitmap).apply {
        setBounds(left, 0, left+bitmap.width, bitmap.height)
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val fm = paint.fontMetricsInt
        // Bounds top is 0, so bounds.bottom is the bitmap height. Example: y=100, ascent=-30,
        // descent=8, height 20 gives (108+70)/2 - 10 = 79, so the image covers 79..99.
        val transY =
            (y + fm.descent + y + fm.ascent) / 2 - drawable.bounds.bottom / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        tryCatch(tryBlock = {
            drawable.draw(canvas)
        })
        canvas.restore()
    }

    override fun getDrawable() = drawable


    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fontMetricsInt: Paint.FontMetricsInt?
    ): Int {
        val rect = drawable.bounds
        if (fontMetricsInt != null) {
            val fmPaint: Paint.FontMetricsInt = paint.fontMetricsInt
            //默认字体的高度
            val fontHeight = fmPaint.bottom - fmPaint.top
            //图片的高度
            val drHeight = rect.bottom - rect.top
            //图片高度的一半
            val centerY = drHeight / 2
            //字体高度的四分之一
            val fontCenterY = fontHeight / 4
            //字体矫正位置
            val offsetY = centerY - fontCenterY

            // Example: image height 40 and font height 40 give centerY 20, fontCenterY 10 and
            // offsetY 10. Ascent and top become -30, descent and bottom become 10, so the line is
            // 40 tall.
            fontMetricsInt.apply {
                descent = offsetY
                top = -(centerY + fontCenterY)
                bottom = offsetY

                ascent = -(centerY + fontCenterY)
            }

        }
        // Bounds right is left + bitmap width, so the left inset also widens the span.
        return rect.right
    }
}
