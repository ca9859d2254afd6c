/*
 * Draws a ring as two rounded, stroked arcs in two resource colors, at a fixed 24 dp square size.
 * The view does not animate itself, but any animation applied to it is cleared when it leaves the
 * window.
 */
package sg.bigo.fire.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.util7.ResourceUtils
import sg.bigo.fire.R
import sg.bigo.kt.common.dpToPx

class CustomRotateView @JvmOverloads constructor(ctx: Context, attr: AttributeSet?, defStyle: Int =0) : View(ctx, attr, defStyle) {

    /**
     * This value in pixels is used both as the paint's stroke width and as the arc inset in
     * onDraw.
     */
    private val strokeWidth = 4.dpToPx()
    private val primaryColor = ResourceUtils.getColor(R.color.ba)
    private val secondaryColor = ResourceUtils.getColor(R.color.bb)

    private var arcBounds: RectF? = null

    private var paint: Paint? = null

    init {
        arcBounds = RectF()
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@CustomRotateView.strokeWidth.toFloat()
        }
    }


    override fun onDetachedFromWindow() {
        clearAnimation()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's measure specs are ignored, so the view is always 24 dp square.
        val size = 24.dpToPx()
        setMeasuredDimension(size, size)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The bounds are inset by half the stroke because the stroke is centred on the arc path;
        // for example, an 8 px stroke on a 48 px view gives bounds from 4 to 44.
        arcBounds?.set(strokeWidth / 2.0f, strokeWidth / 2.0f, width - strokeWidth / 2.0f, height - strokeWidth / 2.0f)
        //draw primary arc
        paint?.color = primaryColor
        // The primary arc sweeps 140° clockwise from the 3 o'clock position.
        arcBounds?.let { r ->
            paint?.let { p ->
                canvas?.drawArc(r, 0f, 140f, false, p)
            }
        }

        //draw secondary arc
        paint?.color = secondaryColor
        // Starting at 180°, this arc is opposite the first one, which leaves two 40° gaps at
        // 140–180° and 320–360°.
        arcBounds?.let { r ->
            paint?.let { p ->
                canvas?.drawArc(r, 180f, 140f, false, p)
            }
        }
    }

}
