/*
 * Wraps a TabLayout inflated from a layout and ties it to a ViewPager2. setupWithPager attaches a
 * TabLayoutMediator that gives each tab a custom view with two overlaid titles. It also adds a
 * selection listener. Both paths go through updateTab, which toggles which title is visible. The
 * mediator passes titles from the adapter, while the listener passes null and keeps them.
 */
package sg.bigo.fire.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout

import com.google.android.material.tabs.TabLayoutMediator

import app.binding5.CommonTabLayoutBinding
import app.ui.item.FragmentAdapter

import sg.bigo.fire.R

class CommonTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : androidx.constraintlayout.widget.ConstraintLayout(context, attrs, defStyleAttr) {
    lateinit var binding: CommonTabLayoutBinding
    lateinit var tabLayout: TabLayout

    init {
        // Inflated with attachToRoot false and then added by hand, so v is the layout's own root.
        val v = LayoutInflater.from(context)
            .inflate(R.layout.d0, this, false)
        addView(v)
        val commonTabLayout = v.findViewById<TabLayout>(R.id.common_tab_layout)
        // Fails at construction and names the missing ID instead of failing later on a null tab
        // layout.
        if (commonTabLayout == null) {
            val resourceName = v.resources.getResourceName(R.id.common_tab_layout)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = CommonTabLayoutBinding(v as ConstraintLayout, commonTabLayout)
        tabLayout = binding.commonTabLayout
    }

    fun setupWithPager(
        viewPager: ViewPager2?,
        adapter: FragmentAdapter?,
        selectedIndex: Int = defaultIndex
    ) {
        // A null viewPager skips the mediator, but the selection listener is still added.
        viewPager?.let {
            TabLayoutMediator(
                tabLayout,
                viewPager
            ) { tab: TabLayout.Tab, position: Int ->
                tab.setCustomView(R.layout.cz)
                val realPosition = position
                // Only the tab at selectedIndex starts with the big title. The mediator calls this
                // for each tab it creates.
                val selected = selectedIndex == position
                updateTab(
                    tab,
                    selected,
                    adapter?.getPageTitle(realPosition)
                )
            }.attach()
        }
        // Selection passes true and unselection false, both with a null title. Selection changes
        // only swap visibility and keep the titles set earlier.
        val listener = object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTab(tab, true, null)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTab(tab, false, null)
            }

        }
        // addOnTabSelectedListener adds a listener only once.
        tabLayout.addOnTabSelectedListener(listener)
    }

    /**
     * Two overlaid titles: the big one shows when selected, the normal one otherwise. INVISIBLE
     * keeps the hidden title's space, so the tab does not resize. A null tab or custom view leaves
     * everything unchanged.
     */
    fun updateTab(tab: TabLayout.Tab?, selected: Boolean, title: String?) {

        tab?.customView?.run {
            // missingId tracks which lookup failed, so the exception names it. Example: big title
            // found and normal title missing reports tab_title.
            var missingId = R.id.big_tab_title
            val bigTitle = findViewById<TextView>(R.id.big_tab_title)
            if (bigTitle != null) {
                missingId = R.id.tab_title
                val normalTitle = findViewById<TextView>(R.id.tab_title)
                if (normalTitle != null) {
                    val mainTab = this as ConstraintLayout
                    title?.let {
                        normalTitle.text = it
                        bigTitle.text = it
                    }
                    if (selected) {
                        bigTitle.visibility = View.VISIBLE
                        normalTitle.visibility = View.INVISIBLE
                    } else {
                        bigTitle.visibility = View.INVISIBLE
                        normalTitle.visibility = View.VISIBLE
                    }
                    // Returns from updateTab itself and so skips the throw below.
                    return
                }
            }
            val resourceName = resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }

    companion object {
        const val defaultIndex = 0
    }

}
