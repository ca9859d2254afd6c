/*
 * Wraps a Material TabLayout inflated from a binding and links it to a ViewPager2, giving each tab
 * a custom view with a small and a big title. createMediatorAndAttach has to run after the pager
 * has its adapter. The mediator builds the tabs and labels them with the adapter's page titles. A
 * selection listener then swaps which title is visible. updateTabView is the shared step that
 * binds a tab's custom view and applies its name and selected state.
 */
package sg.bigo.fire.ui.tablayout

import app.ui.item.FragmentAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.binding5.CommonTabLayoutBinding
import app.binding5.TabTitleBinding
import com.google.android.material.tabs.TabLayoutMediator
import sg.bigo.fire.R
import com.google.android.material.tabs.TabLayout as MaterialTabLayout

class CommonTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    var binding: CommonTabLayoutBinding = CommonTabLayoutBinding.inflate(
        LayoutInflater.from(getContext()), this, true
    )
    var tabLayout: MaterialTabLayout = binding.commonTabLayout

    fun createMediatorAndAttach(
        viewPager2: ViewPager2?,
        tabFragmentStateAdapter: FragmentAdapter?,
        currentItem: Int
    ) {
        // With a null pager no tabs are built here, but the selection listener below is still
        // added to whatever tabs the layout holds.
        if (viewPager2 != null) {
            TabLayoutMediator(tabLayout, viewPager2) { tab, position ->
                tab.setCustomView(R.layout.ec)
                updateTabView(
                    tab, currentItem == position, tabFragmentStateAdapter?.getPageTitle(position)
                )
            }.attach()
        }
        // Selection changes pass no name, so they only toggle visibility and keep the titles set
        // by the mediator.
        tabLayout.addOnTabSelectedListener(object : MaterialTabLayout.OnTabSelectedListener {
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
     * Does nothing for a tab without a custom view. INVISIBLE rather than GONE keeps the hidden
     * title's space in the layout while the selected tab shows the big title and the unselected
     * one shows the small title.
     */
    fun updateTabView(
        tab: MaterialTabLayout.Tab?, isSelected: Boolean, name: String? = null
    ) {
        val view = tab?.customView
        if (view != null) {
            val customViewBinding = TabTitleBinding.bind(view)
            if (name != null) {
                customViewBinding.tabTitle.text = name
                customViewBinding.bigTabTitle.text = name
            }
            if (isSelected) {
                customViewBinding.bigTabTitle.visibility = View.VISIBLE
                customViewBinding.tabTitle.visibility = View.INVISIBLE
            } else {
                customViewBinding.bigTabTitle.visibility = View.INVISIBLE
                customViewBinding.tabTitle.visibility = View.VISIBLE
            }
        }
    }
}
