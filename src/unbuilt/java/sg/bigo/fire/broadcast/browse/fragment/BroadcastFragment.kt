/*
 * Hosts a two-page pager of hot and follow broadcast lists under a tab bar and a search button. It
 * also sends tab-exposure events that differ by enter_tab_type: "3" on the first resume after a
 * cold launch, "4" on the first resume otherwise, "2" on deep-link switches, and "1" on page
 * selections after the first. onCreateView builds the lateinit binding by hand. It must run before
 * onViewCreated, tab switches and reselects, which all read the binding. Tab switches are posted
 * to the UI handler, and reselect events are forwarded to the visible child page.
 */
package sg.bigo.fire.broadcast.browse.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import base.lib.app.broadcast.databinding.BroadcastFragmentBinding
import base.lib.app.launch.AppConfig
import base.lib.app.launch.tracker.EventTracker
import base.lib.app.pager.PagerAdapterBase
import base.lib.app.recycler.RecyclerViewUtils
import base.lib.app.router.Router
import app.util7.ResourceUtils
import zt.Logger
import base.lib.stat.core.StatReporter
import sg.bigo.fire.R
import sg.bigo.fire.broadcast.report.BroadcastStatReport
import sg.bigo.fire.broadcastserviceapi.BroadcastCardSource
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.widget.CommonTabLayout

/**
 * 包含“热门”和“关注”广播内容
 */
class BroadcastFragment : BaseFragment() {

    /**
     * The tab indices double as pager positions in createFragment, getTagIndex and setCurrentItem.
     */
    companion object {
        private const val TAG = "BroadcastFragment"

        const val TAB_INDEX_HOT = 0

        const val TAB_INDEX_FOLLOW = 1
    }

    private lateinit var binding: BroadcastFragmentBinding

    private lateinit var broadcastPageAdapter: BroadcastPagerAdapter

    /**
     * 首次进入启动APP，需要上报一次曝光显示
     */
    private var hasReportLaunchExposure: Boolean = false

    /**
     * 是否切换到该Tab后第一次选择
     */
    private var firstSelectPage = true

    /**
     * Required views are looked up in nesting order. missingId is updated before each lookup, so
     * the exception names the first view that is absent; for example, a missing cl_title gives its
     * resource name. The inflated root is cast to ConstraintLayout, and that cast throws if the
     * root has another type.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.log(TAG, "onCreateView")
        val view = inflater.inflate(R.layout.ab, container, false)
        //记录缺失的View ID，用于抛出异常
        var missingId = R.id.broadcast_view_page
        val viewPage = view.findViewById<ViewPager2>(R.id.broadcast_view_page)
        if (viewPage != null) {
            missingId = R.id.cl_title
            val clTitle = view.findViewById<ConstraintLayout>(R.id.cl_title)
            if (clTitle != null) {
                missingId = R.id.common_tab_layout
                val commonTabLayout = view.findViewById<CommonTabLayout>(R.id.common_tab_layout)
                if (commonTabLayout != null) {
                    missingId = R.id.iv_search
                    val ivSearch = view.findViewById<ImageView>(R.id.iv_search)
                    if (ivSearch != null) {
                        binding = BroadcastFragmentBinding(view as ConstraintLayout, viewPage, clTitle, commonTabLayout, ivSearch)
                        return binding.root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * The first call only clears firstSelectPage, so only later selections send type "1".
     */
    override fun onPageSelected() {
        Logger.log(TAG, "onPageSelected")
        if(!firstSelectPage) {
            //上报广播Tab曝光
            val report = BroadcastStatReport.BROADCAST_TAB_EXPOSURE
            val source = BroadcastCardSource.Hot
            if (source == BroadcastCardSource.Hot) {
                val map = LinkedHashMap<String, String>()
                map["action"] = report.action.toString()
                map["enter_tab_type"] = "1"
                Logger.log("BroadcastStatReport", "send broadcast stat : $map")
                StatReporter.instance.reporter.reportEvent("0102001", map)
            }
        }
        firstSelectPage = false
    }

    override fun onPause() {
        super.onPause()
        Logger.log(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        Logger.log(TAG, "onResume")
        // The flag lives in this instance, so each fragment instance sends at most one of types
        // "3" and "4".
        if (!hasReportLaunchExposure) {
            hasReportLaunchExposure = true
            // isLaunchOpen is cleared after reporting, so only the first resume after a cold
            // launch sends "3", even across new instances.
            if (AppConfig.isLaunchOpen) {
                //app冷启动上报曝光
                val report = BroadcastStatReport.BROADCAST_TAB_EXPOSURE
                val source = BroadcastCardSource.Hot
                if (source == BroadcastCardSource.Hot) {
                    val map = LinkedHashMap<String, String>()
                    map["action"] = report.action.toString()
                    map["enter_tab_type"] = "3"
                    Logger.log("BroadcastStatReport", "send broadcast stat : $map")
                    StatReporter.instance.reporter.reportEvent("0102001", map)
                }
                //冷启动后的首次曝光已上报
                AppConfig.isLaunchOpen = false
            } else {
                //首页切到广播Tab页面上报曝光
                val report = BroadcastStatReport.BROADCAST_TAB_EXPOSURE
                val source = BroadcastCardSource.Hot
                if (source == BroadcastCardSource.Hot) {
                    val map = LinkedHashMap<String, String>()
                    map["action"] = report.action.toString()
                    map["enter_tab_type"] = "4"
                    Logger.log("BroadcastStatReport", "send broadcast stat : $map")
                    StatReporter.instance.reporter.reportEvent("0102001", map)
                }
            }
        }
        // Page tracking runs on every resume, unlike the one-time exposure event.
        EventTracker.getInstance().trackPage("T1_RadioStation")
    }

    override fun onTabReselected() {
        super.onTabReselected()
        Logger.log(TAG, "onTabReselected")
        val currentItem = binding.broadcastViewPage.currentItem
        //把重选事件转给当前页的子Fragment，页面的tag为"f"+位置
        val fragment = broadcastPageAdapter.let {
            // The lookup gives null when that page has not been created yet, and then nothing is
            // forwarded. A child of another type makes the BaseFragment? cast throw.
            childFragmentManager.findFragmentByTag("f$currentItem")
        } as BaseFragment?
        fragment?.onTabReselected()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created here, so onTabReselected must not run before this, because it
        // reads the lateinit adapter.
        broadcastPageAdapter = BroadcastPagerAdapter()
        binding.broadcastViewPage.adapter = broadcastPageAdapter
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child. The safe cast
        // skips the extra setup if that child is something else.
        val recyclerView = binding.broadcastViewPage.getChildAt(0) as? RecyclerView
        if (recyclerView != null) {
            RecyclerViewUtils.setupForPager(recyclerView)
        }
        binding.commonTabLayout.setupWithPager(binding.broadcastViewPage, broadcastPageAdapter, 0)
        binding.ivSearch.setOnClickListener {
            // The click builds a global search deep link tagged with this fragment as link_source.
            // It navigates only while the fragment is attached to an activity.
            activity?.also { context ->
                val uri = Uri.Builder().scheme("fire").authority("search").appendQueryParameter("type", "global").appendQueryParameter("link_source", "BroadcastFragment")
                Router.navigate(context, uri.build().toString(), null)
            }
        }
    }

    inner class BroadcastPagerAdapter : PagerAdapterBase(this@BroadcastFragment) {

        /**
         * Fixed at two pages; createFragment and getPageTitle map position 0 to hot and every
         * other position to follow.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                TAB_INDEX_HOT -> HotBroadcastFragment()
                else -> FollowBroadcastFragment()
            }
        }

        override fun getPageTitle(position: Int): String {
            return if (position == TAB_INDEX_HOT) ResourceUtils.getString(R.string.bh) else ResourceUtils.getString(R.string.bf)
        }

    }

    /**
     * Posting defers the page change to the UI handler, so it runs later on that handler's thread
     * rather than inside the caller.
     */
    fun switchToTab(tabIndex: Int) {
        mUIHandler.post {
            val index = getTagIndex(tabIndex)
            binding.broadcastViewPage.setCurrentItem(index)
        }
    }

    fun switchToTabFromDeepLink(tabIndex: Int) {
        Logger.log(TAG, "switchToTabFromDeepLink")
        // The page change and the type "2" exposure event run together in the same posted task,
        // after the caller returns.
        mUIHandler.post {
            val index = getTagIndex(tabIndex)
            binding.broadcastViewPage.setCurrentItem(index)
            val report = BroadcastStatReport.BROADCAST_TAB_EXPOSURE
            val source = BroadcastCardSource.Hot
            if (source == BroadcastCardSource.Hot) {
                val map = LinkedHashMap<String, String>()
                map["action"] = report.action.toString()
                map["enter_tab_type"] = "2"
                Logger.log("BroadcastStatReport", "send broadcast stat : $map")
                StatReporter.instance.reporter.reportEvent("0102001", map)
            }
        }
    }

    /**
     * Indices other than hot and follow fall back to hot; for example, 5 maps to 0.
     */
    private fun getTagIndex(tabIndex: Int): Int = when(tabIndex) {
            TAB_INDEX_HOT -> {
                TAB_INDEX_HOT
            }
            TAB_INDEX_FOLLOW -> {
                TAB_INDEX_FOLLOW
            }
            else -> {
                TAB_INDEX_HOT
            }
        }
}
