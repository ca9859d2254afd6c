/*
 * Shows a configurable confirm/cancel dialog. Its texts and flags travel in the fragment arguments
 * Bundle, while its click callbacks and cancel settings sit in plain fields. create fills both,
 * whether called directly, through newInstance or through Builder.build. onCreateView inflates the
 * binding, onViewCreated reads the Bundle to set texts and visibility and then wires the
 * listeners, and onStart sizes the window and applies the cancel settings. Each button, link or
 * close click runs its callback first, then dismisses unless the dismiss-after-click flag is off,
 * and every dismissal ends in the onDismiss callback.
 */
package sg.bigo.fire.component.commondialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import zt.Logger
import app.binding5.SubBlockDialogBinding
import app.resources.ScreenUtil
import sg.bigo.fire.component.SafeDialogFragment

/**
 * Only values in the arguments Bundle come back when the system recreates the fragment through the
 * no-argument constructor. The callback fields and the two cancel flags are set only by create, so
 * a recreated instance has null callbacks and is not cancelable.
 */
class CommonDialog() : SafeDialogFragment() {
    /**
     * Assigned in onCreateView; initViews and initEvent read it, so they may run only after
     * inflation, which onViewCreated guarantees.
     */
    private lateinit var binding: SubBlockDialogBinding

    /**
     * Pushed into the dialog in onStart rather than read from arguments; false means back press
     * and outside touches do not cancel unless create says otherwise.
     */
    private var mCancelable: Boolean = false
    private var mCanceledOnTouchOutside: Boolean = false

    var onPositive: (() -> Unit)? = null
    var onNegative: (() -> Unit)? = null
    var onCheckboxOpt: ((Boolean) -> Unit)? = null
    var onLink: (() -> Unit)? = null
    var onClose: (() -> Unit)? = null
    var onDismiss: (() -> Unit)? = null
    var onCancelListener: DialogInterface.OnCancelListener? = null

    /**
     * Overwritten in initViews from arguments (default true). When false, button, link and close
     * clicks run their callback but leave the dialog open.
     */
    internal var isDismissAfterClick: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SubBlockDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initEvent()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Example: on a 1080-pixel-wide screen the width becomes (1080 * 0.8).toInt() = 864, while
        // the height follows the content.
        if (window != null) {
            // Dialog takes 80% of the screen width
            window.setLayout((ScreenUtil.getScreenWidth() * 0.8).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Applied here because the Dialog object exists only once the fragment is being shown; if
        // dialog is null these calls do nothing.
        dialog?.setCancelable(mCancelable)
        dialog?.setCanceledOnTouchOutside(mCanceledOnTouchOutside)
        dialog?.setOnCancelListener(onCancelListener)

    }

    override fun onDismiss(dialog: DialogInterface) {
        // The base dismissal runs first, then the caller's onDismiss; it fires for click
        // dismissals, cancels and programmatic dismissals alike.
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    private fun initViews() {
        val title = arguments?.getCharSequence(KEY_TITLE)
        val message = arguments?.getCharSequence(KEY_MESSAGE)
        // Nullable only because arguments may be null; create always stores a value,
        // Gravity.CENTER unless overridden.
        val messageGravity = arguments?.getInt(KEY_MESSAGE_GRAVITY)
        isDismissAfterClick = arguments?.getBoolean(KEY_IS_DISMISS_AFTER_CLICK, true) ?: true
        // With no title the message moves into tvTitle with message styling and tvMessage is
        // hidden. Example: title null, message "Saved" gives tvTitle showing "Saved" centered,
        // with tvMessage gone.
        if (title.isNullOrEmpty()) {
            binding.tvMessage.isVisible = false
            initMessageView(binding.tvTitle, message, messageGravity)
        } else {
            binding.tvTitle.text = title
            initMessageView(binding.tvMessage, message, messageGravity)
        }

        val positiveText = arguments?.getCharSequence(KEY_POSITIVE_TEXT)
        val showDefaultConfirm = arguments?.getBoolean(KEY_SHOW_DEFAULT_CONFIRM)
        // Confirm is hidden only when the text is empty and showDefaultConfirm is false; empty
        // text with the flag true keeps the layout's own label.
        if (positiveText.isNullOrEmpty()) {
            if (showDefaultConfirm == false) {
                binding.tvConfirm.isVisible = false
            }
        } else {
            binding.tvConfirm.text = positiveText
        }

        val negativeText = arguments?.getCharSequence(KEY_NEGATIVE_TEXT)
        val cancelable = arguments?.getBoolean(KEY_SHOW_DEFAULT_CANCEL)
        // The local named cancelable holds showDefaultCancel, not the dialog's cancel flag. With
        // no negative text, true sets the view VISIBLE with its layout label, since isInvisible =
        // false means VISIBLE; otherwise it stays as inflated. Any given text always shows it.
        if (negativeText.isNullOrEmpty()) {
            if (cancelable == true) {
                binding.tvCancel.isInvisible = false
            }
        } else {
            binding.tvCancel.text = negativeText
            binding.tvCancel.isVisible = true
        }

        val subTitle = arguments?.getCharSequence(KEY_SUB_TITLE)
        if (!subTitle.isNullOrEmpty()) {
            binding.tvSubTitle.text = subTitle
            binding.tvSubTitle.isVisible = true
        }

        // A link or a checkbox text reveals subBlock, their shared container; nothing here hides
        // it again.
        val link = arguments?.getCharSequence(KEY_LINK)
        if (!link.isNullOrEmpty()) {
            binding.tvLink.text = link
            binding.tvLink.isVisible = true
            binding.subBlock.isVisible = true
        }

        val checkboxText = arguments?.getCharSequence(KEY_CHECKBOX_TEXT)
        if (!checkboxText.isNullOrEmpty()) {
            binding.checkbox.text = checkboxText
            binding.checkbox.isVisible = true
            binding.subBlock.isVisible = true
        }

        // The close icon is only ever turned on here; when showClose is false it keeps its
        // inflated visibility.
        val showClose = arguments?.getBoolean(KEY_SHOW_CLOSE)
        if (showClose == true) {
            binding.closeIv.isVisible = true
        }
    }

    private fun initEvent() {
        // The callback runs before dismissal, so it still sees an attached fragment.
        // dismissAllowingStateLoss does not throw if the click arrives after the host saved its
        // state.
        binding.tvConfirm.setOnClickListener {
            onPositive?.invoke()
            if (isDismissAfterClick) {
                dismissAllowingStateLoss()
            }
        }

        binding.tvCancel.setOnClickListener {
            onNegative?.invoke()
            if (isDismissAfterClick) {
                dismissAllowingStateLoss()
            }
        }

        binding.tvLink.setOnClickListener {
            onLink?.invoke()
            if (isDismissAfterClick) {
                dismissAllowingStateLoss()
            }
        }

        binding.closeIv.setOnClickListener {
            onClose?.invoke()
            if (isDismissAfterClick) {
                dismissAllowingStateLoss()
            }
        }

        // Checkbox changes never dismiss; the callback receives the new checked state on every
        // toggle.
        binding.checkbox.setOnCheckedChangeListener { _, isChecked ->
            onCheckboxOpt?.invoke(isChecked)
        }
    }

    /**
     * Used for whichever view shows the message. LinkMovementMethod lets clickable spans in the
     * message react to taps, and the transparent highlight stops a colored flash on the tapped
     * span. The gravity is left alone only when arguments were null.
     */
    private fun initMessageView(textView: TextView, message: CharSequence?, gravity: Int?) {
        textView.text = message
        textView.isVisible = true
        if (gravity != null) {
            textView.gravity = gravity
        }
        textView.typeface = Typeface.DEFAULT
        textView.linksClickable = true
        textView.highlightColor = Color.TRANSPARENT
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun isDialogAlive(): Boolean {
        return isAdded && !isDetached && dialog != null
    }

    /**
     * True only while the Dialog exists and is showing; before creation or after teardown it
     * reports false.
     */
    override fun isShowing(): Boolean {
        return dialog?.isShowing == true
    }

    /**
     * A null manager is logged and ignored instead of throwing. Every dialog shown this way uses
     * TAG as its fragment tag, so several instances can share it.
     */
    fun show(manager: FragmentManager?) {
        if (manager == null) {
            Logger.e(TAG, "fragment manager is null, show dialog failed")
            return
        }
        show(manager, TAG)
    }

    companion object {
        private const val TAG = "CommonDialog"

        private const val KEY_TITLE = "title"
        private const val KEY_SUB_TITLE = "sub_title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_MESSAGE_GRAVITY = "message_gravity"
        private const val KEY_POSITIVE_TEXT = "positive_text"
        private const val KEY_NEGATIVE_TEXT = "negative_text"
        private const val KEY_CHECKBOX_TEXT = "checkbox_text"
        private const val KEY_LINK = "link"
        private const val KEY_SHOW_CLOSE = "show_close"
        private const val KEY_SHOW_DEFAULT_CONFIRM = "show_default_confirm"
        private const val KEY_SHOW_DEFAULT_CANCEL = "show_default_cancel"
        private const val KEY_IS_DISMISS_AFTER_CLICK = "is_dismiss_after_click"

        @JvmStatic
        fun newInstance(
            title: CharSequence? = null,
            subTitle: CharSequence? = null,
            message: CharSequence? = null,
            messageGravity: Int = Gravity.CENTER,
            positiveText: CharSequence? = null,
            onPositive: (() -> Unit)? = null,
            showDefaultConfirm: Boolean = true,
            negativeText: CharSequence? = null,
            onNegative: (() -> Unit)? = null,
            showDefaultCancel: Boolean = false,
            checkboxText: CharSequence? = null,
            onCheckboxOpt: ((Boolean) -> Unit)? = null,
            link: CharSequence? = null,
            onLink: (() -> Unit)? = null,
            showClose: Boolean = false,
            onClose: (() -> Unit)? = null,
            cancelable: Boolean = false,
            onDismiss: (() -> Unit)? = null,
            canceledOnTouchOutside: Boolean = false,
            onCancelListener: DialogInterface.OnCancelListener? = null,
            isDismissAfterClick: Boolean = true
        ): CommonDialog {
            return create(
                title,
                subTitle,
                message,
                messageGravity,
                positiveText,
                onPositive,
                showDefaultConfirm,
                negativeText,
                onNegative,
                showDefaultCancel,
                checkboxText,
                onCheckboxOpt,
                link,
                onLink,
                showClose,
                onClose,
                cancelable,
                onDismiss,
                canceledOnTouchOutside,
                onCancelListener,
                isDismissAfterClick
            )
        }

        fun create(
            title: CharSequence? = null,
            subTitle: CharSequence? = null,
            message: CharSequence? = null,
            messageGravity: Int = Gravity.CENTER,
            positiveText: CharSequence? = null,
            onPositive: (() -> Unit)? = null,
            showDefaultConfirm: Boolean = true,
            negativeText: CharSequence? = null,
            onNegative: (() -> Unit)? = null,
            showDefaultCancel: Boolean = false,
            checkboxText: CharSequence? = null,
            onCheckboxOpt: ((Boolean) -> Unit)? = null,
            link: CharSequence? = null,
            onLink: (() -> Unit)? = null,
            showClose: Boolean = false,
            onClose: (() -> Unit)? = null,
            cancelable: Boolean = false,
            onDismiss: (() -> Unit)? = null,
            canceledOnTouchOutside: Boolean = false,
            onCancelListener: DialogInterface.OnCancelListener? = null,
            isDismissAfterClick: Boolean = true
        ): CommonDialog {
            // Null texts are stored as null and later read back as absent by isNullOrEmpty, so
            // omitted texts leave their views in their inflated state.
            val bundle = Bundle().apply {
                putCharSequence(KEY_TITLE, title)
                putCharSequence(KEY_SUB_TITLE, subTitle)
                putCharSequence(KEY_MESSAGE, message)
                putCharSequence(KEY_LINK, link)
                putInt(KEY_MESSAGE_GRAVITY, messageGravity)
                putCharSequence(KEY_POSITIVE_TEXT, positiveText)
                putCharSequence(KEY_NEGATIVE_TEXT, negativeText)
                putCharSequence(KEY_CHECKBOX_TEXT, checkboxText)
                putBoolean(KEY_SHOW_CLOSE, showClose)
                putBoolean(KEY_SHOW_DEFAULT_CONFIRM, showDefaultConfirm)
                putBoolean(KEY_SHOW_DEFAULT_CANCEL, showDefaultCancel)
                putBoolean(KEY_IS_DISMISS_AFTER_CLICK, isDismissAfterClick)
            }

            // The callbacks and cancel flags are set on this instance only, not in the Bundle, so
            // they last as long as this object.
            return CommonDialog().apply {
                this.onPositive = onPositive
                this.onNegative = onNegative
                this.onCheckboxOpt = onCheckboxOpt
                this.onLink = onLink
                this.onClose = onClose
                this.onDismiss = onDismiss
                this.onCancelListener = onCancelListener
                this.mCancelable = cancelable
                this.mCanceledOnTouchOutside = canceledOnTouchOutside
                arguments = bundle
            }
        }
    }

    /**
     * Property-based alternative to create. build always passes null for the checkbox, link, close
     * callback and cancel listener, so showClose can show the close icon, but tapping it only
     * dismisses when dismissAfterClick is true.
     */
    class Builder() {
        var title: CharSequence? = null
        var subTitle: String? = null
        var message: CharSequence? = null
        var messageGravity: Int = Gravity.CENTER
        var positiveText: CharSequence? = null
        var onPositive: (() -> Unit)? = null
        var showDefaultConfirm: Boolean = true
        var negativeText: CharSequence? = null
        var onNegative: (() -> Unit)? = null
        var showDefaultCancel: Boolean = false
        var showClose: Boolean = false
        var cancelable: Boolean = false
        var onDismiss: (() -> Unit)? = null
        var canceledOnTouchOutside: Boolean = false
        /**
         * Forwarded as isDismissAfterClick; false keeps the dialog open after confirm, cancel and
         * close clicks.
         */
        var dismissAfterClick: Boolean = true

        fun build(): CommonDialog {
            return create(
                title = title,
                subTitle = subTitle,
                message = message,
                messageGravity = messageGravity,
                positiveText = positiveText,
                onPositive = onPositive,
                showDefaultConfirm = showDefaultConfirm,
                negativeText = negativeText,
                onNegative = onNegative,
                showDefaultCancel = showDefaultCancel,
                checkboxText = null,
                onCheckboxOpt = null,
                showClose = showClose,
                onClose = null,
                link = null,
                onLink = null,
                cancelable = cancelable,
                onDismiss = onDismiss,
                canceledOnTouchOutside = canceledOnTouchOutside,
                onCancelListener = null,
                isDismissAfterClick = dismissAfterClick
            )
        }
    }
}
