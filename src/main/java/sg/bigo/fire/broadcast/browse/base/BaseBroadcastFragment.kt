/*
 * Records which broadcast cards a list shows between resume and exit. onResume starts the shared
 * ExposureTracker at the first visible position, and onPause, or a refresh when no more pages can
 * load, reports the exit through reportOnExit with type "1" or "2".
 */
package sg.bigo.fire.broadcast.browse.base

import androidx.recyclerview.widget.LinearLayoutManager
import env.FeatureFlags
import broadcast.ExposureTracker
import sg.bigo.fire.broadcastserviceapi.BroadcastCardSource
import sg.bigo.fire.component.BaseFragment

abstract class BaseBroadcastFragment : BaseFragment() {

    val broadcastListRecorder = ExposureTracker()

    abstract fun getSource(): BroadcastCardSource

    abstract fun getViewModel(): BaseBroadcastViewModel?

    abstract fun getLinearLayoutManager(): LinearLayoutManager?

    open fun refreshData() {
        // This also holds when getViewModel() returns null, since null == true is false.
        if (!(getViewModel()?.canLoadMore == true)) {
            FeatureFlags.isDisabled()

            reportOnExit("2")
        }
    }

    open fun loadMoreData() {}

    override fun onResume() {
        super.onResume()
        FeatureFlags.isDisabled()
        FeatureFlags.isDisabled()
        broadcastListRecorder.start(getLinearLayoutManager()?.findFirstVisibleItemPosition() ?: 0)
    }

    override fun onPause() {
        super.onPause()
        FeatureFlags.isDisabled()
        reportOnExit("1")
    }

    private fun reportOnExit(type: String) {
        // Without a layout manager the end position falls back to 0, and without a view model the
        // id list is empty.
        val lastShowPositionEnd = getLinearLayoutManager()?.findLastVisibleItemPosition() ?: 0
        val idList =
            getViewModel()?.joinVisiblePostIds(lastShowPositionEnd) ?: ""
        broadcastListRecorder.reportExit(
            type,
            idList,
            lastShowPositionEnd,
            getSource()
        )
    }
}
