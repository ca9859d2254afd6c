package sg.bigo.fire.mainpage.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.deeplink2.DeeplinkListener
import app.event.EventCenter
import app.log.LogFacade
import app.tab.Tab
import app.tab.TabRepository
import coroutine.AppScope
import kotlinx.coroutines.launch
import social.remote.SocialDataSource
import popup2.FriendCardGuidePopup
import popup2.NotificationPermissionGuidePopup
import popup2.UpdateSchoolEnrollmentPopup
import popup2.UpdateSchoolInfoPopup
import redpoint2.RedPointHandler
import redpoint2.RedPointListener
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.broadcast.browse.BroadcastFragment
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.component.mainpopup.MainPopupManagerNew
import sg.bigo.fire.mainpage.PostEntryDialogFragment
import sg.bigo.fire.mainpage.popup.UpdateBirthdayPopup
import sg.bigo.fire.mainpage.tab.ETab
import sg.bigo.fire.mainpage.tab.TabConfig
import sg.bigo.fire.report.common.MainPageReport
import tab.pager.TabPagerAdapter

/**
 * The main page: the pages of TabConfig.tabs in a pager under a bottom tab bar. The middle "+"
 * tab opens the publish sheet instead of its page. Tab deep links (fire://social, friends,
 * broadcast, note, mime) arrive through DeeplinkListener; the moment and note red points show as
 * badges on their tabs; the main-page popups are queued once the service is bound.
 */
class MainPageFragment : BaseFragment(), DeeplinkListener, RedPointListener {

    private val tabRepository = TabRepository()
    private lateinit var pagerAdapter: TabPagerAdapter
    private lateinit var viewPager: ViewPager2
    private val tabViews = mutableListOf<View>()
    private var currentIndex = -1
    private var popupsQueued = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventCenter.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventCenter.unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.main_page_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabRepository.setTabs(TabConfig.tabs)
        pagerAdapter = TabPagerAdapter(tabRepository, this)
        viewPager = view.requireViewById(R.id.main_view_pager)
        viewPager.isUserInputEnabled = false
        viewPager.offscreenPageLimit = tabRepository.getCount()
        viewPager.adapter = pagerAdapter

        val tabBar = view.requireViewById<LinearLayout>(R.id.main_tab_bar)
        tabViews.clear()
        tabRepository.getTabs().forEachIndexed { index, tab ->
            val item = layoutInflater.inflate(R.layout.main_page_tab_item, tabBar, false)
            val title = item.requireViewById<TextView>(R.id.main_tab_title)
            if (tab.type == ETab.MULTI_OPERATE) {
                title.text = getString(R.string.main_tab_post)
                title.setBackgroundResource(R.drawable.main_tab_post_bg)
            } else {
                title.text = tab.displayName
                tab.iconRes?.let { title.setCompoundDrawablesWithIntrinsicBounds(0, it, 0, 0) }
            }
            item.setOnClickListener { onTabClick(index, tab) }
            tabBar.addView(item, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            tabViews.add(item)
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                onTabSelected(position)
            }
        })
        onTabSelected(viewPager.currentItem)

        val redPoints = ServiceLocator.get(RedPointHandler::class.java)
        updateBadge(TabConfig.momentTab, redPoints?.getPoint(RED_POINT_MOMENT) ?: 0)
        updateBadge(TabConfig.messageTab, redPoints?.getPoint(RED_POINT_NOTE) ?: 0)
    }

    override fun onYYCreate() {
        super.onYYCreate()
        val activity = activity ?: return
        if (popupsQueued) {
            return
        }
        popupsQueued = true
        MainPopupManagerNew.addPopup(activity, NotificationPermissionGuidePopup())
        MainPopupManagerNew.addPopup(activity, UpdateSchoolEnrollmentPopup())
        MainPopupManagerNew.addPopup(activity, UpdateSchoolInfoPopup())
        MainPopupManagerNew.addPopup(activity, UpdateBirthdayPopup())
        MainPopupManagerNew.addPopup(activity, FriendCardGuidePopup())
        MainPopupManagerNew.resumePopup(activity)
    }

    override fun onResume() {
        super.onResume()
        // The queue stops while the activity is paused; popups left in it go on from here.
        activity?.let { MainPopupManagerNew.resumePopup(it) }
        // The notifications' interaction red point follows the server's count of unread ones.
        AppScope.get().launch {
            val interactions = ServiceLocator.get(SocialDataSource::class.java)?.getCurrentConfig() ?: return@launch
            if (interactions.rescode == 200) {
                ServiceLocator.get(RedPointHandler::class.java)?.setPoint(RED_POINT_INTERACTIVE, interactions.interactionNotReadNum)
            }
        }
    }

    private fun onTabClick(index: Int, tab: Tab) {
        reportTabClick(tab.type)
        if (tab.type == ETab.MULTI_OPERATE) {
            PostEntryDialogFragment().show(childFragmentManager, PostEntryDialogFragment.TAG)
            return
        }
        if (index == viewPager.currentItem) {
            pagerAdapter.getFragmentAt(index)?.onTabReselected()
        } else {
            viewPager.setCurrentItem(index, false)
        }
    }

    private fun onTabSelected(index: Int) {
        if (index == currentIndex) {
            return
        }
        currentIndex = index
        tabViews.forEachIndexed { i, view -> view.isSelected = i == index }
        pagerAdapter.getFragmentAt(index)?.onPageSelected()
    }

    private fun reportTabClick(type: ETab) {
        val event = when (type) {
            ETab.FRIENDS, ETab.SOCIAL -> MainPageReport.CLICK_HELLO_TAB
            ETab.MOMENT -> MainPageReport.CLICK_MOMENT_TAB
            ETab.MULTI_OPERATE -> MainPageReport.CLICK_PLUS_TAB
            ETab.MESSAGE -> MainPageReport.CLICK_MESSAGE_TAB
            ETab.MINE -> MainPageReport.CLICK_MINE_TAB
        }
        event.PageStat().send()
    }

    override fun onMainDeeplinkDispatch(deeplink: String) {
        LogFacade.info(TAG, "onMainDeeplinkDispatch: $deeplink")
        if (!::viewPager.isInitialized) {
            return
        }
        val uri = Uri.parse(deeplink)
        val index = when (uri.host) {
            // Both lists hold the friends or social tab in the first slot.
            "social", "friends" -> 0
            "broadcast" -> tabRepository.getTabs().indexOf(TabConfig.momentTab)
            "note" -> tabRepository.getTabs().indexOf(TabConfig.messageTab)
            "mime" -> tabRepository.getTabs().indexOf(TabConfig.mineTab)
            else -> -1
        }
        if (index < 0) {
            return
        }
        viewPager.setCurrentItem(index, false)
        val subTab = uri.getQueryParameter("tab")
        val broadcast = pagerAdapter.getFragmentAt(index) as? BroadcastFragment
        if (subTab != null && broadcast?.view != null) {
            broadcast.switchToTabFromDeepLink(
                if (subTab == "follow") BroadcastFragment.TAB_INDEX_FOLLOW else BroadcastFragment.TAB_INDEX_HOT
            )
        }
    }

    override fun onRedPointValueChanged(key: String, point: Int, newPoint: Int) {
        when (key) {
            RED_POINT_MOMENT -> updateBadge(TabConfig.momentTab, newPoint)
            RED_POINT_NOTE -> updateBadge(TabConfig.messageTab, newPoint)
        }
    }

    private fun updateBadge(tab: Tab, count: Int) {
        val index = tabRepository.getTabs().indexOf(tab)
        val badge = tabViews.getOrNull(index)?.findViewById<TextView>(R.id.main_tab_badge) ?: return
        if (count > 0) {
            badge.text = if (count > 99) "99+" else count.toString()
            badge.visibility = View.VISIBLE
        } else {
            badge.visibility = View.GONE
        }
    }

    companion object {
        private const val TAG = "MainPageFragment"
        private const val RED_POINT_MOMENT = "Moment"
        private const val RED_POINT_NOTE = "Note"
        private const val RED_POINT_INTERACTIVE = "Interactive"
    }
}
