/*
 * Wraps one scrollable child inside a ViewPager2 so that a drag along the pager's axis goes to the
 * child while the child can still scroll that way, and to the pager otherwise. For each
 * intercepted event it looks up the nearest ViewPager2 ancestor, records the down point, and on
 * each move compares scaled distances against the touch slop. It then uses
 * requestDisallowInterceptTouchEvent to decide whether ancestors may take the gesture. It never
 * intercepts the event itself, because onInterceptTouchEvent returns the FrameLayout result.
 */
package sg.bigo.fire.radar.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

class NestedScrollableHost : FrameLayout{

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    /**
     * The system touch slop in pixels, set once in init; a move shorter than this on both axes
     * decides nothing.
     */
    var touchSlop = 0
    /**
     * The ACTION_DOWN position in this view's coordinates, used as the origin for dx and dy on
     * later moves.
     */
    var downX = 0f
    var downY = 0f

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Walks up the parents until it finds a ViewPager2 or a non-View parent, and is recomputed on
     * every access. It returns null outside a pager, and then the touch handling is skipped.
     */
    private val parentViewPager: ViewPager2?
        private get() {
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                val parent = v?.parent
                v = if (parent is View) parent else null
            }
            return v as? ViewPager2
        }

    /**
     * Only the first child is checked for scrollability.
     */
    private val child: View?
        private get() = if (childCount > 0) getChildAt(0) else null

    /**
     * The direction is the negated sign of the finger delta, because dragging right scrolls the
     * content back. For example, delta 30 gives direction -1. Cases 0 and 1 match ViewPager2's
     * horizontal and vertical orientation values.
     */
    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        val direction = -delta.sign.toInt()
        when (orientation) {
            0 -> return child?.canScrollHorizontally(direction) ?: false
            1 -> return child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleInterceptTouchEvent(e)
        return super.onInterceptTouchEvent(e)
    }

    private fun handleInterceptTouchEvent(e: MotionEvent) {
        val parentViewPager = parentViewPager ?: return
        val orientation = parentViewPager.orientation

        // Early return if child can't scroll in same direction as parent
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
            return
        }

        if (e.action == MotionEvent.ACTION_DOWN) {
            downX = e.x
            downY = e.y
            // On down, ancestors are blocked at once so that the pager cannot take the gesture
            // before its direction is known.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            val dx = e.x - downX
            val dy = e.y - downY
            val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

            // assuming ViewPager2 touch-slop is 2x touch-slop of child
            val scaledDx = dx.absoluteValue * if (isVpHorizontal) .5f else 1f
            val scaledDy = dy.absoluteValue * if (isVpHorizontal) 1f else .5f

            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                // The condition is true when the dominant axis is perpendicular to the pager. For
                // example, with a horizontal pager, dx=40, dy=30 and touchSlop 16, scaledDx=20 and
                // scaledDy=30; both pass the slop, dy dominates, and the pager may intercept.
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    // Gesture is perpendicular, allow all parents to intercept
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // Gesture is parallel, query child if movement in that direction is possible
                    if (canChildScroll(orientation, if (isVpHorizontal) dx else dy)) {
                        // Child can scroll, disallow all parents to intercept
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        // Child cannot scroll, allow all parents to intercept
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

}
