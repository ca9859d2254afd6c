/*
 * Shows a full-screen, bottom-anchored dialog that runs a two-step guide of SVGA animations. The
 * first animation starts on each resume; the first tap on the parent view swaps it for the second
 * animation, and the next tap closes the dialog. If either animation fails to load, both SVGA
 * views are released and the dialog closes without a state check. Callers set `onCancelListener`
 * and, through `show`, the `onDismiss` lambda before the dialog starts, because `onStart` and
 * `onDismiss` read them from these fields.
 */
package sg.bigo.fire.friends.guide

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.log.LogFacade
import app.ui.binding.SvgaPreviewBinding
import app.util7.ResourceUtils
import asset.AssetPath
import sg.bigo.fire.R
import sg.bigo.fire.component.SafeDialogFragment
import svga.SvgaLoader

open class FriendCardGuide : SafeDialogFragment() {
    companion object {
        private const val URL1 = "friends_card_beginner_guide.svga"
        private const val URL2 = "friends_card_beginner_guide_personal_info.svga"
        private const val TAG = "FriendsGuideAnimation"
    }

    private lateinit var binding: SvgaPreviewBinding

    /**
     * Called after the fragment's own dismissal handling; `show` overwrites it on every call.
     */
    var onDismiss: (() -> Unit)? = null

    /**
     * Stays false until the first tap and is never reset, so once the second animation is showing,
     * every later tap dismisses.
     */
    private var isSwipeDynamicPlayed = false

    /**
     * Read only in `onStart`, so a listener assigned after the dialog has started takes effect
     * only at the next `onStart`.
     */
    var onCancelListener: DialogInterface.OnCancelListener? = null

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawable(ColorDrawable(ResourceUtils.getColor(R.color.ba)))
            it.setGravity(Gravity.BOTTOM)
        }
        dialog?.setCancelable(true)
        // The back key still cancels the dialog, since it stays cancelable, but a touch outside
        // the content does not.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnCancelListener(onCancelListener)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so returning to the screen loads the first
        // animation again.
        playSwipe()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // `binding` is lateinit, so `initEvent` and both play methods depend on this having run
        // first.
        binding = SvgaPreviewBinding.inflate(inflater, container, false)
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
        // The first tap moves on to the avatar guide, the second one closes the dialog
        binding.svgaParent.setOnClickListener {
            if (isSwipeDynamicPlayed) {
                dismissAllowingStateLoss()
            } else {
                isSwipeDynamicPlayed = true
                playClickAvatar()
            }
        }
    }

    private fun playSwipe() {
        binding.bigoSvgaView.visibility = View.VISIBLE
        binding.bigoSvgaViewTips.visibility = View.VISIBLE
        SvgaLoader.load(
            binding.bigoSvgaView, AssetPath.path(URL1), null,
            animationCallback = object : SvgaLoader.SvgaAnimationCallbackAdapter() {
                override fun onFailure() {
                    dismissAllowingStateLossWithSvga()
                }
            }
        )
    }

    private fun playClickAvatar() {
        binding.bigoSvgaView.visibility = View.GONE
        binding.bigoSvgaViewTips.visibility = View.GONE

        binding.clickAvatarSvga.visibility = View.VISIBLE
        binding.clickAvatarSvgaTips.visibility = View.VISIBLE
        SvgaLoader.load(
            binding.clickAvatarSvga, AssetPath.path(URL2), null,
            animationCallback = object : SvgaLoader.SvgaAnimationCallbackAdapter() {
                override fun onFailure() {
                    dismissAllowingStateLossWithSvga()
                }
            }
        )
    }

    /**
     * Releases both SVGA views, whichever one failed, so neither keeps playing or holding its
     * animation after dismissal.
     */
    private fun dismissAllowingStateLossWithSvga() {
        SvgaLoader.release(binding.bigoSvgaView)
        SvgaLoader.release(binding.clickAvatarSvga)
        dismissAllowingStateLoss()
    }

    /**
     * The lambda is stored before the null check, so a call with a null manager still replaces the
     * previous `onDismiss`, logs, and shows nothing.
     */
    fun show(manager: FragmentManager?, onDismiss: (() -> Unit)?) {
        this.onDismiss = onDismiss
        if (manager == null) {
            LogFacade.info(TAG, "fragment manager is null, show dialog failed")
            return
        }
        // `TAG` doubles as the fragment transaction tag.
        show(manager, TAG)
    }

    override fun isShowing(): Boolean {
        // Reports false before the dialog exists or after it is gone.
        return dialog?.isShowing ?: false
    }
}
