/*
 * Backs a ViewPager2 with fragments built by a TabProvider, using EmptyFragment when a tab or its
 * builder is missing, and gives each page the hash code of its tab as its stable id.
 */
package tab.pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.tab.TabProvider
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.mainpage.view.EmptyFragment

class TabPagerAdapter(
    private val tabs: TabProvider,
    private val fragment: Fragment
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = tabs.getCount()

    override fun createFragment(position: Int): Fragment {
        return tabs.getTab(position)?.fragmentBuilder?.invoke()
            ?: EmptyFragment()
    }

    fun getFragmentAt(position: Int): BaseFragment? {
        // FragmentStateAdapter tags its fragments "f" plus the item id, so this returns null for a
        // page that has not been created yet.
        return fragment.childFragmentManager.findFragmentByTag("f" + getItemId(position)) as BaseFragment?
    }

    /**
     * A missing tab gets id 0.
     */
    override fun getItemId(position: Int): Long = tabs.getTab(position)?.hashCode()?.toLong() ?: 0L

    override fun containsItem(itemId: Long): Boolean {
        return tabs.getTabs().find { it.hashCode().toLong() == itemId } != null
    }
}
