/*
 * Shows the followed-broadcast list in a RecyclerView inside a swipe-refresh layout, fed by
 * FollowBroadcastViewModel. onCreateView builds the binding by hand, and onViewCreated runs
 * initModel before initView so the card delegate receives the view model. Pull and push gestures
 * call refreshData and loadMoreData, which ask the view model for the first or the next page. Each
 * BroadcastListState the view model emits turns the refresh spinner off and becomes either one
 * error or empty placeholder item or the submitted card list. The overrides of source,
 * linearLayoutManager and viewModel give BaseBroadcastFragment the Follow source, this layout
 * manager and this view model.
 */
package sg.bigo.fire.broadcast.browse.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core.base.app.adapter.ContactInfoAdapter
import core.base.app.broadcast.browse.delegate.CardDelegate
import core.base.app.broadcast.browse.delegate.PaddingDelegate
import core.base.app.broadcast.browse.item.BroadcastEmptyItem
import core.base.app.broadcast.browse.state.BroadcastListState
import core.base.app.broadcast.browse.viewmodel.FollowBroadcastViewModel
import core.base.app.broadcast.databinding.BroadcastFragmentFollowBinding
import core.base.app.stat.report.EventTracker
import core.base.app.util.RecyclerViewUtils
import zt.Logger
import sg.bigo.fire.R
import sg.bigo.fire.broadcast.browse.viewmodel.BaseBroadcastViewModel
import sg.bigo.fire.broadcast.view.BroadcastEmptyErrorType
import sg.bigo.fire.broadcastserviceapi.BroadcastCardSource
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout
import sg.bigo.fire.widget.FastSmoothScrollLayoutManager
import sg.bigo.fire.widget.FixDragLayout

/**
 * 关注 tab 下的广播列表
 */
class FollowBroadcastFragment : BaseBroadcastFragment() {

    /**
     * Null until initModel runs in onViewCreated, so refreshData or loadMoreData called earlier
     * skip the fetch through the safe call.
     */
    private var followViewModel: FollowBroadcastViewModel? = null

    /**
     * Created in initView only when context is non-null; while it is null, every submitList in the
     * observer and in the show methods does nothing.
     */
    private var followBroadcastAdapter: ContactInfoAdapter? = null

    /**
     * Assigned in onCreateView; any method that reads binding before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: BroadcastFragmentFollowBinding

    private var fastLayoutManager: FastSmoothScrollLayoutManager? = null

    override val source: BroadcastCardSource
        get() = BroadcastCardSource.Follow

    override val linearLayoutManager: LinearLayoutManager?
        get() = fastLayoutManager

    override val viewModel: BaseBroadcastViewModel?
        get() = followViewModel

    override fun onYYCreate() {
        super.onYYCreate()
        // refreshData reads binding, so this relies on onCreateView having already run.
        refreshData()
    }

    override fun refreshData() {
        super.refreshData()
        // Posting queues the spinner change on the view's message queue instead of applying it
        // inside this call; the observer turns it off again when a state arrives.
        binding.swipeRefreshLayout.post { binding.swipeRefreshLayout.setRefreshing(true) }
        // true asks for the first page; loadMoreData passes false for the next one.
        followViewModel?.fetchFollowBroadcastList(true)
    }

    override fun loadMoreData() {
        super.loadMoreData()
        followViewModel?.fetchFollowBroadcastList(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.ac, container, false)
        val followRecyclerView: RecyclerView? = view.findViewById(R.id.follow_recycler_view)
        if (followRecyclerView != null) {
            val swipeRefreshLayout: CollegeSwipeRefreshLayout? =
                view.findViewById(R.id.swipeRefreshLayout)
            if (swipeRefreshLayout != null) {
                // The root is cast to FixDragLayout, so a layout whose root is another type fails
                // here with ClassCastException.
                binding = BroadcastFragmentFollowBinding(
                    view as FixDragLayout, followRecyclerView, swipeRefreshLayout)
                return binding.root
            }
        }
        // The message names the first view that failed lookup: with the recycler view found but no
        // swipeRefreshLayout it names swipeRefreshLayout, and with no recycler view it names
        // follow_recycler_view whatever the other view's state.
        throw NullPointerException(
            "Missing required view with ID: "
                    + view.resources.getResourceName(if (followRecyclerView != null) R.id.swipeRefreshLayout else R.id.follow_recycler_view))
    }

    private fun initModel() {
        followViewModel = ViewModelProviders.of(this, null)
            .get(FollowBroadcastViewModel::class.java)
        followViewModel?.stateLiveData?.observe(
            viewLifecycleOwner,
            Observer { state: BroadcastListState ->
                binding.swipeRefreshLayout.setRefreshing(false)
                // Error is checked before emptiness, so a first page with hasError and no items
                // shows the NetError item, not FollowEmpty. Errors on later pages fall through and
                // still submit state.list.
                if (state.isFirstPage && state.hasError) {
                    binding.swipeRefreshLayout.setAbandonLoadMore(true)
                    showErrorView()
                    return@Observer
                }
                if (state.isFirstPage && state.list.isNullOrEmpty()) {
                    binding.swipeRefreshLayout.setAbandonLoadMore(true)
                    showEmptyView()
                    return@Observer
                }
                // Resets the recorder's page counter whenever a fresh first page arrives.
                if (state.isFirstPage) {
                    broadcastListRecorder.page = 0
                }
                // On a later page a null list submits an empty list, which replaces everything
                // shown.
                followBroadcastAdapter?.submitList(state.list ?: ArrayList())

                binding.swipeRefreshLayout.setAbandonLoadMore(state.hasMore)
            }
        )

    }

    override fun onTabReselected() {
        super.onTabReselected()
        Logger.log(TAG, "onTabReselected")
        // Returns early when the adapter is missing or holds no items, so the call below only runs
        // on a populated list.
        if (followBroadcastAdapter?.items.isNullOrEmpty()) {
            return
        }
        binding.followRecyclerView.o0(0)

    }

    override fun onResume() {
        super.onResume()
        EventTracker.getInstance().report("T1_Follow")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initModel must come first: initView hands followViewModel to CardDelegate.Factory, which
        // would otherwise receive null.
        initModel()
        initView()
    }

    /**
     * Replaces the whole list with one placeholder item; the observer calls this only for an empty
     * first page that has no error.
     */
    private fun showEmptyView() {
        followBroadcastAdapter?.submitList(
            listOf(BroadcastEmptyItem(BroadcastEmptyErrorType.FollowEmpty))
        )
    }

    private fun showErrorView() {
        followBroadcastAdapter?.submitList(
            listOf(BroadcastEmptyItem(BroadcastEmptyErrorType.NetError))
        )
    }

    private fun initView() {
        RecyclerViewUtils.setup(binding.followRecyclerView)
        context?.let {
            followBroadcastAdapter = ContactInfoAdapter(it, this).apply {
                addDelegate(
                    CardDelegate.Factory(
                        followViewModel, BroadcastCardSource.Follow))
                addDelegate(PaddingDelegate.Factory())
            }
            fastLayoutManager =
                FastSmoothScrollLayoutManager(it)
            binding.followRecyclerView.run {
                layoutManager = fastLayoutManager
                adapter = followBroadcastAdapter
            }
        }
        // Both gestures go through the overridable methods, so the super calls in refreshData and
        // loadMoreData run as well.
        binding.swipeRefreshLayout.setPullAndPushListener(object :
            CollegeSwipeRefreshLayout.PullAndPushListener {
            override fun onRefresh() {
                refreshData()
            }

            override fun onLoadMore() {
                loadMoreData()
            }
        })
    }

    companion object {
        private const val TAG = "FollowBroadcastFragment"

    }

}
