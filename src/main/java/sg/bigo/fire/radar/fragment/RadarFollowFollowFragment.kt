/*
 * Shows one paged list of follow relations, either the user's follows or the followers, chosen by
 * the "followType" argument read in onCreate. Every onResume reloads from offset 0 through
 * RadarFollowListViewModel; pull-to-refresh reloads the same way and push-to-load-more continues
 * from the view model's nextOffset, both only when isLinkdContect() is true. The view model
 * reports back through three LiveData streams: new rows are submitted to a multi-type adapter, an
 * end flag turns off load-more until the next refresh, and an error flag shows a toast.
 */
package sg.bigo.fire.radar.fragment

import radar.adapter.RadarEmptyAdapter
import radar.adapter.RadarFollowAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.item.ItemTypeProvider
import ui.binding.FollowListBinding
import radar.follow.FollowCardItem
import radar.follow.RadarEmptyItem
import recycler.bindVideoAutoPlay
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.R
import sg.bigo.fire.radar.viewmodel.RadarFollowListViewModel
import sg.bigo.fire.radarserviceapi.proto.RelationType
import sg.bigo.fire.report.redar.RadarReport
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout
import app.util7.ResourceUtils
import app.util7.ToastUtils

class RadarFollowFollowFragment: RadarBaseFragment()  {
    companion object{
        private const val TAG = "FollowFollowRadarFragment"
    }

    private lateinit var binding: FollowListBinding

    /**
     * Created on first access and scoped to this fragment, so each pager page keeps its own list
     * state.
     */
    private val viewModel: RadarFollowListViewModel? by lazy {
        ViewModelProviders.of(this, null).get(RadarFollowListViewModel::class.java)
    }

    private var listAdapter: MultiTypeListAdapter<ItemTypeProvider>? = null
    /**
     * Placeholder until onCreate reads the argument.
     */
    private var followType: Int = RelationType.FOLLOW.value
    /**
     * Only the first resume shows the refresh spinner; later resumes reload without it.
     */
    private var isFirst = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bundle.getInt returns 0 when the key is absent, so the FOLLOW default applies only when
        // arguments itself is null.
        followType = arguments?.getInt("followType")?:RelationType.FOLLOW.value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FollowListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is built before the observers are registered, so delivered rows have
        // somewhere to go.
        initView()
        initObserver()
    }

    override fun onResume() {
        super.onResume()
        if (isFirst) {
            binding.swipeRefreshLayout.isRefreshing = true
            isFirst = false
        }
        // Runs on every resume, so returning to the page always restarts the list from offset 0.
        refreshData()

        // Any type other than FOLLOW is reported as the follow-me page.
        if (followType == RelationType.FOLLOW.value) {
            RadarReport.MY_FOLLOW_PAGE_EXPOSURE.ReportEvent().send()
        } else {
            RadarReport.FOLLOW_ME_PAGE_EXPOSURE.ReportEvent().send()
        }
    }

    private fun initView(){
        // Without a context no adapter or refresh listener is set, and submitList in the observer
        // becomes a no-op.
        context?.let { ctx ->
            listAdapter = MultiTypeListAdapter<ItemTypeProvider>().apply {
                // Follow cards get the view model and the relation type; the empty-state row gets
                // this fragment.
                register(FollowCardItem::class, RadarFollowAdapter(viewModel, followType))
                register(RadarEmptyItem::class, RadarEmptyAdapter(this@RadarFollowFollowFragment))
            }

            binding.followRecyclerView.layoutManager = LinearLayoutManager(ctx)
            binding.followRecyclerView.adapter = listAdapter

            binding.swipeRefreshLayout.setPullAndPushListener(object : CollegeSwipeRefreshLayout.RefreshListener{
                override fun onRefresh() {
                    // When the check fails, the spinner is stopped here and no request is made, so
                    // the list stays as it is.
                    if (isLinkdContect()) {
                        refreshData()
                    } else {
                        binding.swipeRefreshLayout.isRefreshing = false
                        ToastUtils.showShortToast(ResourceUtils.getString(R.string.ul))
                    }
                }

                override fun onPushLoadMore() {
                    if (isLinkdContect()) {
                        loadMoreData()
                    } else {
                        binding.swipeRefreshLayout.isRefreshing = false
                        ToastUtils.showShortToast(ResourceUtils.getString(R.string.ul))
                    }
                }
            })

            binding.followRecyclerView.bindVideoAutoPlay()
        }

    }



    private fun initObserver(){
        // Any emission stops the spinner, but a null list leaves the current rows in place.
        viewModel?.followListLiveData?.observeSafely(this) { data ->
            binding.swipeRefreshLayout.isRefreshing = false
            data?.let {
                listAdapter?.submitList(data, true)
            }
        }
        // Only true is acted on; load-more is switched back on solely by refreshData.
        viewModel?.isEndTypeLiveData?.observeSafely(this) { isEnd ->
            if (isEnd) {
                binding.swipeRefreshLayout.isAbandonLoadMore = true
            }
        }

        // Only shows the message; stopping the spinner is left to the list observer.
        viewModel?.netErrorLiveData?.observeSafely(this) {
            if (it) {
                ToastUtils.showShortToast(ResourceUtils.getString(R.string.ul))
            }
        }
    }

    /**
     * Clears the end flag first, so a list that had reached its end can page again after a reload
     * from offset 0.
     */
    fun refreshData(){
        binding.swipeRefreshLayout.isAbandonLoadMore = false
        viewModel?.loadFollowList(followType, 0)
    }

    /**
     * With 20 members loaded, the next request starts at offset 20.
     */
    fun loadMoreData(){
        // The offset is the number of members the server's pages returned.
        viewModel?.loadFollowList(followType, viewModel?.nextOffset ?: 0)
    }
}
