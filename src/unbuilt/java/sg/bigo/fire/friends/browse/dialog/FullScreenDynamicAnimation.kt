/*
 * Shows a full-screen dialog that plays one SVGA animation from an asset URL and closes itself
 * when playback finishes or fails, or when the content area is tapped. onCreateView builds the
 * view binding by hand, and onViewCreated installs the tap handler. onStart makes the window fill
 * the screen and sets up cancelling, and onResume starts playback. Every self-dismissal goes
 * through dismissAllowingStateLossWithSvga, which detaches the player before dismissing, and
 * onDismiss then forwards to the optional onDismiss lambda.
 */
package sg.bigo.fire.friends.browse.dialog

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.opensource.svgaplayer.control.BigoSvgaView
import common.lib.app.friends.databinding.LayoutFriendsDynamicAnimBinding
import common.lib.app.svga.SvgaCallbackAdapter
import common.lib.app.svga.SvgaLoadCallback
import common.lib.app.svga.SvgaPlayCallback
import common.lib.app.utils.RecyclerViewUtils
import zt.Logger
import app.util7.ResourceUtils
import sg.bigo.fire.R
import sg.bigo.fire.component.SafeDialogFragment

class FullScreenDynamicAnimation : SafeDialogFragment() {

    companion object {
        const val TAG = "PublishFriendCardDialog"
    }


    /**
     * Run from onDismiss after the dialog closes, whether it was cancelled, tapped or ended by the
     * animation.
     */
    var onDismiss: (() -> Unit)? = null

    /**
     * Only read in onStart, so it must be assigned before the dialog starts; a null value leaves
     * the dialog with no cancel listener.
     */
    var onCancelListener: DialogInterface.OnCancelListener? = null
    /** 点击之后是否自动dismiss */
    private var isDismissAfterClick: Boolean = true

    private lateinit var binding: LayoutFriendsDynamicAnimBinding

    override fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.d5, container, false)
        // A layout without this view fails here with the resource name in the message, rather than
        // later inside play().
        val bigoSvgaView = view.findViewById<BigoSvgaView>(R.id.bigoSvgaView)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.bigoSvgaView)
            )
        // The layout root must be a LinearLayout or this cast throws; the same root is passed as
        // both the first and third binding argument.
        val root = view as LinearLayout
        binding = LayoutFriendsDynamicAnimBinding(
            root,
            bigoSvgaView,
            root
        )
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    override fun onResume() {
        super.onResume()
        // play() runs on every resume, so coming back to the screen while the dialog is still
        // showing starts the load again.
        play()
    }

    override fun onStart() {
        super.onStart()

        val window = dialog?.window
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The full-screen window is filled with this colour behind the animation.
        window?.setBackgroundDrawable(ColorDrawable(ResourceUtils.getColor(R.color.cu)))
        window?.setGravity(Gravity.BOTTOM)

        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setOnCancelListener(onCancelListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEvent()
    }

    private fun initEvent() {
        // The tap dismisses only while isDismissAfterClick is true, and nothing in this class sets
        // it to false.
        binding.llContent.setOnClickListener {
            if (isDismissAfterClick) {
                dismissAllowingStateLossWithSvga()
            }
        }
    }


    /**
     * The same playCallback is wrapped once for loading and once for playback, so a failed load
     * and a finished or failed playback all end in dismissAllowingStateLossWithSvga.
     */
    private fun play() {
        with(binding) {
            val url = RecyclerViewUtils.getAssetUrl("friends_card_beginner_guide.svga")
            val playCallback = object : SvgaPlayCallback {
                override fun onFinished() {
                    dismissAllowingStateLossWithSvga()
                }

                override fun onFailed() {
                    dismissAllowingStateLossWithSvga()
                }
            }
            // With an empty or null url nothing is played, and the dialog stays open until it is
            // tapped or cancelled.
            if (bigoSvgaView != null && !url.isNullOrEmpty()) {
                bigoSvgaView.setQuickRecycled(false)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Below API 21 the view is drawn with a software layer instead of a hardware
                    // one.
                    bigoSvgaView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
                val loadCallback = SvgaLoadCallback(playCallback)
                // 资源内置在 assets 中时按资源名加载, 否则按 url 加载
                if (url.startsWith("assets://")) {
                    bigoSvgaView.j(url.removePrefix("assets://"), null, loadCallback)
                } else {
                    bigoSvgaView.k(url, null, loadCallback)
                }
                bigoSvgaView.setCallback(SvgaCallbackAdapter(playCallback))
            }
        }
    }



    /**
     * The callback is cleared first, so the player can no longer call playCallback while the
     * dialog is closing; dismissAllowingStateLoss also works after the host state has been saved.
     */
    private fun dismissAllowingStateLossWithSvga() = with(binding) {
        bigoSvgaView?.setCallback(null)
        bigoSvgaView?.setSvgaDrawable(null)
        bigoSvgaView?.setController(null)
        dismissAllowingStateLoss()
    }

    /**
     * A null manager only logs an error, and the dialog is not shown.
     */
    fun show(manager: FragmentManager?) {
        if (manager == null) {
            Logger.e(TAG, "fragment manager is null, show dialog failed")
            return
        }
        show(manager, TAG)
    }
}
