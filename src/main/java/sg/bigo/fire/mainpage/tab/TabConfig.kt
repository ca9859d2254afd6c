/*
 * Defines the main page's tabs. Each Tab holds a type, name, display text, icon and a lambda that
 * builds its fragment. Two fixed orderings differ only in their first tab. The tabs property picks
 * between them on every read from a settings value, so results from tabs and indexOfTab can change
 * if that setting changes.
 */
package sg.bigo.fire.mainpage.tab

import android.text.TextUtils
import app.prefs.AppPref
import app.router.SRouter
import app.settings2.SettingsConfig
import app.tab.Tab
import app.util7.AppContext
import sg.bigo.fire.R
import sg.bigo.fire.broadcast.browse.BroadcastFragment
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.contactinfo.homepage.ContactInfoFragment
import sg.bigo.fire.friends.browse.FriendsFragment
import sg.bigo.fire.mainpage.view.EmptyFragment
import sg.bigo.fire.social.browse.SocialFragment

object TabConfig {
    /**
     * The display strings are read from the application context once, when TabConfig is first
     * initialized.
     */
    val friendsTab = Tab(
        type = ETab.FRIENDS,
        name = "friends",
        displayName = AppContext.getAppContext().getString(R.string.nw),
        iconRes = R.drawable.fq
    ) {
        FriendsFragment()
    }

    val socialTab = Tab(
        type = ETab.SOCIAL,
        name = "social",
        displayName = AppContext.getAppContext().getString(R.string.nw),
        iconRes = R.drawable.fq
    ) {
        SocialFragment()
    }

    val momentTab = Tab(
        type = ETab.MOMENT,
        name = "moment",
        displayName = AppContext.getAppContext().getString(R.string.nv),
        iconRes = R.drawable.fp
    ) {
        BroadcastFragment()
    }
    /**
     * The multi-operate slot has no name, display text or icon and builds an empty fragment.
     */
    val multiOperateTab = Tab(ETab.MULTI_OPERATE, null, null, null) {
        EmptyFragment()
    }
    val messageTab = Tab(
        type = ETab.MESSAGE,
        name = "notes",
        displayName = AppContext.getAppContext().getString(R.string.ny),
        iconRes = R.drawable.fs
    ) {
        // The message fragment is looked up by route path; the cast throws if the lookup returns
        // null or something other than a BaseFragment.
        SRouter.getInstance().findInstance<Any>(
            "/fire/im/messageListFragment"
        ) as BaseFragment
    }
    val mineTab = Tab(
        type = ETab.MINE,
        name = "mine",
        displayName = AppContext.getAppContext().getString(R.string.nx),
        iconRes = R.drawable.fr
    ) {
        ContactInfoFragment.newInstance(AppPref.instance.uid, "T3_Undefined")
    }
    private val friendsTabs = listOf(
        friendsTab, momentTab, multiOperateTab, messageTab, mineTab
    )
    private val socialTabs = listOf(
        socialTab, momentTab, multiOperateTab, messageTab, mineTab
    )
    /**
     * Only a fireCard value exactly equal to "1" selects friendsTabs; any other value, including
     * null, selects socialTabs.
     */
    val tabs: List<Tab>
        get() =  if (TextUtils.equals("1", SettingsConfig.instance.fireCard))  friendsTabs else socialTabs
    /**
     * For example, socialTab gives -1 while fireCard is "1", whereas momentTab gives 1 under
     * either list.
     */
    fun indexOfTab(tab: Tab): Int = if (tabs.contains(tab)) tabs.indexOf(tab) else -1
}
