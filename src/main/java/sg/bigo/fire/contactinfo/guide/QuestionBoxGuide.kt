/*
 * Shows a full-screen guide dialog that plays an SVGA asset over a colored background. It closes
 * when the user taps the close view, taps outside, presses back, or the animation fails to load.
 * Callers use show(manager, onDismiss, marginTop), which stores the dismiss callback and top
 * offset before the fragment transaction runs, so onCreateView can size the top spacer from that
 * offset. The window is set up in onStart and the animation starts in onResume. Each dismissal the
 * guide triggers itself first releases the SVGA view and then calls dismissAllowingStateLoss, and
 * the stored callback fires from onDismiss however the dialog goes away.
 */
package sg.bigo.fire.contactinfo.guide

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import asset.AssetPath
import app.binding6.SwipeGuideBinding
import app.log.LogFacade
import sg.bigo.fire.R
import sg.bigo.fire.component.SafeDialogFragment
import svga.SvgaLoader
import app.util7.ResourceUtils

open class QuestionBoxGuide : SafeDialogFragment() {
    companion object {
        private const val TAG = "FriendsGuideAnimation"
        private const val URL = "svga_question_box_guide_click.svga"
    }

    /**
     * This is handed to the dialog in onStart, so it must be assigned before the dialog starts if
     * it is to receive back-press or outside-tap cancels.
     */
    var onCancelListener: DialogInterface.OnCancelListener? = null
    private lateinit var binding: SwipeGuideBinding
    private var onDismiss: (() -> Unit)? = null
    private var guideMarginTop = 0

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(ResourceUtils.getColor(R.color.ba)))
            setGravity(Gravity.BOTTOM)
        }
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setOnCancelListener(onCancelListener)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the animation is loaded again each time the dialog comes
        // back to the foreground.
        playSwipe()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SwipeGuideBinding.inflate(inflater, container, false)
        //修改顶部占位高度
        val params = ConstraintLayout.LayoutParams(
            1, guideMarginTop
        )
        // The spacer is 1 px wide and guideMarginTop px high; for example, marginTop 120 gives a
        // 1×120 spacer that pushes the guide content down by 120 px.
        binding.topSpace.layoutParams = params
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEvent()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    private fun initEvent() {
        binding.apply {
            guideClose.setOnClickListener { dismissAllowingStateLossWithSvga() }
        }
    }

    private fun playSwipe() {
        SvgaLoader.load(binding.swipeAnimation, AssetPath.path(URL), null, object : SvgaLoader.SvgaAnimationCallbackAdapter() {
            override fun onFailure() {
                dismissAllowingStateLossWithSvga()
            }
        })
    }

    private fun dismissAllowingStateLossWithSvga() {
        SvgaLoader.release(binding.swipeAnimation)
        dismissAllowingStateLoss()
    }

    fun show(manager: FragmentManager?, onDismiss: (() -> Unit)?, marginTop: Int) {
        this.onDismiss = onDismiss
        guideMarginTop = marginTop
        // With no manager the dialog is never shown, but the callback and margin are still stored
        // on this instance.
        if (manager == null) {
            LogFacade.info(TAG, "fragment manager is null, show dialog failed")
        } else {
            show(manager, TAG)
        }
    }

    override fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

}
