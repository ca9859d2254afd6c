/*
 * Hosts a two-page pager (hot at position 0, follow at position 1) with a tab strip, a search
 * icon, a notification icon with an unread badge, and an animated tip for new recommendation
 * counts. It registers with EventCenter for its whole lifetime, while binding is created in
 * onCreateView and the adapter and tab mediator in onViewCreated, so anything touching those needs
 * the view to exist. Tab exposure is reported once on the first resume, on later page selections
 * and on deep-link tab switches. The badge is refreshed from RedPointHandler on every resume and
 * from red-point callbacks for the "MomentNotification" key.
 */
package sg.bigo.fire.broadcast.browse

import app.ui.item.FragmentAdapter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.binding.BroadcastBinding
import app.deeplink.DeepLinkHelper
import app.event.EventCenter
import app.log.LogFacade
import app.moment.RecommendCountListener
import recycler.RecyclerViewUtils
import redpoint2.RedPointHandler
import redpoint2.RedPointListener
import app.router.SRouter
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.broadcast.browse.follow.FollowBroadcastFragment
import sg.bigo.fire.broadcast.browse.recommend.HotBroadcastFragment
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.report.broadcast.BroadcastStatReport
import sg.bigo.fire.report.common.MainPageReport
import app.stats.PrivacyState
import app.util7.ResourceUtils

class BroadcastFragment : BaseFragment(), RedPointListener, RecommendCountListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so registration spans the fragment lifetime rather
        // than the view's.
        EventCenter.register(this);
    }

    override fun onDestroy() {
        super.onDestroy()
        EventCenter.unregister(this);
    }

    /**
     * Read before onCreateView runs, this throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: BroadcastBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogFacade.debug(TAG, "onCreateView")
        binding = BroadcastBinding.inflate(inflater, container, false)
        // initListener reads binding, so it must come after inflate.
        initListener()
        return binding.root
    }

    // 记录是否已经上报了启动时的页面曝光，不需要每次都上报
    private var hasReportLaunchExposure = false

    override fun onResume() {
        super.onResume()
        LogFacade.debug(TAG, "onResume")

        // 避免重复上报
        if (!hasReportLaunchExposure) {
            // The flag lives only in this instance and is not saved to the bundle, so a recreated
            // fragment reports the launch exposure again.
            hasReportLaunchExposure = true
            val privacyState: PrivacyState = PrivacyState
            // When agreed is set, "3" is reported and the flag is cleared, so the next instance to
            // reach this branch reports "4" instead.
            if (privacyState.agreed) {
                BroadcastStatReport.BROADCAST_TAB_EXPOSURE.StatParams(entryTabType = "3").report()
                privacyState.agreed = false
            } else {
                BroadcastStatReport.BROADCAST_TAB_EXPOSURE.StatParams(entryTabType = "4").report()
            }
        }

        val redPointHandler = ServiceLocator.get(
            RedPointHandler::class.java
        )
        // A missing handler or point yields 0, which hides the badge.
        val notificationUnReadCount = redPointHandler?.getPoint("MomentNotification") ?: 0
        updateUnReadCount(notificationUnReadCount)
    }

    override fun onPause() {
        super.onPause()

        LogFacade.debug(TAG, "onPause")
        binding.recommendCountText.clearAnimation()
        // The tip is hidden explicitly after stopping its animation, so it is not left showing
        // when the page returns.
        binding.recommendCountText.visibility = View.INVISIBLE
    }

    private var firstSelectPage = true
    override fun onPageSelected() {
        LogFacade.debug(TAG, "onPageSelected")

        // 首次选中时不上报曝光
        if (!firstSelectPage) {
            // The first selection sends nothing; every later one reports "1".
            BroadcastStatReport.BROADCAST_TAB_EXPOSURE.StatParams(entryTabType = "1").report()
        }
        firstSelectPage = false
    }

    private lateinit var broadcastPageAdapter : BroadcastPagerAdapter
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        broadcastPageAdapter = BroadcastPagerAdapter()
        binding.broadcastViewPager.adapter = broadcastPageAdapter
        // ViewPager2 keeps its internal RecyclerView as its first child; the type check guards the
        // cast.
        val ch1 = binding.broadcastViewPager.getChildAt(0)
        if (ch1 is RecyclerView) RecyclerViewUtils.configure(ch1)
        binding.commonTabLayout.createMediatorAndAttach(
            binding.broadcastViewPager,
            broadcastPageAdapter,
            0
        )

        binding.searchIcon.setOnClickListener {
            activity?.let {
                // 使用 Uri.Builder 构建链接
                val builder = Uri.Builder()
                builder.scheme("fire").authority("search").appendQueryParameter("type", "global").appendQueryParameter("link_source", "BroadcastFragment")
                val url = builder.build().toString()
                DeepLinkHelper.dispatch(it, url, null)
            }
            // The click report is sent even when no activity is attached and no navigation
            // happens.
            MainPageReport.CLICK_SEARCH.PageStat().send()
        }

    }

    fun switchToTab(tabIndex: Int) {
        // Posting defers the page change to a later message on the UI handler, so binding must
        // still exist when it runs.
        mUIHandler.post {
            val pos = getTagIndex(tabIndex)
            binding.broadcastViewPager.currentItem = pos
        }
    }
    fun switchToTabFromDeepLink(tabIndex: Int) {
        LogFacade.debug(TAG, "switchToTabFromDeepLink")
        // The entry type "2" is reported only after the page has been switched.
        mUIHandler.post {
            val pos = getTagIndex(tabIndex)
            binding.broadcastViewPager.currentItem = pos
            BroadcastStatReport.BROADCAST_TAB_EXPOSURE.StatParams(entryTabType = "2").report()
        }
    }

    override fun onTabReselected() {
        super.onTabReselected()
        LogFacade.debug(TAG, "onTabReselected")
        val index = binding.broadcastViewPager.currentItem
        val fragment = broadcastPageAdapter.getFragmentAt(index)
        // Passes reselection on to the visible child; nothing happens if no fragment has that tag
        // yet.
        fragment?.onTabReselected()
    }

    private fun getTagIndex(tabIndex: Int): Int {
        // Unknown values fall back to the hot page, e.g. tabIndex 5 gives position 0 and tabIndex
        // 1 gives position 1.
        return when (tabIndex) {
            TAB_INDEX_FOLLOW -> 1
            TAB_INDEX_HOT -> 0
            else -> 0
        }
    }

    inner class BroadcastPagerAdapter : FragmentAdapter(this@BroadcastFragment) {
        override fun getPageTitle(position: Int): String {
            // Any position other than 0 gets the follow title, matching createFragment.
            return if (position == 0) ResourceUtils.getString(R.string.broadcast_str_hot) else ResourceUtils.getString(
                R.string.broadcast_str_follow)
        }

        override fun getItemCount(): Int {
            // The count must stay in step with getPageTitle, createFragment and getTagIndex, which
            // all assume positions 0 and 1.
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            return if (position == 0) HotBroadcastFragment() else FollowBroadcastFragment()
        }

        // ViewPager2 以 "f" + 位置 作为子 Fragment 的 tag
        fun getFragmentAt(position: Int): BaseFragment? {
            // The safe-typed cast gives null when no fragment has the tag, but still throws if the
            // tagged fragment is not a BaseFragment.
            return this@BroadcastFragment.childFragmentManager.findFragmentByTag("f$position") as BaseFragment?
        }
    }

    private var notificationUnReadCount = 0
    private fun updateUnReadCount(unReadCount: Int) {
        // Zero or negative counts remove the badge from layout with GONE rather than INVISIBLE.
        if (unReadCount > 0) {
            binding.notificationBadge.visibility = View.VISIBLE
            binding.notificationBadge.setBadgeViewType(2)
            binding.notificationBadge.show(unReadCount)
        } else {
            binding.notificationBadge.visibility = View.GONE
        }
    }

    private fun initListener() {
        binding.notificationIcon.setOnClickListener {
            SRouter.getInstance().build("/fire/notificationMessage").navigate(this)
        }
    }

    override fun onRedPointValueChanged(type: String, oldValue: Int, newValue: Int) {
        LogFacade.debug(TAG,    "onRedPointValueChanged-b, oldValue=" + oldValue + ", newValue=" + newValue
        )
        // Other red-point types are ignored here.
        if (type == "MomentNotification") {
            notificationUnReadCount = newValue
            updateUnReadCount(newValue)
        }
    }

    companion object {
        private const val TAG = "BroadcastFragment"
        const val TAB_INDEX_HOT = 0;
        const val TAB_INDEX_FOLLOW = 1;
    }

    override fun onRecommentNewCount(count: Int) {
        // Clearing first restarts the tip for each new count; a count of 0 returns after clearing
        // without changing visibility.
        binding.recommendCountText.clearAnimation()
        if (count == 0) {
            return
        }
        binding.recommendCountText.text = ResourceUtils.getFormattedString(R.string.broadcast_recommend_new_count, count)

        val animation = AnimationUtils.loadAnimation(context, R.anim.broadcast_new_count_tip)
        // The text is visible only between animation start and end, so it disappears once the
        // animation finishes.
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                binding.recommendCountText.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {
                LogFacade.verbose(TAG, "onAnimationEnd")
                binding.recommendCountText.visibility = View.INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        binding.recommendCountText.startAnimation(animation)
    }
}
