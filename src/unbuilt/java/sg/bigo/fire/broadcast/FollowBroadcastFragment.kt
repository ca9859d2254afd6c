/*
 * Shows the follow feed of broadcast cards in a recycler view inside a swipe-refresh layout, and
 * sends every data request to FollowBroadcastViewModel. A pull calls refreshData and a push calls
 * loadMoreData, and both call fetchFollowBroadcastList with a refresh flag. The observer on
 * stateLiveData turns each BroadcastListState into adapter items: a failed or empty refresh shows
 * a single placeholder item, and any other state shows the post list. initModel must run before
 * initView, because the card factory is built with the viewModel reference, which would still be
 * null otherwise.
 */
package sg.bigo.fire.broadcast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import common.core.app.adapter.BroadcastCardAdapter
import common.core.app.broadcast.binding.BroadcastFragmentFollowBinding
import common.core.app.broadcast.card.BroadcastCardItem
import common.core.app.broadcast.card.BroadcastLoadMoreItem
import common.core.app.broadcast.item.BroadcastEmptyErrorItem
import common.core.app.broadcast.state.BroadcastListState
import common.core.app.stat.report.BroadcastReporter
import common.core.app.util.RecyclerViewUtils
import zt.Logger as YLog
import sg.bigo.fire.broadcast.view.BroadcastEmptyErrorType
import sg.bigo.fire.broadcastserviceapi.BroadcastCardSource
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout
import sg.bigo.fire.widget.FastSmoothScrollLayoutManager

class FollowBroadcastFragment : BaseBroadcastFragment() {
    private lateinit var binding: BroadcastFragmentFollowBinding
    /**
     * Stays null if the context was null during initView, and every later use goes through a safe
     * call, so those calls then do nothing.
     */
    private var followBroadcastAdapter: BroadcastCardAdapter? = null
    private var fastLayoutManager: FastSmoothScrollLayoutManager? = null
    private var viewModel: FollowBroadcastViewModel? = null

    override fun getLinearLayoutManager(): LinearLayoutManager? {
        return fastLayoutManager
    }

    override fun getSource(): BroadcastCardSource {
        return BroadcastCardSource.Follow
    }

    override fun getViewModel(): BaseBroadcastViewModel? {
        return viewModel
    }

    override fun loadMoreData() {
        super.loadMoreData()
        // Passing false makes the view model continue from its stored cursor rather than
        // restarting at the first page.
        viewModel?.fetchFollowBroadcastList(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return BroadcastFragmentFollowBinding.inflate(inflater, container, false).apply { binding = this }.root
    }

    override fun onYYCreate() {
        super.onYYCreate()
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        // Sends the report on every resume, not only on the first display.
        BroadcastReporter.getInstance().report("T1_Follow")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initModel()
        initView()
    }

    override fun onTabReselected() {
        super.onTabReselected()
        YLog.i(TAG, "onTabReselected")
        // Returns early when the adapter is null or holds no items, so there is nothing to scroll.
        if (this.followBroadcastAdapter?.items.isNullOrEmpty()) {
            return
        }
        // back to the top of the list
        binding.followRecyclerView.o0(0)
    }

    override fun refreshData() {
        super.refreshData()
        // setRefreshing is posted, so it runs later from the view's UI-thread queue rather than
        // inside this call.
        binding.swipeRefreshLayout.post {
            binding.swipeRefreshLayout.setRefreshing(true)
        }
        viewModel?.fetchFollowBroadcastList(true)
    }

    private fun initModel() {
        viewModel = ViewModelProviders.of(this).get(FollowBroadcastViewModel::class.java)
        viewModel?.stateLiveData?.observe(viewLifecycleOwner, Observer { listState: BroadcastListState ->
            binding.swipeRefreshLayout.isRefreshing = false
            // The error and empty placeholders apply only to refresh results; a failed or empty
            // load-more falls through to the last branch.
            if (listState.isRefresh && listState.isError) {
                binding.swipeRefreshLayout.setAbandonLoadMore(true)
                showErrorView()
            } else if (listState.isRefresh && listState.list.isNullOrEmpty()) {
                binding.swipeRefreshLayout.setAbandonLoadMore(true)
                showEmptyView()
            } else {
                if (listState.isRefresh) {
                    // The list recorder is reset to 0 only when a refresh replaces the list, not
                    // when a page is appended.
                    getBroadcastListRecorder().reset(0)
                }
                // A null list becomes an empty list, so setItems then clears every card.
                followBroadcastAdapter?.setItems(listState.list ?: ArrayList())
                binding.swipeRefreshLayout.setAbandonLoadMore(listState.hasMore)
            }
        })
    }

    private fun initView() {
        RecyclerViewUtils.initRecyclerView(binding.followRecyclerView)
        // The adapter, its two factories and the layout manager are created only when a context is
        // available.
        context?.let {
            followBroadcastAdapter = BroadcastCardAdapter(it, this)
            followBroadcastAdapter?.addFactory(BroadcastCardItem.Factory(viewModel, BroadcastCardSource.Follow))
            followBroadcastAdapter?.addFactory(BroadcastLoadMoreItem.Factory())
            // The same instance is kept so getLinearLayoutManager can return it to the base class.
            fastLayoutManager = FastSmoothScrollLayoutManager(it).also { binding.followRecyclerView.layoutManager = it }
            binding.followRecyclerView.adapter = followBroadcastAdapter
        }
        binding.swipeRefreshLayout.setPullAndPushListener(object : CollegeSwipeRefreshLayout.PullAndPushListener {
            override fun onPull() {
                refreshData()
            }

            override fun onPush() {
                loadMoreData()
            }
        })
    }

    private fun showEmptyView() {
        // The list is replaced by a single placeholder item instead of cards.
        this.followBroadcastAdapter?.setItems(mutableListOf(BroadcastEmptyErrorItem(BroadcastEmptyErrorType.FollowEmpty)))
    }

    private fun showErrorView() {
        this.followBroadcastAdapter?.setItems(mutableListOf(BroadcastEmptyErrorItem(BroadcastEmptyErrorType.NetError)))
    }

    companion object {
        private const val TAG = "FollowBroadcastFragment"
    }
}
