/*
 * Top-level radar screen with two tabs, hot content at index 0 and the follow pages at index 1,
 * shown in a pager with a tab layout. The back button finishes the host activity. If the arguments
 * carry a non-null value under EXTA_TAB, the screen switches to the matching tab after setup,
 * through a posted call to switchToTab.
 */
package sg.bigo.fire.radar.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.item.FragmentAdapter
import ui.binding.RadarTabBinding
import recycler.bindVideoAutoPlay
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseFragment
import app.util7.ResourceUtils

class RadarFragment : BaseFragment() {
    companion object {

        private const val TAG = "RadarFragment"
        /**
         * Argument key; the value "follow" opens the follow tab, and any other non-null value
         * opens the hot tab.
         */
        const val EXTA_TAB = "extra_tab"
        const val TAB_HOT = "hot"
        const val TAB_FOLLOW = "follow"
        const val TAB_INDEX_HOT = 0
        const val TAB_INDEX_FOLLOW = 1
    }

    private lateinit var binding: RadarTabBinding
    private lateinit var radarPageAdapter: RadarTabPagerAdapter

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = RadarTabBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        radarPageAdapter = RadarTabPagerAdapter()
        binding.radarViewPage.adapter = radarPageAdapter
        // The tab layout is attached to the pager, starting on tab 0.
        binding.commonTabLayout.createMediatorAndAttach(binding.radarViewPage,radarPageAdapter,0)
        binding.ivBack.setOnClickListener {
            // Closes the whole activity, not only this fragment.
            activity?.finish()
        }
        (binding.radarViewPage.getChildAt(0) as? RecyclerView)?.bindVideoAutoPlay()
        // Only a present, non-null value changes the tab; with none the pager stays on tab 0.
        if(arguments!=null&&arguments!!.get(EXTA_TAB)!=null){
            val tab = arguments!!.get(EXTA_TAB)
            switchToTab(if(TAB_FOLLOW==tab) TAB_INDEX_FOLLOW else TAB_INDEX_HOT)
        }
    }

    /**
     * Clamps any index other than TAB_INDEX_FOLLOW to hot, for example 5 becomes 0.
     */
    private fun getTagIndex(tabIndex: Int) = if (tabIndex == TAB_INDEX_FOLLOW) TAB_INDEX_FOLLOW else TAB_INDEX_HOT

    inner class RadarTabPagerAdapter : FragmentAdapter(this@RadarFragment) {
        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            // Position 0 is the hot tab; every other position builds RadarFollowFragment.
            return if (position == 0) {
                RadarHotFragment()
            } else {
                RadarFollowFragment()
            }
        }

        override fun getPageTitle(pos: Int): String {
            return if (pos == 0) {
                ResourceUtils.getString(R.string.uh)
            } else {
                ResourceUtils.getString(R.string.u9)
            }
        }
    }

    /**
     * Public entry point; the index is clamped by getTagIndex.
     */
    fun switchToTab(tabIndex: Int) {
        // Posted through mUIHandler, so the page change runs later on that handler rather than
        // inside the caller, after the pager has its adapter.
        mUIHandler.post {
            val index = getTagIndex(tabIndex)
            binding.radarViewPage.currentItem = index
        }
    }
}
