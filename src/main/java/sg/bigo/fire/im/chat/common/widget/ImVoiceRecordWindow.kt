/*
 * Shows the voice-recording hint: setStatus picks which inner view is visible and setVolumeLevel
 * swaps the animation image by level. Both act on views bound in initView during construction, so
 * they can be called any time after the view is built. Neither keeps state of its own; each call
 * sets the views directly.
 */
package sg.bigo.fire.im.chat.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import app.binding2.VoiceRecordHintBinding

import sg.bigo.fire.R

class ImVoiceRecordWindow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    lateinit var binding: VoiceRecordHintBinding

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val view = View.inflate(context, R.layout.dq, this)
        binding = VoiceRecordHintBinding.bind(view)
    }

    // 设置语音图标状态
    // status: -1=invisible, 0=normal, 1=cancel, 2=short
    fun setStatus(status: Int) {
        // -1 hides only the outer and too-short views, leaving the animation and cancel areas as
        // they were; each other listed state shows the outer view and one of the three inner ones;
        // any other value changes nothing.
        when (status) {
            -1 -> {
                binding.voiceRcdHintRcding.visibility = View.GONE
                binding.voiceRcdHintTooshort.visibility = View.GONE
            }

            0 -> {
                binding.voiceRcdHintRcding.visibility = View.VISIBLE
                binding.voiceRcdHintAnimArea.visibility = View.VISIBLE
                binding.voiceRcdHintCancelArea.visibility = View.GONE
                binding.voiceRcdHintTooshort.visibility = View.GONE
            }

            1 -> {
                binding.voiceRcdHintRcding.visibility = View.VISIBLE
                binding.voiceRcdHintAnimArea.visibility = View.GONE
                binding.voiceRcdHintCancelArea.visibility = View.VISIBLE
                binding.voiceRcdHintTooshort.visibility = View.GONE
            }

            2 -> {
                binding.voiceRcdHintRcding.visibility = View.VISIBLE
                binding.voiceRcdHintAnimArea.visibility = View.GONE
                binding.voiceRcdHintCancelArea.visibility = View.GONE
                binding.voiceRcdHintTooshort.visibility = View.VISIBLE
            }
        }
    }

    // 设置录音动画音量大小
    fun setVolumeLevel(volume: Int) {
        // Levels 0 to 6 each have their own image; any other value, including negatives, falls
        // back to the default one.
        when (volume) {
            0 -> binding.voiceRcdHintAnim.setImageResource(R.drawable.o7)
            1 -> binding.voiceRcdHintAnim.setImageResource(R.drawable.o8)
            2 -> binding.voiceRcdHintAnim.setImageResource(R.drawable.o9)
            3 -> binding.voiceRcdHintAnim.setImageResource(R.drawable.o_)
            4 -> binding.voiceRcdHintAnim.setImageResource(R.drawable.oa)
            5 -> binding.voiceRcdHintAnim.setImageResource(R.drawable.oc)
            6 -> binding.voiceRcdHintAnim.setImageResource(R.drawable.od)
            else -> binding.voiceRcdHintAnim.setImageResource(R.drawable.o6)
        }
    }
}
