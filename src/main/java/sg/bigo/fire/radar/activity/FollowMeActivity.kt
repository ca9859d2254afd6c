/*
 * Shows a screen whose whole content is the inflated message top bar layout, with nothing else
 * wired up.
 */
package sg.bigo.fire.radar.activity

import android.os.Bundle
import sg.bigo.fire.component.WhiteStatusBarActivity
import ui.binding.MessageTopBarBinding

class FollowMeActivity : WhiteStatusBarActivity() {


    companion object {
        private const val TAG = "FollowMeActivity"
    }


    /**
     * Kept so the views stay reachable after onCreate; it is null until onCreate runs.
     */
    private var binding: MessageTopBarBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = MessageTopBarBinding.inflate(getLayoutInflater())
        this.binding = binding
        setContentView(binding.rootView)
    }
}
