/*
 * Hosts one RadarFragment inside the radar_container view and passes the launching intent's
 * "extra_tab" string to it as a fragment argument.
 */
package sg.bigo.fire.radar

import android.os.Bundle
import sg.bigo.fire.R
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.radar.fragment.RadarFragment
import ui.binding.RadarContainerBinding

class RadarActivity : WhiteStatusBarActivity() {


    private var mBinding: RadarContainerBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = RadarContainerBinding.inflate(layoutInflater)
        mBinding = binding
        setContentView(binding.rootView)
        val fragment =  RadarFragment()
        val bundle = Bundle()
        // If the intent has no such extra, null is stored and the fragment gets no tab value.
        bundle.putString("extra_tab", intent.getStringExtra("extra_tab"))
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().add(R.id.radar_container, fragment)
                .commit()
    }
}
