/*
 * Shows a list of follow cards in a RecyclerView, fed by FollowMeViewModel through LiveData.
 * onCreateView inflates the binding, and onViewCreated then builds the adapter, pull and push
 * listeners and the observers. Each onResume asks for the first page again. Pull-to-refresh and
 * load-more first check the link state, then call loadNewFollowList with an offset. The observers
 * stop the spinner, submit the lists and show a toast on network errors.
 */
package sg.bigo.fire.message.followme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import app.binding4.FollowListBinding
import app.util7.ResourceUtils
import app.util7.ToastUtils
import app.fanslist.EmptyStateDelegate
import app.fanslist.FollowMeDelegate
import app.follow.FollowCardItem
import app.follow.FollowEmptyItem
import app.ui.item.ItemTypeProvider
import app.stats.ViewPageTracker
import app.ui.common.disableOverScroll

import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout

import titan.TitanSdk

/**
 * @Description: 互动页面 的 关注、粉丝 子页面
 */
class FollowMeFragment : BaseFragment() {
    companion object {
        private const val TAG = "FollowMeFragment"
    }

    /**
     * Set only in onCreateView, so onResume and the listeners must not run before the view exists.
     */
    private lateinit var binding: FollowListBinding
    var listAdapter: MultiTypeListAdapter<ItemTypeProvider>? = null
    /**
     * Only the first resume turns the spinner on from code; later resumes refresh without showing
     * it.
     */
    private var isFirst = true

    private val mViewModel: FollowMeViewModel? by lazy {
        ViewModelProviders.of(this)[FollowMeViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FollowListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObserver()
    }

    override fun onResume() {
        super.onResume()
        if (isFirst) {
            binding.swipeRefreshLayout.isRefreshing = true
            isFirst = false
        }
        refreshData()
        ViewPageTracker.obtainInstance().onNewPage("T3_MyFans")
    }

   /**
    * Both swipe listeners check this before calling the view model, so nothing is requested while
    * it is false.
    */
   fun isLinkConnected(): Boolean {
        return TitanSdk.getInstance().lbsLinkd.state == 1
    }

    private fun initView() {
        // With no context, nothing is set up. listAdapter then stays null, and the submitList
        // calls made through ?. do nothing.
        context?.let { t ->
            listAdapter = MultiTypeListAdapter<ItemTypeProvider>().apply {
                // A submitted list may mix card items and empty-state items; each type is drawn by
                // its own delegate.
                register(FollowCardItem::class,
                    FollowMeDelegate(mViewModel)
                )
                register(FollowEmptyItem::class, EmptyStateDelegate())
            }
            // 初始化list
            binding.followRv.apply {
                layoutManager = LinearLayoutManager(t)
                adapter = this@FollowMeFragment.listAdapter
            }
            // 初始化下拉刷新
            binding.swipeRefreshLayout.setPullAndPushListener(object :
                CollegeSwipeRefreshLayout.RefreshListener {
                /** 下拉刷新 */
                override fun onRefresh() {
                    if (isLinkConnected()) {
                        refreshData()
                    } else {
                        // When offline, the spinner is stopped at once and a toast is shown in
                        // place of a request.
                        binding.swipeRefreshLayout.isRefreshing = false
                        ToastUtils.showShortToast(ResourceUtils.getString(R.string.ot))
                    }
                }

                /** 上拉加载 */
                override fun onPushLoadMore() {
                    if (isLinkConnected()) {
                        loadMoreData()
                    } else {
                        binding.swipeRefreshLayout.isRefreshing = false
                        ToastUtils.showShortToast(ResourceUtils.getString(R.string.ot))
                    }
                }
            })
            binding.followRv.disableOverScroll()
        }
    }

    private fun initObserver() {
        // oberver data list
        mViewModel?.getFollowListLiveData()?.observeSafely(this) {
            // Every emission, even null, ends the spinner; a null list leaves the shown content as
            // it was.
            binding.swipeRefreshLayout.isRefreshing = false
            it?.let { list ->
                listAdapter?.submitList(list, true)
            }
        }

        // observer is end
        mViewModel?.getIsEndLiveData()?.observeSafely(this) {
            if (it == true) binding.swipeRefreshLayout.setAbandonLoadMore(false)
        }

        // observer net error
        mViewModel?.getNetErrorLiveData()?.observeSafely(this) {
            if (it == true) {
                ToastUtils.showShortToast(ResourceUtils.getString(R.string.ot))
            }
        }
    }

    /** 刷新数据 按钮手动刷新 */
    fun refreshData() {
        // Load-more is enabled again before the first page is requested, so a new pull starts a
        // fresh list.
        binding.swipeRefreshLayout.setAbandonLoadMore(false)
        mViewModel?.loadNewFollowList(0)
    }

    /** 上拉加载更多 */
    fun loadMoreData() {
        // The offset is the number of members the server's pages returned: with 20 loaded, the next
        // page starts at 20. None loaded gives 0, so this acts as a refresh.
        mViewModel?.loadNewFollowList(mViewModel?.nextOffset ?: 0)
    }

}
