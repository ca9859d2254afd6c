/*
 * Wraps the TabLayout from FollowTabBinding and links it to a ViewPager2. bindPager lets
 * TabLayoutMediator build one custom-view tab per page with its adapter title and starting color.
 * It then adds a listener that recolors tabs as the selection changes, and updateTabView does the
 * coloring on both paths.
 */
package sg.bigo.fire.radar.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.ui.item.FragmentAdapter
import app.util7.ResourceUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import sg.bigo.fire.R
import ui.binding.FollowTabBinding
import ui.binding.TabTitleBinding

class FollowTabLayout : ConstraintLayout {

    lateinit var binding: FollowTabBinding
    lateinit var tabLayout: TabLayout

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        binding = FollowTabBinding.inflate(LayoutInflater.from(context), this, true)
        tabLayout = binding.followTabLayout
    }

    /**
     * With a null viewPager2 no tabs are created, but the listener is still added; each call adds
     * another listener.
     */
    fun bindPager(viewPager2: ViewPager2?, tabFragmentStateAdapter: FragmentAdapter? = null, currentItem: Int = 0) {
        viewPager2?.let {
            TabLayoutMediator(tabLayout, it) { tab, position ->
                tab.setCustomView(R.layout.i6)
                // currentItem only picks the starting highlight; with no adapter the title is null
                // and the tab text is left unset.
                updateTabView(tab, currentItem == position, tabFragmentStateAdapter?.getPageTitle(position))
            }.attach()
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Selection marks the tab selected, unselection marks it unselected, and reselection does nothing.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabView(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabView(tab, false)
            }
        })
    }

    @SuppressLint("ResourceAsColor")
    fun updateTabView(tab: TabLayout.Tab?, isSelected: Boolean, name: String? = null) {
        tab ?: return
        tab.customView?.let {
            // Binds to the tab's existing custom view rather than inflating a new one; tabs
            // without one are skipped.
            val binding = TabTitleBinding.bind(it)
            // A null name, as passed by the selection listener, keeps the current text and only
            // changes the color.
            name?.let {
                binding.tabTitle.text = it
            }
            if (isSelected) {
                binding.tabTitle.setTextColor(ResourceUtils.getColor(R.color.hg))
            } else {
                binding.tabTitle.setTextColor(ResourceUtils.getColor(R.color.hi))
            }
        }
    }
}
