/*
 * Shows the hot broadcast feed in a pull-to-refresh RecyclerView and draws whatever state
 * HotBroadcastViewModel publishes. onViewCreated runs initModel before initView, so the view model
 * already exists when PostBinder.Factory is given it. A pull down calls refreshData and a push up
 * calls loadMoreData, and each asks the view model for a page. The state observer then fills the
 * adapter with the banner and posts, or with a single error or empty item. Each state also sets
 * the swipe layout's abandon-load-more flag, which stops paging on an error, an empty refresh or a
 * last page.
 */
package sg.bigo.fire.broadcast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.core.feed.binder.BannerBinder
import app.base.core.feed.binder.EmptyErrorBinder
import app.base.core.feed.binder.PostBinder
import app.base.core.feed.databinding.BroadcastFragmentHotBroadcastBinding
import app.base.core.feed.item.EmptyErrorItem
import app.base.core.list.BaseItemData
import app.base.core.list.ItemListAdapter
import app.base.core.util.RecyclerViewUtils
import zt.Logger as AppLog
import sg.bigo.fire.broadcast.view.BroadcastEmptyErrorType
import sg.bigo.fire.broadcastserviceapi.BroadcastCardSource
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout
import sg.bigo.fire.widget.FastSmoothScrollLayoutManager

internal class HotBroadcastFragment : BaseBroadcastFragment() {

    companion object {
        private const val TAG = "HotBroadcastFragment"
    }

    private lateinit var binding: BroadcastFragmentHotBroadcastBinding

    private var hotBroadcastAdapter: ItemListAdapter? = null

    private var viewModel: HotBroadcastViewModel? = null

    private var fastLayoutManager: FastSmoothScrollLayoutManager? = null

    private fun initModel() {
        viewModel = ViewModelProviders.of(this).get(HotBroadcastViewModel::class.java)
        // The observer is bound to viewLifecycleOwner, so it stops getting states once the
        // fragment's view is destroyed, even though the view model lives on.
        viewModel?.stateLiveData?.observe(viewLifecycleOwner, Observer { data ->
            binding.swipeRefreshLayout.isRefreshing = false
            // Only a failed refresh shows the error view. A failed load-more (isError true,
            // isRefresh false) falls through to the last branch and rebuilds the list from
            // whatever banner and posts the state carries.
            if (data.isError && data.isRefresh) {
                binding.swipeRefreshLayout.setAbandonLoadMore(true)
                showErrorView()
            } else if (data.isRefresh && (data.posts == null || data.posts.isEmpty())) {
                // This covers both a null and a zero-size post list after a refresh, and it turns
                // paging off until the next pull.
                binding.swipeRefreshLayout.setAbandonLoadMore(true)
                showEmptyView()
            } else {
                if (data.isRefresh) {
                    // The recorder's index is reset only when a refresh starts a new list, not
                    // when a page is appended.
                    broadcastListRecorder.updateIndex(0)
                }
                hotBroadcastAdapter?.apply {
                    // The banner, when present, is placed ahead of the posts. For example, a
                    // banner and 10 posts give 11 items with the banner at index 0.
                    val list = mutableListOf<BaseItemData>()
                    if (data.banner != null) {
                        list.add(data.banner)
                    }
                    if (data.posts != null) {
                        list.addAll(data.posts)
                    }
                    setItems(list)
                }
                // When noMore is true, push-to-load is disabled, so onPushLoadMore stops firing at
                // the end of the feed.
                binding.swipeRefreshLayout.setAbandonLoadMore(data.noMore)
            }
        })
    }

    private fun initView() {
        RecyclerViewUtils.setup(binding.hotRecyclerView)
        context?.apply {
            // The adapter and layout manager are built only when a context exists. Without one
            // they stay null, and every later ?. call on them does nothing.
            hotBroadcastAdapter = ItemListAdapter(this, this@HotBroadcastFragment).apply {
                // The view model set in initModel is handed to the post binder here, which is why
                // initModel must run first.
                registerBinder(PostBinder.Factory(viewModel, BroadcastCardSource.Hot))
                registerBinder(BannerBinder.Factory())
                registerBinder(EmptyErrorBinder.Factory())
            }
            fastLayoutManager = FastSmoothScrollLayoutManager(this)
            binding.hotRecyclerView.apply {
                setLayoutManager(fastLayoutManager)
                adapter = hotBroadcastAdapter
            }
        }
        binding.swipeRefreshLayout.setPullAndPushListener(object :
            CollegeSwipeRefreshLayout.PullAndPushListener {
            override fun onPushLoadMore() {
                loadMoreData()
            }

            override fun onPullRefresh() {
                refreshData()
            }
        })
        binding.hotRecyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                AppLog.debug(TAG, "onScrollStateChanged,newState:$newState")
                // Only the start of a user drag is counted. Settling and idle transitions are
                // logged but not counted.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    broadcastListRecorder.dragCount++
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BroadcastFragmentHotBroadcastBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initView reads viewModel, so the model must be created first.
        initModel()
        initView()
    }

    override fun onYYCreate() {
        super.onYYCreate()
        // The first page is requested here rather than in onViewCreated.
        refreshData()
    }

    override fun refreshData() {
        super.refreshData()
        // Setting the spinner is posted to the view's message queue, so it is applied on a later
        // run of the UI thread instead of inside this call.
        binding.swipeRefreshLayout.post {
            binding.swipeRefreshLayout.isRefreshing = true
        }
        // Passing true makes the view model reset its paging cursor and fetch banners again.
        viewModel?.fetchHotBroadcastList(true)
    }

    private fun showErrorView() {
        hotBroadcastAdapter?.setItems(
            mutableListOf<BaseItemData>(
                EmptyErrorItem(
                    BroadcastEmptyErrorType.NetError
                )
            )
        )
    }

    private fun showEmptyView() {
        hotBroadcastAdapter?.setItems(
            mutableListOf<BaseItemData>(
                EmptyErrorItem(
                    BroadcastEmptyErrorType.HotEmpty
                )
            )
        )
    }

    override fun loadMoreData() {
        super.loadMoreData()
        // Passing false continues from the cursor saved by the previous response.
        viewModel?.fetchHotBroadcastList(false)
    }

    override fun getViewModel(): BaseBroadcastViewModel? {
        return viewModel
    }

    override fun getLinearLayoutManager(): LinearLayoutManager? {
        return fastLayoutManager
    }

    override fun onPause() {
        super.onPause()
        AppLog.debug(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        AppLog.debug(TAG, "onResume")
    }

    override fun onStop() {
        super.onStop()
        AppLog.debug(TAG, "onStop")
    }

    override fun onTabReselected() {
        super.onTabReselected()
        AppLog.debug(TAG, "onTabReselected")
        // Scrolling is attempted only when the adapter holds at least one item.
        if (!hotBroadcastAdapter?.items.isNullOrEmpty()) {
            binding.hotRecyclerView.o0(0)
        }
    }

    /**
     * This must agree with the BroadcastCardSource.Hot given to PostBinder.Factory in initView.
     */
    override fun getSource(): BroadcastCardSource = BroadcastCardSource.Hot
}
