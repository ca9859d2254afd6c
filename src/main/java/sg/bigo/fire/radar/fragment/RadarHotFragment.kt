/*
 * Shows the radar hot board as a pull-to-refresh list fed by RadarHotListViewModel. onViewCreated
 * builds the adapter and swipe listener, then observes the view model's hotList and netErrorState.
 * onResume reloads everything the first time and only refreshes relation data afterwards. Pull and
 * push gestures call refreshData or loadMoreData, and each hotList emission stops the spinner and
 * replaces the shown list.
 */
package sg.bigo.fire.radar.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.stats.ViewPageTracker
import app.ui.item.ItemTypeProvider
import app.util7.ResourceUtils
import app.util7.ToastUtils
import recycler.RecyclerViewUtils
import radar.adapter.HotBoardAdapter
import radar.adapter.RadarEmptyAdapter
import radar.follow.RadarEmptyItem
import radar.follow.RadarHotItem
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.R
import sg.bigo.fire.radar.viewmodel.RadarHotListViewModel
import sg.bigo.fire.report.redar.RadarReport
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout
import ui.binding.RecyclerListBinding

class RadarHotFragment : RadarBaseFragment() {
    companion object {
        private const val TAG = "RadarHotFragment"
    }

    private lateinit var binding: RecyclerListBinding

    /**
     * Reset to false whenever hotList emits.
     */
    private var isStartLoad = false

    private var listAdapter: MultiTypeListAdapter<ItemTypeProvider>? = null

    /**
     * Stays true until the first onResume, so only that resume clears and reloads the list.
     */
    private var isFirst = true

    /**
     * Created on first use and scoped to this fragment; it is typed nullable, so every call below
     * goes through safe calls and is skipped if it is null.
     */
    private val mViewModel: RadarHotListViewModel? by lazy {
        ViewModelProviders.of(this, null).get(RadarHotListViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObserver()
    }

    override fun onResume() {
        super.onResume()
        // First resume: isFirst is true, refreshData runs and isFirst becomes false; a later
        // resume takes the else branch and keeps the loaded items.
        if (isFirst) {
            refreshData()
            isFirst = false
        } else {
            refreshRelationData()
        }
        RadarReport.HOT_PAGE_EXPOSURE.ReportEvent().send()
        ViewPageTracker.obtainInstance().onNewPage("T1_ExtensionRadar")
    }


    private fun initView() {
        // RadarHotItem rows go to HotBoardAdapter, which gets the view model, and RadarEmptyItem
        // rows to RadarEmptyAdapter, which gets this fragment.
        listAdapter = MultiTypeListAdapter<ItemTypeProvider>().apply {
            register(RadarHotItem::class, HotBoardAdapter(mViewModel))
            register(RadarEmptyItem::class, RadarEmptyAdapter(this@RadarHotFragment))
        }

        binding.apply {
            recyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = listAdapter
            }

            binding.swipeRefreshLayout.setPullAndPushListener(object : CollegeSwipeRefreshLayout.RefreshListener {
                override fun onRefresh() {
                    if (isLinkdContect()) {
                        refreshData()
                    } else {
                        // No load will run, so the observer would never clear the spinner; it is
                        // cleared here instead.
                        binding.swipeRefreshLayout.setRefreshing(false)
                        ToastUtils.showShortToast(ResourceUtils.getString(R.string.ul))
                    }
                }

                override fun onPushLoadMore() {
                    if (isLinkdContect()) {
                        loadMoreData()
                    } else {
                        binding.swipeRefreshLayout.setRefreshing(false)
                        ToastUtils.showShortToast(ResourceUtils.getString(R.string.ul))
                    }
                }
            })
            RecyclerViewUtils.setup(recyclerView)
        }
    }

    private fun initObserver() {
        mViewModel?.hotList?.observeSafely(this) {
            // Runs for every emission, including null, so the spinner stops even when a null value
            // leaves the current list in place.
            binding.swipeRefreshLayout.setRefreshing(false)
            it?.let { it ->
                listAdapter?.submitList(it, true)
            }
            isStartLoad = false
        }
        mViewModel?.netErrorState?.observeSafely(this) {
            if (it) {
                ToastUtils.showShortToast(ResourceUtils.getString(R.string.ul))
            }
        }
    }

    /**
     * Shows the spinner first, empties the view model's items and loads with true; the hotList
     * observer later hides the spinner.
     */
    fun refreshData() {
        binding.swipeRefreshLayout.setRefreshing(true)
        mViewModel?.clearHotItems()
        mViewModel?.loadHotList(true)
    }

    /**
     * Unlike refreshData, keeps existing items and shows no spinner before loading.
     */
    fun loadMoreData() {
        mViewModel?.loadHotList(false)
    }


    private fun refreshRelationData() {
        mViewModel?.refreshRelationData()
    }
}
