/*
 * Shows a full-screen, cancelable dialog that plays a bundled SVGA swipe animation as a guide to
 * swiping cards. show() stores the dismiss callback and shows the fragment under TAG. onCreateView
 * inflates the binding, onViewCreated wires the close button, onStart sizes and styles the window,
 * and onResume starts the animation. Pressing close or a failed animation load releases the
 * animation and then dismisses. onDismiss finally calls the stored callback.
 */
package sg.bigo.fire.social.guide

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import asset.AssetPath
import binding.SwipeGuideBinding
import app.log.LogFacade
import sg.bigo.fire.R
import sg.bigo.fire.component.SafeDialogFragment
import svga.SvgaLoader
import app.util7.ResourceUtils

/**
 * 交友玩法引导页(左右滑动卡片引导)
 */

class SocialCardGuide : SafeDialogFragment() {
    private lateinit var binding: SwipeGuideBinding
    var onDismiss : (() -> Unit)? = null
    /**
     * Only takes effect if assigned before onStart, which reads it each time the dialog starts.
     */
    var onCancelListener: DialogInterface.OnCancelListener? = null

    companion object {
        private const val TAG = "FriendsGuideAnimation"
        private const val URL = "svga_social_card_guide_swipe.svga"
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(ColorDrawable(ResourceUtils.getColor(R.color.ba)))
        window?.setGravity(Gravity.BOTTOM)
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        // Passing null here clears any earlier cancel listener on the dialog.
        dialog?.setOnCancelListener(onCancelListener)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the animation is loaded again each time the dialog comes back
        // to the foreground.
        playSwipe()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SwipeGuideBinding.inflate(inflater, container, false)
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
        // 关闭引导
        binding.guideClose.setOnClickListener {
            dismissAllowingStateLossWithSvga()
        }
    }

    private fun playSwipe() {
        SvgaLoader.load(binding.swipeAnimation, AssetPath.fromAssets(URL), null, object : SvgaLoader.SvgaAnimationCallbackAdapter() {
            override fun onFailure() {
                dismissAllowingStateLossWithSvga()
            }
        })
    }

    private fun dismissAllowingStateLossWithSvga() {
        // Frees the animation view's resources before the fragment is torn down; state loss is
        // allowed so closing works even after state is saved.
        SvgaLoader.release(binding.swipeAnimation)
        dismissAllowingStateLoss()
    }

    fun show(manager: FragmentManager?, onDismiss: (() -> Unit)?) {
        // The callback is kept even when the manager is null and nothing is shown.
        this.onDismiss = onDismiss
        if (manager == null) {
            LogFacade.info(TAG, "fragment manager is null, show dialog failed")
            return
        }
        show(manager, TAG)
    }

    override fun isShowing(): Boolean {
        // Reports false while no dialog object exists yet.
        return dialog?.isShowing ?: false
    }
}
