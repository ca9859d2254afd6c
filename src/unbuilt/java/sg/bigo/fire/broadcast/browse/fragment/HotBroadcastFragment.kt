/*
 * Shows the hot broadcast list, fed by HotBroadcastViewModel, in a RecyclerView inside a
 * swipe-refresh layout. onCreateView builds the binding by hand, and onViewCreated runs initModel
 * before initView so the card and source delegates receive the view model. Refresh and load-more
 * gestures fetch the first or the next page. Each emitted BroadcastListState becomes an error
 * item, an empty item, or a list built from an optional header, hot cards and regular broadcasts.
 * The fragment also registers itself as an observer between onCreate and onDestroy, and counts
 * drag gestures in broadcastListRecorder.
 */
package sg.bigo.fire.broadcast.browse.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core.base.app.adapter.BaseItem
import core.base.app.adapter.ContactInfoAdapter
import core.base.app.broadcast.browse.IHotMomentEvent
import core.base.app.broadcast.browse.delegate.BroadcastDelegate
import core.base.app.broadcast.browse.delegate.CardDelegate
import core.base.app.broadcast.browse.delegate.PaddingDelegate
import core.base.app.broadcast.browse.delegate.SourceDelegate
import core.base.app.broadcast.browse.item.BroadcastEmptyItem
import core.base.app.broadcast.browse.item.HotCardItem
import core.base.app.broadcast.browse.state.BroadcastListState
import core.base.app.broadcast.databinding.BroadcastFragmentHotBinding
import app.event.EventCenter
import core.base.app.util.RecyclerViewUtils
import zt.Logger
import sg.bigo.fire.R
import sg.bigo.fire.broadcast.browse.viewmodel.BaseBroadcastViewModel
import sg.bigo.fire.broadcast.browse.viewmodel.HotBroadcastViewModel
import sg.bigo.fire.broadcast.view.BroadcastEmptyErrorType
import sg.bigo.fire.broadcastserviceapi.BroadcastCardSource
import sg.bigo.fire.event.addObserver
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout
import sg.bigo.fire.widget.FastSmoothScrollLayoutManager
import sg.bigo.fire.widget.FixDragLayout

/**
 * 热门 tab 下的广播列表
 */
class HotBroadcastFragment : BaseBroadcastFragment(), IHotMomentEvent {

    /**
     * Null until initModel runs; the fetches in refreshData and loadMoreData are skipped while it
     * is null, and the delegate factories in initView receive whatever it holds at that time.
     */
    private var hotViewModel: HotBroadcastViewModel? = null

    /**
     * Stays null if context is null when initView runs, which makes every submitList below do
     * nothing.
     */
    private var hotBroadcastAdapter: ContactInfoAdapter? = null

    /**
     * Set in onCreateView; refreshData, onLocalMomentAdd and the observer all read it, so calling
     * any of them before the view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: BroadcastFragmentHotBinding

    private var fastLayoutManager: FastSmoothScrollLayoutManager? = null

    override val source: BroadcastCardSource
        get() = BroadcastCardSource.Hot

    override val linearLayoutManager: LinearLayoutManager?
        get() = fastLayoutManager

    override val viewModel: BaseBroadcastViewModel?
        get() = hotViewModel


    /**
     * Implements IHotMomentEvent; logs to both Logcat and Logger, then acts on the recycler view
     * through binding.
     */
    override fun onLocalMomentAdd() {
        Log.d("IHotMomentEvent", "onLocalMomentAdd")
        Logger.log(TAG, "onLocalMomentAdd")
        binding.hotRecyclerView.l0(0)

    }

    override fun onYYCreate() {
        super.onYYCreate()
        refreshData()
    }

    override fun refreshData() {
        super.refreshData()
        binding.swipeRefreshLayout.post { binding.swipeRefreshLayout.setRefreshing(true) }
        hotViewModel?.fetchHotBroadcastList(true, true)
    }

    override fun loadMoreData() {
        super.loadMoreData()
        hotViewModel?.fetchHotBroadcastList(false, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.ad, container, false)
        val hotRecyclerView: RecyclerView? = view.findViewById(R.id.hot_recycler_view)
        if (hotRecyclerView != null) {
            val swipeRefreshLayout: CollegeSwipeRefreshLayout? =
                view.findViewById(R.id.swipeRefreshLayout)
            if (swipeRefreshLayout != null) {
                // The root view must be a FixDragLayout, or the cast throws ClassCastException.
                binding = BroadcastFragmentHotBinding(
                    view as FixDragLayout, hotRecyclerView, swipeRefreshLayout)
                return binding.root
            }
        }
        // Names the first view that failed lookup: hot_recycler_view when it is absent, otherwise
        // swipeRefreshLayout.
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                view.resources.getResourceName(if (hotRecyclerView != null) R.id.swipeRefreshLayout else R.id.hot_recycler_view)))
    }

    private fun initModel() {
        hotViewModel = ViewModelProviders.of(this, null)
            .get(HotBroadcastViewModel::class.java)

        hotViewModel?.stateLiveData?.observe(
            viewLifecycleOwner,
            Observer { state: BroadcastListState ->
                binding.swipeRefreshLayout.setRefreshing(false)
                // Error is checked before emptiness, so a failed first page with no items shows
                // NetError rather than HotEmpty; a failure on a later page falls through to the
                // list rebuild.
                if (state.isFirstPage && state.hasError) {
                    binding.swipeRefreshLayout.setAbandonLoadMore(true)
                    showErrorView()
                    return@Observer
                }
                // Only state.list decides emptiness, not the header or hotCards, so a first page
                // with hot cards but no regular broadcasts still shows the HotEmpty item.
                if (state.isFirstPage && state.list.isNullOrEmpty()) {
                    binding.swipeRefreshLayout.setAbandonLoadMore(true)
                    showEmptyView()
                    return@Observer
                }
                if (state.isFirstPage) {
                    broadcastListRecorder.page = 0
                }
                // The list is rebuilt from scratch for each state, in a fixed order: header, then
                // hot cards, then regular items. For example, header H, hotCards [A, B] and list
                // [C] submit [H, A, B, C]; any null part is left out.
                hotBroadcastAdapter?.submitList(
                    ArrayList<BaseItem>().apply {
                        state.header?.let { headerItem -> add(headerItem) }
                        var i = 0
                        for (item in this) {
                            if (item is HotCardItem) {
                                removeAt(i)
                            }
                            i++
                        }
                        state.hotCards?.let { list -> addAll(list) }
                        state.list?.let { list -> addAll(list) }
                    })
                binding.swipeRefreshLayout.setAbandonLoadMore(state.hasMore)
            }
        )

    }

    override fun onTabReselected() {
        super.onTabReselected()
        Logger.log(TAG, "onTabReselected")
        if (hotBroadcastAdapter?.items.isNullOrEmpty()) {
            return
        }
        binding.hotRecyclerView.o0(0)
    }

    /**
     * These lifecycle overrides only add log lines around the base behaviour.
     */
    override fun onPause() {
        super.onPause()
        Logger.log(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        Logger.log(TAG, "onResume")
    }

    override fun onStop() {
        super.onStop()
        Logger.log(TAG, "onStop")
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initModel runs first so that the CardDelegate and SourceDelegate factories in initView
        // receive a non-null hotViewModel.
        initModel()
        initView()
    }

    /**
     * Both placeholder methods replace the whole adapter content with one BroadcastEmptyItem,
     * which drops the header and the hot cards.
     */
    private fun showEmptyView() {
        hotBroadcastAdapter?.submitList(
            listOf(BroadcastEmptyItem(BroadcastEmptyErrorType.HotEmpty))
        )
    }

    private fun showErrorView() {
        hotBroadcastAdapter?.submitList(
            listOf(BroadcastEmptyItem(BroadcastEmptyErrorType.NetError))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the removal from EventCenter.observers in onDestroy.
        addObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        EventCenter.observers.remove(this)
    }

    private fun initView() {
        RecyclerViewUtils.setup(binding.hotRecyclerView)
        context?.let {
            // Besides the card and padding delegates used by the follow tab, this list also
            // registers SourceDelegate and BroadcastDelegate; the card and source delegates are
            // both bound to BroadcastCardSource.Hot.
            hotBroadcastAdapter = ContactInfoAdapter(it, this).apply {
                addDelegate(
                    CardDelegate.Factory(
                        hotViewModel, BroadcastCardSource.Hot))
                addDelegate(
                    SourceDelegate.Factory(hotViewModel, BroadcastCardSource.Hot))
                addDelegate(BroadcastDelegate.Factory())
                addDelegate(PaddingDelegate.Factory())
            }
            fastLayoutManager =
                FastSmoothScrollLayoutManager(it)
            binding.hotRecyclerView.run {
                layoutManager = fastLayoutManager
                adapter = hotBroadcastAdapter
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
        binding.hotRecyclerView.i(object : RecyclerView.OnScrollListener() {
            // Counts gestures, not distance: each time scrolling enters SCROLL_STATE_DRAGGING the
            // counter rises by one, so two separate finger drags add 2 while a fling that follows
            // one drag adds only 1.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                Logger.log(TAG, "onScrollStateChanged,newState:$newState")
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    broadcastListRecorder.scrollCount++
                }
            }
        })

    }

    companion object {
        private const val TAG = "HotBroadcastFragment"

    }

}
