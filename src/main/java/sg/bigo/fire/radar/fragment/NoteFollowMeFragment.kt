/*
 * Shows the note follow-me list in a swipe-refresh recycler view backed by a
 * NoteFollowListViewModel scoped to this fragment. The view model's live data drives the screen: a
 * list update fills the adapter and stops the spinner, an end flag turns off load-more, and a
 * network error shows a toast. Every resume reloads from offset 0. Pull-to-refresh and load-more
 * first check the connection state from RadarBaseFragment. The binding must exist before initView
 * and initObserver run, so both are called from onViewCreated.
 */
package sg.bigo.fire.radar.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.stats.ViewPageTracker
import recycler.RecyclerViewUtils
import app.ui.item.ItemTypeProvider
import app.util7.ResourceUtils
import app.util7.ToastUtils
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.R
import sg.bigo.fire.radar.viewmodel.NoteFollowListViewModel
import sg.bigo.fire.report.redar.RadarReport
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout
import radar.adapter.FollowMeAdapter
import radar.adapter.RadarEmptyAdapter
import radar.follow.FollowCardItem
import radar.follow.RadarEmptyItem
import redpoint2.RedPointHandler
import services.ServiceLocator
import ui.binding.FollowRvListBinding

/**
 * 笔记关注我列表
 */
class NoteFollowMeFragment : RadarBaseFragment() {
    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: FollowRvListBinding

    companion object {
        private const val TAG = "NoteFollowMeFragment"
    }

    /**
     * Created on first access and scoped to this fragment through ViewModelProviders.
     */
    private val mViewModel by lazy {
        ViewModelProviders.of(this).get(NoteFollowListViewModel::class.java)
    }


    var listAdapter: MultiTypeListAdapter<ItemTypeProvider>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FollowRvListBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObserver()
    }

    private var isFirst = true
    override fun onResume() {
        super.onResume()
        // The spinner is shown only on the first resume; later resumes still reload but without
        // showing it.
        if (isFirst) {
            binding.swipeRefreshLayout.setRefreshing(true)
            isFirst = false
        }
        // Reloading on every resume keeps the list current after the user returns to the page, and
        // it also clears the abandon-load-more flag.
        refreshData()
        RadarReport.FOLLOW_ME_PAGE_EXPOSURE.ReportEvent().send()
        ViewPageTracker.obtainInstance().onNewPage("T3_MyFans")
    }

    private fun initView() {
        val context = context ?: return
        // Registers two item types, follow cards and the empty placeholder, so one list can hold
        // either.
        val adapter = MultiTypeListAdapter<ItemTypeProvider>().also {
            it.register(FollowCardItem::class, FollowMeAdapter(mViewModel))
            it.register(RadarEmptyItem::class, RadarEmptyAdapter(this))
        }
        listAdapter = adapter

        with(binding.followRv) {
            layoutManager = LinearLayoutManager(context)
            this.adapter = listAdapter
        }

        binding.swipeRefreshLayout.setPullAndPushListener(object : CollegeSwipeRefreshLayout.RefreshListener {
            override fun onRefresh() {
                // Without a connection the spinner is stopped here, because no live-data update
                // will arrive to stop it.
                if (isLinkdContect()) {
                    refreshData()
                } else {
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

        RecyclerViewUtils.disableOverScroll(binding.followRv)
    }

    private fun initObserver() {
        // Each update stops the spinner and resets the FollowMe red point to 0, even when the list
        // itself is null.
        mViewModel?.followListLiveData?.observeSafely(this) { list ->
            binding.swipeRefreshLayout.setRefreshing(false)
            list?.let { listAdapter?.submitList(it, true) }
            ServiceLocator.get(RedPointHandler::class.java)?.setPoint("FollowMe", 0)
        }

        // Only true changes anything here; load-more is turned back on only by refreshData.
        mViewModel?.endTypeLiveData?.observeSafely(this) { end ->
            if (end) {
                binding.swipeRefreshLayout.setAbandonLoadMore(true)
            }
        }

        mViewModel?.netErrorLiveData?.observeSafely(this) { isError ->
            if (isError) {
                ToastUtils.showShortToast(ResourceUtils.getString(R.string.ul))
            }
        }
    }


    fun refreshData() {
        // A refresh starts again from offset 0, so a list that reached its end earlier must be
        // allowed to load more again.
        binding.swipeRefreshLayout.setAbandonLoadMore(false)
        mViewModel?.loadNewFollowList(0)
    }

    /**
     * load more data
     */
    fun loadMoreData() {
        // The offset is the number of members the server's pages returned, e.g. 20 requests from 20.
        mViewModel?.loadNewFollowList(mViewModel?.nextOffset ?: 0)
    }
}
