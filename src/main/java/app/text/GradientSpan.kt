/*
 * Draws its text range with a linear gradient shader instead of the paint's color. getSize
 * measures the range and keeps the width, which draw then uses as the length of a horizontal
 * gradient; orientation 1 switches to a vertical gradient over the font height. The Builder
 * companion wraps a whole CharSequence in one configured span.
 */
package app.text

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan

/**
 * 功能描述 渐变色字体
 */
class GradientSpan(private val colors: IntArray) : ReplacementSpan() {

   /**
    * Written by getSize and read by draw, so a horizontal gradient relies on layout measuring the
    * text before drawing it.
    */
   private var textWidth = 0f
   private var orientation = 0 //0:水平渐变, 1垂直
    private var positions: FloatArray? = null

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fontMetricsInt: Paint.FontMetricsInt?
    ): Int {
        textWidth = paint.measureText(text, start, end)
        val metricsInt = paint.fontMetricsInt
        // Copying the paint's metrics keeps the line height the same as for plain text; the caller
        // may pass null when it only needs the width.
        fontMetricsInt?.let {
            it.top = metricsInt.top
            it.ascent = metricsInt.ascent
            it.descent = metricsInt.descent
            it.bottom = metricsInt.bottom
        }
        return textWidth.toInt()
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
        paint.shader =
            if(orientation == 1) {
                LinearGradient(
                    0f,
                    0f,
                    0f,
                    paint.descent() - paint.ascent(),
                    colors,
                    positions,
                    Shader.TileMode.REPEAT
                )
            } else {
                // For example, x=10 and textWidth=100 spread the colors from 10 to 110; REPEAT
                // tiles them beyond that range, and null positions space the colors evenly.
                LinearGradient(
                    x,
                    0f,
                    x + textWidth,
                    0f,
                    colors,
                    positions,
                    Shader.TileMode.REPEAT
                )
            }
        // 以不透明的 alpha 绘制，绘制后恢复原值
        val alpha = paint.alpha
        if (alpha != 255) {
            paint.alpha = 255
        }
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
        paint.alpha = alpha
    }

    fun setOrientation(orientation: Int): GradientSpan {
        this.orientation = orientation
        return this
    }

    fun setPositions(positions: FloatArray?): GradientSpan {
        this.positions = positions;
        return this
    }

    companion object Builder{
        fun build(text: CharSequence,
                  colors: IntArray,
                  positions: FloatArray?,
                  orientation: Int):SpannableStringBuilder{
            return SpannableStringBuilder(text).apply {
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either end out of the span.
                setSpan(
                    GradientSpan(colors).apply {
                        setOrientation(orientation)
                        setPositions(positions)
                    }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }
}
