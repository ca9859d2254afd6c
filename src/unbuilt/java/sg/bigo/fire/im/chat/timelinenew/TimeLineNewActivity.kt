/*
 * Shows a screen whose whole content is the TimeLineNewBinding layout, inflated in onCreate with
 * the inflater InflaterHelper supplies for this activity.
 */
package sg.bigo.fire.im.chat.timelinenew

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import qm.TimeLineNewBinding

import rt.InflaterHelper

class TimeLineNewActivity : AppCompatActivity() {

    private lateinit var binding: TimeLineNewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = TimeLineNewBinding.inflate(InflaterHelper.getInflater(this))
        setContentView(binding.root)
    }
}
