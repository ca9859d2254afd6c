package sg.bigo.fire.broadcast.browse.base

import androidx.recyclerview.widget.LinearLayoutManager
import env.FeatureFlags
import recorder.BroadcastListRecorder
import sg.bigo.fire.broadcastserviceapi.BroadcastCardSource
import sg.bigo.fire.component.BaseFragment

abstract class BaseBroadcastFragment : BaseFragment() {

    val broadcastListRecorder = BroadcastListRecorder()

    abstract val source: BroadcastCardSource

    abstract val viewModel: BaseBroadcastViewModel?

    abstract val linearLayoutManager: LinearLayoutManager?

    open fun refreshData() {
        // A null view model also counts as unable to load more, so refresh reports an exit with
        // type "2".
        if (!(viewModel?.getCanLoadMore() == true)) {
            FeatureFlags.isDisabled()

            reportOnExit("2")
        }
    }

    open fun loadMoreData() {}

    override fun onResume() {
        super.onResume()
        FeatureFlags.isDisabled()
        FeatureFlags.isDisabled()
        broadcastListRecorder.start(linearLayoutManager?.i2() ?: 0)
    }

    override fun onPause() {
        super.onPause()
        FeatureFlags.isDisabled()
        // Pausing always reports with type "1".
        reportOnExit("1")
    }

    private fun reportOnExit(type: String) {
        // Without a layout manager or view model, the report still goes out with position 0 and an
        // empty id list.
        val lastShowPositionEnd = linearLayoutManager?.j2() ?: 0
        val idList =
            viewModel?.joinVisiblePostIds(lastShowPositionEnd) ?: ""
        broadcastListRecorder.reportExit(
            type,
            idList,
            lastShowPositionEnd,
            source
        )
    }
}
