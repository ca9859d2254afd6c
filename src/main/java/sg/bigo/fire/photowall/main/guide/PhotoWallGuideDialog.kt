/*
 * Shows a full-width, undimmed dialog that steps through four guides: mark, card, like and camera.
 * Each tap on guideView advances index, shows only that step's group, writes the step number into
 * its button and moves the hole of the guide view. A tap after the camera step dismisses the
 * dialog. Holes are placed in posted runnables so the highlighted view has been laid out first.
 */
package sg.bigo.fire.photowall.main.guide

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.binding3.GuideStepsBinding
import app.util7.ResourceUtils
import app.util7.ScreenUtils
import sg.bigo.fire.R
import sg.bigo.fire.component.SafeDialogFragment

class PhotoWallGuideDialog : SafeDialogFragment() {
    private lateinit var binding: GuideStepsBinding

    /**
     * Step indices in display order; index moves through them one per tap.
     */
    private val INDEX_MARK = 0
    private val INDEX_CARD = 1
    private val INDEX_LIKE = 2
    private val INDEX_CAMERA = 3

    private var index: Int = INDEX_MARK

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = this.attributes
            // Window dimming is turned off so the guide view's own mask is the only darkening.
            params.dimAmount = 0f
            this.attributes = params
            this.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        // Back presses and outside taps are blocked, so the only way out is tapping through every
        // step.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GuideStepsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        showGuideMark()

        binding.guideView.setOnClickListener {
            // Incremented before the switch: the first tap gives 1 and shows the card step, and
            // the fourth gives 4 and dismisses.
            index++
            when (index) {
                INDEX_CARD -> showGuideCard()
                INDEX_LIKE -> showGuideLike()
                INDEX_CAMERA -> showGuideCamera()
                else -> dismiss()
            }
        }
    }

    private fun showGuideMark() {
        binding.groupMark.visibility = View.VISIBLE
        binding.groupCard.visibility = View.GONE
        binding.groupLike.visibility = View.GONE
        binding.groupCamera.visibility = View.GONE

        // The step number, 1 here, is passed as the format argument of R.string.rj.
        binding.btnMarkNext.text = ResourceUtils.getFormattedString(R.string.rj, 1)

        // Posted so hollowMark has been laid out; before layout its bounds are all 0.
        binding.hollowMark.post {
            binding.guideView.highlightView(binding.hollowMark, ScreenUtils.dp2px(28f).toFloat())
        }
    }

    private fun showGuideCard() {
        binding.groupMark.visibility = View.GONE
        binding.groupCard.visibility = View.VISIBLE
        binding.groupLike.visibility = View.GONE
        binding.groupCamera.visibility = View.GONE

        binding.btnCardNext.text = ResourceUtils.getFormattedString(R.string.rj, 2)
        // An empty rectangle, so this step masks the whole screen with no hole.
        binding.guideView.setHole(0f, 0f, 0f, 0f)
    }

    private fun showGuideLike() {
        binding.groupMark.visibility = View.GONE
        binding.groupCard.visibility = View.GONE
        binding.groupLike.visibility = View.VISIBLE
        binding.groupCamera.visibility = View.GONE

        binding.btnLikeNext.text = ResourceUtils.getFormattedString(R.string.rj, 3)

        binding.hollowLike.post {
            binding.guideView.highlightView(binding.hollowLike, ScreenUtils.dp2px(16f).toFloat())
        }
    }

    private fun showGuideCamera() {
        binding.groupMark.visibility = View.GONE
        binding.groupCard.visibility = View.GONE
        binding.groupLike.visibility = View.GONE
        binding.groupCamera.visibility = View.VISIBLE

        binding.btnCameraNext.text = ResourceUtils.getFormattedString(R.string.rj, 4)

        binding.hollowCamera.post {
            binding.guideView.highlightView(binding.hollowCamera, ScreenUtils.dp2px(16f).toFloat())
        }
    }
}
