/*
 * Shows either a following list or a fans list, chosen by an integer intent extra. onCreate reads
 * the type and count, then initView sets the top bar title and places a RadarFollowFollowFragment
 * built for the matching RelationType value. onResume reports the same type as a page view. Any
 * type other than 0 or 1 only logs an error, so the container stays empty.
 */
package sg.bigo.fire.contactinfo

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.binding6.TopBarRelationBinding
import app.log.LogFacade
import app.stats.ViewPageTracker
import sg.bigo.fire.R
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.radar.fragment.RadarFollowFollowFragment
import sg.bigo.fire.radarserviceapi.proto.RelationType

class RelationActivity : WhiteStatusBarActivity() {

    private lateinit var mBinding: TopBarRelationBinding

    private var relationNumber = 0
    /**
     * Holds -1 until onCreate reads the extra; if the intent has no "relation_type" extra, the
     * value becomes 0, which is the following list.
     */
    private var relationType = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = TopBarRelationBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // Both extras must be read before initView, since it branches on relationType and puts
        // relationNumber into the title.
        relationType = intent.getIntExtra("relation_type", 0)
        relationNumber = intent.getIntExtra("relation_number", 0)
        initView()
    }

    /**
     * onResume runs on every return to this activity, so a page view is tracked each time, not
     * only on first creation.
     */
    override fun onResume() {
        super.onResume()
        when (relationType) {
            // following list
            0 -> {
                ViewPageTracker.obtainInstance().onNewPage("T3_FollowingList")
            }
            // fans list
            1 -> {
                ViewPageTracker.obtainInstance().onNewPage("T3_FansList")
            }
            else -> {
                LogFacade.error(TAG, "ViewPageTrackStat can not handle this relationType: $relationType")
            }
        }
    }

    private fun initView() {
        when (relationType) {
            // following list
            0 -> {
                mBinding.appBar.setTitle(getString(R.string.e_, relationNumber))
                supportFragmentManager
                        .beginTransaction()
                        .replace(mBinding.relationContainer.id, createFragmentByRelationType(RelationType.FOLLOW.value))
                        .commitAllowingStateLoss()
                // Runs the replace at once, so the fragment is attached before onCreate returns.
                supportFragmentManager.executePendingTransactions()
            }
            // fans list
            1 -> {
                mBinding.appBar.setTitle(getString(R.string.e9, relationNumber))
                supportFragmentManager
                        .beginTransaction()
                        .replace(mBinding.relationContainer.id, createFragmentByRelationType(RelationType.FAN.value))
                        .commitAllowingStateLoss()
                supportFragmentManager.executePendingTransactions()
            }
            else -> {
                LogFacade.error(TAG, "can not handle this relationType: $relationType")
            }
        }
    }

    /**
     * Hands the RelationType value to the fragment in its arguments under the "followType" key.
     */
    private fun createFragmentByRelationType(followType :Int): Fragment {
        val radarFollowFollowFragment = RadarFollowFollowFragment()
        val bundle = Bundle()
        bundle.putInt("followType",followType)
        radarFollowFollowFragment.arguments = bundle
        return radarFollowFollowFragment
    }

    companion object {
        const val TAG = "RelationActivity"
    }
}
