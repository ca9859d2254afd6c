/*
 * An image span that draws a bitmap vertically centred on its line of text. The drawable is built
 * once, with bounds shifted right by leftMargin. getSize reports the width and, when it is given
 * font metrics, rewrites them so the line makes room around the image. draw moves the canvas so
 * the image's middle sits halfway between the ascent and the descent.
 */
package sg.bigo.fire.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import sg.bigo.fire.kotlinex.tryCatch

class CenterAlignImageSpan(
        context: Context?,
        b: Bitmap,
        leftMargin: Int = 0
) : DynamicDrawableSpan() {

    /**
     * Because the bounds start at leftMargin, the margin is left blank before the image and counts
     * towards the width returned by getSize.
     */
    private val drawable: Drawable = BitmapDrawable(context?.resources, b).apply {
        setBounds(leftMargin, 0, b.width + leftMargin, b.height)
    }

    override fun getDrawable(): Drawable {
        return drawable
    }

    override fun draw(canvas: Canvas,
                      text: CharSequence,
                      start: Int,
                      end: Int,
                      x: Float,
                      top: Int,
                      y: Int,
                      bottom: Int,
                      paint: Paint) {

        val fm: Paint.FontMetricsInt = paint.fontMetricsInt

        // Center the drawable vertically on the text line.
        val transY: Int = (y + fm.descent + y + fm.ascent) / 2 -
                drawable.bounds.bottom / 2

        // Example: y=100, ascent=-30, descent=10 and a bitmap 20 high give (100+10+100-30)/2-10 =
        // 80, so the image spans 80..100 around 90; save/restore keeps this translation from
        // affecting later drawing.
        canvas.save()
        canvas.translate(x, transY.toFloat())
        tryCatch({ drawable.draw(canvas) })
        canvas.restore()
    }

    override fun getSize(paint: Paint,
                         text: CharSequence,
                         start: Int,
                         end: Int,
                         fm: Paint.FontMetricsInt?): Int {

        val rect: Rect = drawable.bounds
        // When fm is null, only the width is reported.
        fm?.let {
            val fmPaint = paint.fontMetricsInt

            val fontHeight: Int = fmPaint.bottom - fmPaint.top
            val drHeight: Int = rect.bottom - rect.top

            val centerY: Int = drHeight / 2

            // Example: image height 40 and font height 32 give centerY 20, ascent -28 and descent
            // 12, a span equal to the image height lifted by fontHeight/4; top and bottom mirror
            // ascent and descent.
            fm.ascent = -(centerY + fontHeight / 4)
            fm.top = fm.ascent
            fm.bottom = centerY - fontHeight / 4
            fm.descent = fm.bottom
        }
        return rect.right
    }
}
