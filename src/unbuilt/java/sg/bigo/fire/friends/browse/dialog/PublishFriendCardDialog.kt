/*
 * Shows a full-width bottom sheet with a transparent background, two publish entries and a close
 * button. onCreateView binds the views by hand and onStart places and sizes the window.
 * onViewCreated then attaches the click handlers, and of these only the close button dismisses the
 * dialog. However the dialog closes, onDismiss forwards to the optional onDismiss lambda.
 */
package sg.bigo.fire.friends.browse.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import common.lib.app.friends.databinding.LayoutPublishFriendsCardBinding
import zt.Logger
import sg.bigo.fire.R
import sg.bigo.fire.component.SafeDialogFragment

class PublishFriendCardDialog : SafeDialogFragment() {

    companion object {
        const val TAG = "PublishFriendCardDialog"

    }

    /**
     * Runs after every dismissal, including a cancel by back press or an outside touch.
     */
    var onDismiss: (() -> Unit)? = null

    /**
     * Only applied in onStart, so it has to be set before the dialog starts.
     */
    var onCancelListener: DialogInterface.OnCancelListener? = null
    /** 点击之后是否自动dismiss */
    private var isDismissAfterClick: Boolean = true

    private lateinit var binding: LayoutPublishFriendsCardBinding

    override fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.d9, container, false)
        // Each required view is looked up in turn, and a missing one throws with its resource
        // name, so a mismatched layout fails as soon as it is inflated.
        val center = view.findViewById<View>(R.id.center)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.center)
            )
        val ivClose = view.findViewById<ImageView>(R.id.ivClose)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.ivClose)
            )
        // The cast requires a ConstraintLayout root; the same root is passed as both the first and
        // the fourth binding argument.
        val root = view as ConstraintLayout
        val tvPublishCard = view.findViewById<TextView>(R.id.tvPublishCard)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tvPublishCard)
            )
        val tvPublishMoment = view.findViewById<TextView>(R.id.tvPublishMoment)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tvPublishMoment)
            )
        binding = LayoutPublishFriendsCardBinding(
            root,
            center,
            ivClose,
            root,
            tvPublishCard,
            tvPublishMoment
        )
        return binding.clRoot
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    override fun onStart() {
        super.onStart()

        val window = dialog?.window
        // The window is full width but only as tall as its content, and with gravity BOTTOM it
        // sits on the lower edge of the screen.
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The transparent background lets the screen behind show around the sheet.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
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
        binding.tvPublishMoment.setOnClickListener {
        }
        binding.tvPublishCard.setOnClickListener {
        }
        // Dismissal happens only while isDismissAfterClick is true, and nothing in this class
        // changes it from true.
        binding.ivClose.setOnClickListener {
            if (isDismissAfterClick) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * A null manager is logged and ignored; otherwise the dialog is shown under TAG.
     */
    fun show(manager: FragmentManager?) {
        if (manager == null) {
            Logger.e(TAG, "fragment manager is null, show dialog failed")
            return
        }
        show(manager, TAG)
    }
}
