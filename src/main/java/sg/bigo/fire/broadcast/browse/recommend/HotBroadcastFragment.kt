/*
 * Hot broadcast feed screen: a recycler list that shows banner, school, local moment and broadcast
 * card items from HotBroadcastViewModel, with pull-to-refresh and push-to-load-more. A fetch
 * starts from refreshData or from the swipe listener, and the resultLiveData observer in initModel
 * then either rebuilds the adapter list or swaps in a single error or empty item. Scroll callbacks
 * feed the visible range into exposureManager. When scrolling goes idle, or 500 ms after a refresh
 * result, the exposed post ids go to the view model and the manager is reset. onViewCreated must
 * run initModel before initView, so the card adapter gets a non-null viewModel.
 */
package sg.bigo.fire.broadcast.browse.recommend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import broadcast.adapter.BroadcastCardAdapter
import broadcast.adapter.EmptyStateAdapter
import broadcast.adapter.HotBannerAdapter
import broadcast.adapter.SchoolMomentAdapter
import ui.list.BannerItem
import ui.list.BroadcastItem
import ui.list.EmptyErrorItem
import ui.list.UserInfoItem
import app.binding.HotBinding
import app.event.EventCenter
import app.exposure.ExposureManager
import app.ui.item.ItemTypeProvider
import app.log.LogFacade
import moment2.MomentEventListener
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

/**
 * The fragment registers with EventCenter in onCreate and unregisters in onDestroy, so that
 * registration spans the whole fragment lifetime rather than the view lifetime.
 */
class HotBroadcastFragment : BaseBroadcastFragment(), MomentEventListener {

    companion object {
        private const val TAG = "HotBroadcastFragment"
    }

    private lateinit var binding: HotBinding
    private var hotBroadcastAdapter: MultiTypeListAdapter<ItemTypeProvider>? = null
    private var viewModel: HotBroadcastViewModel? = null
    private var fastLayoutManager: FastSmoothScrollLayoutManager? = null
    /**
     * Each BroadcastItem is keyed by its broadcastInfo.postId, so reported exposures are Long post
     * ids. The manager lives with the fragment and is released only in onDestroy.
     */
    private val exposureManager =
        ExposureManager<BroadcastItem, Long>(BroadcastItem::class.java) { it.broadcastInfo.postId }

    private fun initModel() {
        viewModel = ViewModelProviders.of(this).get(HotBroadcastViewModel::class.java)
        // Observing with viewLifecycleOwner detaches the observer when the view is destroyed,
        // which keeps the binding access inside it tied to a live view.
        viewModel?.resultLiveData?.observe(
            viewLifecycleOwner
        ) { response ->
            response ?: return@observe
            // Every non-null response clears the spinner. Only refresh responses can reach the
            // error or empty branches; a load-more response goes straight to submitList.
            binding.swipeRefresh.setRefreshing(false)
            if (response.isRefresh && response.isNetError) {
                // Load-more is turned off so a push on the error page starts no fetch; a later
                // response resets it through the setAbandonLoadMore(isEnd) call at the end.
                binding.swipeRefresh.setAbandonLoadMore(true)
                showErrorView()
                return@observe
            }
            if (response.isRefresh && response.data.isNullOrEmpty()) {
                binding.swipeRefresh.setAbandonLoadMore(true)
                showEmptyView()
                return@observe
            }
            if (response.isRefresh) {
                ListRefreshHelper.onRefreshed()
                // The browse recorder restarts from position 0 only when a refresh brings data.
                broadcastListRecorder.start(0)
            }
            hotBroadcastAdapter?.let {
                it.submitList(
                    mutableListOf<ItemTypeProvider>().apply {
                        response.banner?.let { banner ->
                            add(banner)
                        }
                        response.school?.let { school ->
                            add(school)
                        }
                        response.localMoment?.let { localMoment ->
                            addAll(localMoment)
                        }
                        response.data?.let { data ->
                            addAll(data)
                        }
                    }, true
                )
            }
            if (response.isRefresh) {
                // The visible range is sampled 500 ms after the new list is submitted, then
                // exposures are reported and cleared, so the first screen after each refresh
                // counts once.
                binding.hotRecycler.postDelayed({
                    recordBrowsedMoment()
                    reportPostExposeAndReset()
                }, 500)
            }
            // When `isEnd` is true, load-more stays off until the next refresh result resets it.
            binding.swipeRefresh.setAbandonLoadMore(response.isEnd)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = HotBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * initModel runs first because initView hands viewModel to BroadcastCardAdapter at
     * registration time.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initModel()
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventCenter.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventCenter.unregister(this)
        exposureManager.release()
    }

    override fun getLinearLayoutManager(): LinearLayoutManager? {
        return fastLayoutManager
    }

    override fun getViewModel(): BaseBroadcastViewModel? {
        return viewModel
    }

    override fun getSource(): BroadcastCardSource {
        return BroadcastCardSource.Hot
    }

    override fun onYYCreate() {
        super.onYYCreate()
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T1_Recommend")
    }

    private fun initView() {
        RecyclerViewUtils.setup(binding.hotRecycler)
        // With no context, the adapter and layout manager stay null; later safe calls then do
        // nothing, and getLinearLayoutManager returns null.
        context?.let {
            hotBroadcastAdapter = MultiTypeListAdapter<ItemTypeProvider>().apply {
                register(BannerItem::class, HotBannerAdapter())
                register(UserInfoItem::class, SchoolMomentAdapter())
                register(BroadcastItem::class, BroadcastCardAdapter(this@HotBroadcastFragment, viewModel, BroadcastCardSource.Hot))
                register(EmptyErrorItem::class, EmptyStateAdapter(this@HotBroadcastFragment))
            }
            fastLayoutManager = FastSmoothScrollLayoutManager(it)
            binding.hotRecycler.layoutManager = fastLayoutManager
            binding.hotRecycler.adapter = hotBroadcastAdapter
            hotBroadcastAdapter?.let { adapter -> exposureManager.bindAdapter(adapter) }
        }
        binding.swipeRefresh.setPullAndPushListener(object : CollegeSwipeRefreshLayout.RefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh uses the same (true, true) arguments as refreshData, while
                // load-more uses (false, false).
                viewModel?.fetchHotBroadcastList(true, true)
            }

            override fun onPushLoadMore() {
                viewModel?.fetchHotBroadcastList(false, false)
            }
        })
        binding.hotRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This runs on every scroll step, so visible ranges build up in the manager until
                // the idle state reports them.
                recordBrowsedMoment()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        reportPostExposeAndReset()
                    }

                    // Only dragging is passed to the recorder; the settling state falls into the
                    // empty else branch.
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        broadcastListRecorder.onSlide()
                    }

                    else -> {}
                }
            }
        })
    }

    private fun recordBrowsedMoment() {
        val layoutManager = binding.hotRecycler.layoutManager
        // The check fails only when the recycler has no layout manager, for example when initView
        // found no context; in that case nothing is recorded.
        if (layoutManager is LinearLayoutManager) {
            val topPosition = layoutManager.findFirstVisibleItemPosition()
            val bottomPosition = layoutManager.findLastVisibleItemPosition()
            exposureManager.recordVisibleRange(topPosition, bottomPosition)
        }
    }

    private fun reportPostExposeAndReset() {
        // Reporting and then resetting means each batch of exposures is sent once per idle or
        // refresh window.
        val ids = exposureManager.getExposedItems()
        viewModel?.reportPostExpose(ids)
        exposureManager.reset()
    }

    private fun showErrorView() {
        // The whole list, including banner and school items, is replaced by one error item.
        hotBroadcastAdapter?.submitList(mutableListOf<ItemTypeProvider>(EmptyErrorItem(BroadcastEmptyErrorType.NetError)))
    }

    private fun showEmptyView() {
        hotBroadcastAdapter?.submitList(mutableListOf<ItemTypeProvider>(EmptyErrorItem(BroadcastEmptyErrorType.HotEmpty)))
    }

    override fun onTabReselected() {
        super.onTabReselected()
        LogFacade.debug(HotBroadcastFragment.TAG, "onTabReselected")
        val dataCount = hotBroadcastAdapter?.itemCount ?: 0
        // An empty list has no position 0 to scroll to, so the call returns early.
        if (dataCount <= 0) {
            return
        }
        binding.hotRecycler.smoothScrollToPosition(0)
    }

    override fun refreshData() {
        super.refreshData()
        // A programmatic refresh does not show the spinner by itself, so it is shown here; the
        // observer hides it on the next non-null response.
        binding.swipeRefresh.setRefreshing(true)
        viewModel?.fetchHotBroadcastList(true, true)
    }

    override fun onLocalMomentAdd() {
        super.onLocalMomentAdd()
        LogFacade.debug(HotBroadcastFragment.TAG, "onLocalMomentAdd")
        // This jumps without animation to index 0. Local moments sit after any banner and school
        // items, so the top item may be one of those.
        binding.hotRecycler.scrollToPosition(0)
    }
}
