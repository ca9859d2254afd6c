/*
 * Hosts two pages of RadarFollowFragment's relation lists: position 0 shows the user's follows
 * (RelationType.FOLLOW) and position 1 shows followers (RelationType.FAN). Each page is a
 * RadarFollowFollowFragment that receives its type under the "followType" key. The tab strip is
 * bound to the pager, and each resume reports a page view to ViewPageTracker.
 */
package sg.bigo.fire.radar.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.item.FragmentAdapter
import ui.binding.RadarPageBinding
import recycler.bindVideoAutoPlay
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.radarserviceapi.proto.RelationType
import app.stats.ViewPageTracker
import app.util7.ResourceUtils

class RadarFollowFragment: BaseFragment() {
    companion object{
        private const val TAG = "RadarFollowFragment"
        /**
         * Page positions; getItemCount and the when in createFragment must stay in step with them.
         */
        private const val POS_MY_FOLLOW = 0
        private const val POS_FOLLOW_ME = 1
    }

    private lateinit var binding: RadarPageBinding
    private lateinit var radarPageAdapter: RadarFollowPagerAdapter

    override fun onResume() {
        super.onResume()
        // Reported on every resume, not only on first display.
        ViewPageTracker.obtainInstance().onNewPage("T1_ExtensionRadar")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RadarPageBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        radarPageAdapter = RadarFollowPagerAdapter()
        binding.radarViewPage.adapter = radarPageAdapter
        // The tab strip takes its titles from the adapter and starts on the my-follow page.
        binding.tabTitle.bindPager(binding.radarViewPage, radarPageAdapter, POS_MY_FOLLOW)

        (binding.radarViewPage.getChildAt(0) as? RecyclerView)?.bindVideoAutoPlay()
    }

    /**
     * The type travels in the arguments bundle under "followType", the key
     * RadarFollowFollowFragment reads in onCreate, so it survives fragment recreation.
     */
    private fun createFragmentByRelationType(followType: Int): Fragment {
      return RadarFollowFollowFragment().apply {
          arguments = Bundle().apply {
              putInt("followType", followType)
          }
      }
    }

    internal inner class RadarFollowPagerAdapter : FragmentAdapter(this@RadarFollowFragment) {
        override fun getItemCount(): Int {
            // Fixed at two pages, POS_MY_FOLLOW and POS_FOLLOW_ME.
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            return when(position) {
                POS_MY_FOLLOW ->  {
                    createFragmentByRelationType(RelationType.FOLLOW.value)
                }
                else -> {
                    // Any position other than POS_MY_FOLLOW falls here and gets the FAN list.
                    createFragmentByRelationType(RelationType.FAN.value)
                }
            }
        }

        override fun getPageTitle(pos: Int): String {
             // The title order follows the same position check as createFragment.
             return if (pos == POS_MY_FOLLOW) {
                 ResourceUtils.getString(R.string.uj)
            } else {
                 ResourceUtils.getString(R.string.uf)
            }
        }
    }
}
