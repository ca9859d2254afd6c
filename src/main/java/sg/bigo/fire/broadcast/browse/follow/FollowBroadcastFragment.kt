/*
 * Shows broadcasts from followed accounts in a pull-to-refresh list. After the view is created,
 * the view model's result LiveData is observed and the RecyclerView gets a multi-type adapter for
 * broadcast cards and an empty/error placeholder. Pull-down and push-up both call
 * fetchFollowBroadcasts, with true for a fresh first page and false for the next one. Each result
 * stops the spinner and then either replaces the list with a placeholder or submits the items and
 * sets load-more. Base-class hooks are given the layout manager, view model and Follow source.
 */
package sg.bigo.fire.broadcast.browse.follow

import broadcast.adapter.BroadcastCardAdapter
import broadcast.adapter.EmptyStateAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.broadcast.BroadcastListRes
import app.binding.FollowBinding
import ui.list.BroadcastItem
import ui.list.EmptyErrorItem
import app.ui.item.ItemTypeProvider
import app.log.LogFacade
import refresh.ListRefreshHelper
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.broadcast.browse.base.BaseBroadcastFragment
import sg.bigo.fire.broadcast.browse.base.BaseBroadcastViewModel
import sg.bigo.fire.broadcast.view.BroadcastEmptyErrorType
import sg.bigo.fire.broadcastserviceapi.BroadcastCardSource
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout
import sg.bigo.fire.widget.FastSmoothScrollLayoutManager
import app.stats.ViewPageTracker
import recycler.RecyclerViewUtils

class FollowBroadcastFragment : BaseBroadcastFragment() {
    private lateinit var binding: FollowBinding
    private var viewModel: FollowBroadcastViewModel? = null
    private var followBroadcastAdapter: MultiTypeListAdapter<ItemTypeProvider>? = null

    /**
     * Set in initView only when the fragment has a context, so it stays null before then or
     * without one.
     */
    private var fastLayoutManager: FastSmoothScrollLayoutManager? = null

    private fun initModel() {
        viewModel = ViewModelProviders.of(this).get(FollowBroadcastViewModel::class.java)
        viewModel?.resultLiveData?.observe(viewLifecycleOwner, Observer<BroadcastListRes?> {
            // Null emissions are ignored and leave the refresh spinner running.
            it ?: return@Observer
            binding.swipeRefresh.isRefreshing = false

            when {
                (it.isRefresh && it.isNetError) -> {
                    // Load-more is abandoned while the placeholder is shown.
                    binding.swipeRefresh.setAbandonLoadMore(true)
                    showErrorView()
                }
                (it.isRefresh && it.data.isNullOrEmpty()) -> {
                    binding.swipeRefresh.setAbandonLoadMore(true)
                    showEmptyView()
                }
                else -> {
                    if (it.isRefresh) {
                        ListRefreshHelper.onRefreshed()
                        broadcastListRecorder.start(0)
                    }

                    // A null data list is submitted as an empty list.
                    followBroadcastAdapter?.submitList(it.data ?: ArrayList(), true)
                    // isEnd blocks further load-more once the last page has arrived.
                    binding.swipeRefresh.setAbandonLoadMore(it.isEnd)
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FollowBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initModel must run before initView, because the card adapter is built with the viewModel
        // reference, which would still be null otherwise.
        initModel()
        initView()
    }

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T1_Follow")
    }


    override fun onYYCreate() {
        super.onYYCreate()
        refreshData()
    }

    private fun initView() {
        binding.followRecycler.run {
            RecyclerViewUtils.disableOverScroll(this)
            // Without a context the adapter stays null, so the later submitList calls through ?.
            // do nothing.
            this@FollowBroadcastFragment.context?.let {
                followBroadcastAdapter = MultiTypeListAdapter()
                followBroadcastAdapter?.register(
                    BroadcastItem::class,
                    BroadcastCardAdapter(this@FollowBroadcastFragment, viewModel, BroadcastCardSource.Follow)
                )
                followBroadcastAdapter?.register(
                    EmptyErrorItem::class,
                    EmptyStateAdapter(this@FollowBroadcastFragment)
                )
                fastLayoutManager = FastSmoothScrollLayoutManager(it)
                binding.followRecycler.layoutManager = fastLayoutManager
                binding.followRecycler.adapter = followBroadcastAdapter
            }
        }

        binding.swipeRefresh.setPullAndPushListener(object :
            CollegeSwipeRefreshLayout.RefreshListener {
            override fun onRefresh() {
                // true makes the view model reset its cursor and fetch the first page.
                viewModel?.fetchFollowBroadcasts(true)
            }

            override fun onPushLoadMore() {
                // false continues from the cursor the view model kept from the last page.
                viewModel?.fetchFollowBroadcasts(false)
            }
        })
    }

    private fun showErrorView() {
        // Replaces the whole list with a single NetError placeholder item.
        followBroadcastAdapter?.submitList(
            mutableListOf<ItemTypeProvider>(EmptyErrorItem(BroadcastEmptyErrorType.NetError)),
            true
        )
    }

    private fun showEmptyView() {
        followBroadcastAdapter?.submitList(
            mutableListOf<ItemTypeProvider>(EmptyErrorItem(BroadcastEmptyErrorType.FollowEmpty)),
            true
        )
    }

    override fun onTabReselected() {
        super.onTabReselected()
        LogFacade.debug(TAG, "onTabReselected")
        // Elvis binds tighter than <=, so this returns when the adapter is null or holds no items.
        if (followBroadcastAdapter?.itemCount ?: 0 <= 0)
            return

        binding.followRecycler.smoothScrollToPosition(0)
    }

    override fun getLinearLayoutManager(): LinearLayoutManager? {
        return fastLayoutManager
    }

    override fun getViewModel(): BaseBroadcastViewModel? {
        return viewModel
    }

    override fun getSource(): BroadcastCardSource {
        return BroadcastCardSource.Follow
    }

    override fun refreshData() {
        super.refreshData()
        // The spinner is shown up front, and the observer clears it when a non-null result
        // arrives.
        binding.swipeRefresh.isRefreshing = true
        viewModel?.fetchFollowBroadcasts(true)
    }

    companion object {
        private const val TAG = "FollowBroadcastFragment"
    }
}
