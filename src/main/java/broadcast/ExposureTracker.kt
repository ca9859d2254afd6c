/*
 * Measures one visit to a list and reports it once through BroadcastListStatReport.EXIT. start
 * clears earlier state, records the elapsed-realtime start and the first position, and turns
 * tracking on. onSlide counts slides. reportExit does nothing unless tracking is on. It sends stay
 * time, slide count and 1-based positions, then resets, so a second exit without a new start
 * reports nothing.
 */
package broadcast

import android.os.SystemClock
import sg.bigo.fire.broadcastserviceapi.BroadcastCardSource
import sg.bigo.fire.report.broadcast.BroadcastListStatReport

class ExposureTracker {
    var startTime: Long = 0
    var slideCount: Int = 0
    var pageCount: Int = 0
    var initPos: Int = 0
    var tracking: Boolean = false

    fun start(firstItemPosition: Int) {
        reset()
        startTime = SystemClock.elapsedRealtime()
        initPos = firstItemPosition
        tracking = true
    }

    fun onSlide() {
        slideCount++
    }

    fun updatePageCount() {
        pageCount = slideCount - pageCount
    }

    fun reportExit(type: String, exposurePostIds: String, lastCompletelyVisibleItemPosition: Int, source: BroadcastCardSource) {
        if (!tracking) return

        val stayTime = SystemClock.elapsedRealtime() - startTime
        // Positions are reported 1-based. A last position of -1 is clamped to 0 and reported as 1,
        // and position 4 is reported as 5.
        val extern = hashMapOf(
            "stay_time" to stayTime.toString(),
            "total_slide_num" to slideCount.toString(),
            "deepest_pos" to (java.lang.Math.max(lastCompletelyVisibleItemPosition, 0) + 1).toString(),
            "broadcast_list" to exposurePostIds,
            "init_pos" to (initPos + 1).toString()
        )

        BroadcastListStatReport.EXIT.ListStatParams(source = source.value.toString(), exitType = type, exitExtraMap = extern).report()
        reset()
    }

    fun reset() {
        tracking = false
        slideCount = 0
        startTime = 0
        initPos = 0
        pageCount = 0
    }
}
