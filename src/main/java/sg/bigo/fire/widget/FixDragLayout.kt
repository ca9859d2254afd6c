/*
 * Keeps single-axis drags for its children by asking the parent not to intercept. Once movement
 * passes the touch slop and mostly runs along the configured axis, the parent is told to leave the
 * gesture alone. The axis comes from the first FixDragLayout attribute, where 0 means horizontal
 * and 1, the default, means vertical. The layout itself never adds interception; it returns
 * whatever super decides.
 */
package sg.bigo.fire.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import sg.bigo.fire.R
import kotlin.math.abs

/**
 * 用于解决该viewgroup父view有左右或者上下方向的touch事件拦截导致内部view的滑动受影响的问题
 */
class FixDragLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var direction = 1
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    init {
        context.obtainStyledAttributes(attr, R.styleable.FixDragLayout).run {
            // Any value other than 0 or 1 leaves dragging false, so the parent is never blocked.
            direction = getInt(0, 1)
            recycle()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once dragging is set, it stays set until an up, a cancel or a new down.
                if (!dragging) {
                    val dx = abs(ev.x - downX)
                    val dy = abs(ev.y - downY)
                    //水平
                    if (direction == 0) {
                        // For example, with a touch slop of 16, dx 30 and dy 10 start a horizontal
                        // drag, while dx 12 does not.
                        dragging = dx > touchSlop && dx > dy
                    } else if (direction == 1) {
                        dragging = dy > touchSlop && dy > dx
                    }
                }
                // This runs on every move, passing false until a drag is detected, so the parent
                // can still claim gestures along the other axis.
                parent.requestDisallowInterceptTouchEvent(dragging)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // Releases the parent at the end of the gesture, so its normal interception
                // resumes.
                parent.requestDisallowInterceptTouchEvent(dragging)
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

}
