/*
 * A LinearLayoutManager whose smoothScrollToPosition uses a faster scroller. That scroller takes
 * 40% of the default time per pixel and times any scroll as at most 2000 px, so long jumps finish
 * quickly.
 */
package sg.bigo.fire.widget

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

/**
 * 快速滚动RecyclerView,主要减小滚动的时间和速度
 */
class FastSmoothScrollLayoutManager(
    context: Context,
    orientation: Int = VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context,orientation,reverseLayout) {

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        val fastSmoothScroller = FastSmoothScroller(recyclerView.context)
        fastSmoothScroller.targetPosition = position
        startSmoothScroll(fastSmoothScroller)
    }

    class FastSmoothScroller(context: Context) :
        LinearSmoothScroller(context) {

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // The base value is milliseconds per pixel, so multiplying it by 0.4 makes the scroll
            // 2.5 times faster.
            return super.calculateSpeedPerPixel(displayMetrics) * MILLISECONDS_PER_PX
        }


        override fun calculateTimeForScrolling(dx: Int): Int {
            // A dx of 5000 is timed as if it were 2000 px.
            return super.calculateTimeForScrolling(min(dx, MAX_FLING_SCROLLING_DIS))
        }
    }

    companion object {
        private const val MILLISECONDS_PER_PX = 0.4f
        private const val MAX_FLING_SCROLLING_DIS = 2000
    }

}
