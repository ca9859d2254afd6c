/*
 * Covers the whole view with a translucent black mask and cuts one rounded-rectangle hole in it.
 * setHole and highlightView store the hole and invalidate; onDraw paints the mask into an
 * offscreen layer, then clears the hole with CLEAR mode.
 */
package sg.bigo.fire.photowall.main.guide

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class HollowGuideView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private val maskColor = Color.parseColor("#99000000") // 全屏阴影
    /**
     * Its white colour never shows, because CLEAR zeroes the pixels under the shape whatever the
     * source colour.
     */
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private val rect = RectF()
    private var radius = 0f

    init {
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas ?: return

        // The layer keeps CLEAR limited to the mask instead of cutting into the view's drawing
        // target directly.
        val saveLayer = canvas.saveLayer(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            null,
            Canvas.ALL_SAVE_FLAG
        )
        canvas.drawColor(maskColor) // 阴影
        paint.xfermode = clearXfermode
        canvas.drawRoundRect(rect, radius, radius, paint) // 挖空

        paint.xfermode = null
        canvas.restoreToCount(saveLayer)
    }

    fun setHole(left: Float, top: Float, right: Float, bottom: Float, radius: Float = 0f) {
        this.radius = radius
        rect.set(left, top, right, bottom)
        invalidate()
    }

    /**
     * These bounds are relative to the target's parent, so the hole lines up only if this view
     * shares that coordinate space.
     */
    fun highlightView(view: View, radius: Float) {
        setHole(
            view.left.toFloat(),
            view.top.toFloat(),
            view.right.toFloat(),
            view.bottom.toFloat(),
            radius
        )
    }
}
