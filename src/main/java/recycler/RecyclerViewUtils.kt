package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The set-up the app's lists share: no over-scroll glow at either end. Callers call it
 * disableOverScroll, setup or configure (the last also for a ViewPager2's inner list).
 */
object RecyclerViewUtils {

    @JvmStatic
    fun disableOverScroll(recyclerView: RecyclerView) {
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
    }

    @JvmStatic
    fun setup(recyclerView: RecyclerView) = disableOverScroll(recyclerView)

    @JvmStatic
    fun configure(recyclerView: RecyclerView) = disableOverScroll(recyclerView)
}
