/*
 * Wraps a Material TabLayout inflated from a binding, links it to a ViewPager2 and styles each
 * tab's custom view, marking selection by title color and showing an unread badge per tab.
 * createMediatorAndAttach builds the tabs through a TabLayoutMediator and adds a selection
 * listener. updateTabView applies the title and color. setBadgeCount later finds a tab by position
 * and shows or hides its badge. Tab mode and gravity pass straight through to the Material widget.
 */
package sg.bigo.fire.ui.tablayout

import app.ui.item.FragmentAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.binding5.TabItemBinding
import app.binding5.TabLayoutBinding
import com.google.android.material.tabs.TabLayoutMediator
import app.util7.ResourceUtils
import sg.bigo.fire.R
import com.google.android.material.tabs.TabLayout as MaterialTabLayout

class TabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    var binding: TabLayoutBinding = TabLayoutBinding.inflate(
        LayoutInflater.from(getContext()), this, true
    )

    fun createMediatorAndAttach(
        viewPager2: ViewPager2?,
        tabFragmentStateAdapter: FragmentAdapter?,
        currentItem: Int
    ) {
        // Without a pager no tabs are built here; the selection listener is still registered.
        if (viewPager2 != null) {
            TabLayoutMediator(binding.tabLayout, viewPager2) { tab, position ->
                tab.setCustomView(R.layout.eq)
                // The tab at currentItem starts with the selected color; a null adapter gives a
                // null name, which leaves the title text as it is.
                updateTabView(
                    tab,
                    currentItem == position,
                    tabFragmentStateAdapter?.getPageTitle(position)
                )
            }.attach()
        }
        binding.tabLayout.addOnTabSelectedListener(object : MaterialTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: MaterialTabLayout.Tab?) {
                updateTabView(tab, true)
            }

            override fun onTabUnselected(tab: MaterialTabLayout.Tab?) {
                updateTabView(tab, false)
            }

            override fun onTabReselected(tab: MaterialTabLayout.Tab?) {

            }
        })
    }

    /**
     * Skips tabs without a custom view. The badge view type is set on every update, so tabs built
     * by the mediator already have it when setBadgeCount runs.
     */
    fun updateTabView(
        tab: MaterialTabLayout.Tab?, isSelected: Boolean, name: String? = null
    ) {
        val view = tab?.customView
        if (view != null) {
            val customViewBinding = TabItemBinding.bind(view)
            if (name != null) {
                customViewBinding.tabTitle.text = name
            }
            if (isSelected) {
                customViewBinding.tabTitle.setTextColor(ResourceUtils.getColor(R.color.hg))
            } else {
                customViewBinding.tabTitle.setTextColor(ResourceUtils.getColor(R.color.hi))
            }
            customViewBinding.tabRedPoint.setBadgeViewType(1)
        }
    }

    /**
     * Has no effect when no tab exists at position or the tab has no custom view. A count of zero
     * or below hides the badge; for example, 3 shows it with 3, while 0 or -1 hide it.
     */
    fun setBadgeCount(position: Int, unReadCount: Int) {
        val tab = binding.tabLayout.getTabAt(position)
        val view = tab?.customView
        if (view != null) {
            val customViewBinding = TabItemBinding.bind(view)
            if (unReadCount <= 0) {
                customViewBinding.tabRedPoint.hide()
            } else {
                customViewBinding.tabRedPoint.show(unReadCount)
            }
        }
    }

    /**
     * Takes the Material TabLayout mode constants unchanged.
     */
    fun setTabMode(tabMode: Int) {
        binding.tabLayout.setTabMode(tabMode)
    }

    fun setTabGravity(gravity: Int) {
        binding.tabLayout.setTabGravity(gravity)
    }

    companion object
}
