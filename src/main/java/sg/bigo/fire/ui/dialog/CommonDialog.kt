/*
 * A reusable confirm dialog built as a DialogFragment. Both newInstance and Builder end in create,
 * which puts texts and flags into the fragment's arguments Bundle and stores the callbacks in
 * public fields. After onCreateView inflates the binding, onViewCreated runs initViews, which
 * reads the arguments to fill in and show or hide each view, and then initEvent, which wires the
 * clicks to the callbacks. onStart then sizes the window and applies the cancel flags that
 * initViews restored. Each button click runs its callback before the dialog dismisses itself.
 */
package sg.bigo.fire.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.binding5.SubBlockDialogBinding
import app.log.LogFacade
import sg.bigo.fire.component.SafeDialogFragment
import app.util7.ScreenUtils

/**
 * Open so that subclasses can reuse the argument keys' layout and the click wiring; all state a
 * maintainer must keep in sync is split between the Bundle and the callback fields.
 */
open class CommonDialog : SafeDialogFragment() {

    companion object {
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
        private const val KEY_CANCELABLE = "cancelable"
        private const val KEY_CANCELED_ON_TOUCH_OUTSIDE = "canceled_on_touch_outside"

        private const val TAG = "CommonDialog"

        /**
         * Only forwards to create unchanged. The defaults give a centred message, a visible
         * confirm button, a hidden cancel button, no close icon, a dialog that cannot be cancelled
         * by back or an outside touch, and dismissal after any button click.
         */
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
            isDismissAfterClick: Boolean = true,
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
                isDismissAfterClick,
            )
        }

        /**
         * A null text is stored as a null entry, so getCharSequence later returns null and
         * initViews treats it the same as an empty string.
         */
        fun create(
            title: CharSequence?,
            subTitle: CharSequence?,
            message: CharSequence?,
            messageGravity: Int,
            positiveText: CharSequence?,
            onPositive: (() -> Unit)?,
            showDefaultConfirm: Boolean,
            negativeText: CharSequence?,
            onNegative: (() -> Unit)?,
            showDefaultCancel: Boolean,
            checkboxText: CharSequence?,
            onCheckboxOpt: ((Boolean) -> Unit)?,
            link: CharSequence?,
            onLink: (() -> Unit)?,
            showClose: Boolean,
            onClose: (() -> Unit)?,
            cancelable: Boolean,
            onDismiss: (() -> Unit)?,
            canceledOnTouchOutside: Boolean,
            onCancelListener: DialogInterface.OnCancelListener?,
            isDismissAfterClick: Boolean,
        ): CommonDialog {
            val arg = Bundle()
            arg.putCharSequence(KEY_TITLE, title)
            arg.putCharSequence(KEY_SUB_TITLE, subTitle)
            arg.putCharSequence(KEY_MESSAGE, message)
            arg.putCharSequence(KEY_LINK, link)
            arg.putInt(KEY_MESSAGE_GRAVITY, messageGravity)
            arg.putCharSequence(KEY_POSITIVE_TEXT, positiveText)
            arg.putCharSequence(KEY_NEGATIVE_TEXT, negativeText)
            arg.putCharSequence(KEY_CHECKBOX_TEXT, checkboxText)
            arg.putBoolean(KEY_SHOW_CLOSE, showClose)
            arg.putBoolean(KEY_SHOW_DEFAULT_CONFIRM, showDefaultConfirm)
            arg.putBoolean(KEY_SHOW_DEFAULT_CANCEL, showDefaultCancel)
            arg.putBoolean(KEY_IS_DISMISS_AFTER_CLICK, isDismissAfterClick)
            arg.putBoolean(KEY_CANCELABLE, cancelable)
            arg.putBoolean(KEY_CANCELED_ON_TOUCH_OUTSIDE, canceledOnTouchOutside)
            val commonDialog = CommonDialog()
            commonDialog.onNegative = onNegative
            commonDialog.onPositive = onPositive
            commonDialog.onCheckboxOpt = onCheckboxOpt
            commonDialog.onLink = onLink
            commonDialog.onClose = onClose
            commonDialog.onDismiss = onDismiss
            commonDialog.onCancelListener = onCancelListener
            // Only the texts and flags in the Bundle are restored when the fragment is recreated;
            // these callbacks live in fields, so a recreated dialog has null callbacks.
            commonDialog.mCancelable = cancelable
            // The fields get the same values as the Bundle, so the flags are right even before
            // initViews rereads them.
            commonDialog.mCanceledOnTouchOutside = canceledOnTouchOutside
            commonDialog.arguments = arg
            return commonDialog
        }
    }

    /**
     * These are public vars, so a caller may swap a callback after creation; clicks read the field
     * at click time, and onCancelListener is read in each onStart.
     */
    var onPositive: (() -> Unit)? = null
    var onNegative: (() -> Unit)? = null
    var onCheckboxOpt: ((Boolean) -> Unit)? = null
    var onLink: (() -> Unit)? = null
    var onClose: (() -> Unit)? = null
    var onDismiss: (() -> Unit)? = null
    var onCancelListener: DialogInterface.OnCancelListener? = null

    /**
     * Set in onCreateView; reading it earlier, for example from initViews before the view exists,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: SubBlockDialogBinding

    // 默认不可用，需要传参自定义
    private var mCancelable = false

    // 默认不可用，需要传参决定
    private var mCanceledOnTouchOutside = false

    /**
     * Overwritten from the arguments in initViews, and read by every click handler except the
     * checkbox.
     */
    private var isDismissAfterClick = true

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // The width is 80% of the display, so a 1080 px wide display gives (1080 * 0.8).toInt() =
        // 864 px, while the height wraps the content. The transparent background leaves the
        // inflated layout to draw its own shape.
        dialog?.window?.setLayout((ScreenUtils.getDisplayWidth() * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Applied on every onStart from the fields restored from the arguments, so changes to them take effect
        // the next time the dialog starts.
        dialog?.setCancelable(mCancelable)
        // onStart comes after onViewCreated in the fragment lifecycle, so by now initViews has
        // already loaded these flags from the arguments.
        dialog?.setCanceledOnTouchOutside(mCanceledOnTouchOutside)
        dialog?.setOnCancelListener(onCancelListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SubBlockDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initEvent()
    }

    /**
     * Runs for every way the dialog closes: a button click with dismissal on, a back press or an
     * outside touch when these are allowed, or a direct dismiss call.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    private fun initViews() {
        val title = arguments?.getCharSequence(KEY_TITLE)
        val msg = arguments?.getCharSequence(KEY_MESSAGE)
        // A missing arguments Bundle gives null here, and initMessageView then keeps the layout's
        // gravity.
        val msgGravity = arguments?.getInt(KEY_MESSAGE_GRAVITY)
        // The fallback is true both when the key is absent and when there are no arguments, which
        // matches the field's default.
        isDismissAfterClick = arguments?.getBoolean(KEY_IS_DISMISS_AFTER_CLICK, true) ?: true
        // Falls back to the value that create already put into the field.
        mCancelable = arguments?.getBoolean(KEY_CANCELABLE, mCancelable) ?: mCancelable
        mCanceledOnTouchOutside = arguments?.getBoolean(KEY_CANCELED_ON_TOUCH_OUTSIDE, mCanceledOnTouchOutside) ?: mCanceledOnTouchOutside
        // Without a title, the message takes the title's place
        if (title.isNullOrEmpty()) {
            // tvMessage is hidden so that the message is not shown twice. Note that
            // initMessageView resets tvTitle's typeface to the default.
            binding.tvMessage.visibility = View.GONE
            initMessageView(binding.tvTitle, msg, msgGravity)
        } else {
            binding.tvTitle.text = title
            initMessageView(binding.tvMessage, msg, msgGravity)
        }
        val confirmText = arguments?.getCharSequence(KEY_POSITIVE_TEXT)
        val showDefaultConfirm = arguments?.getBoolean(KEY_SHOW_DEFAULT_CONFIRM)
        // An empty text keeps the layout's own label on the confirm button. The button is hidden
        // only when showDefaultConfirm is explicitly false, so a null (no arguments) leaves it
        // visible; for example, positiveText null with showDefaultConfirm true shows the layout's
        // default label.
        if (confirmText.isNullOrEmpty()) {
            if (showDefaultConfirm == false) {
                binding.tvConfirm.visibility = View.GONE
            }
        } else {
            binding.tvConfirm.text = confirmText
        }
        val cancelText = arguments?.getCharSequence(KEY_NEGATIVE_TEXT)
        val showDefaultCancel = arguments?.getBoolean(KEY_SHOW_DEFAULT_CANCEL)
        // The cancel button is made visible either by a custom text, whatever showDefaultCancel
        // says, or by showDefaultCancel being true. Otherwise it keeps the visibility the layout
        // gives it.
        if (cancelText.isNullOrEmpty()) {
            if (showDefaultCancel == true) {
                binding.tvCancel.visibility = View.VISIBLE
            }
        } else {
            binding.tvCancel.text = cancelText
            binding.tvCancel.visibility = View.VISIBLE
        }
        val subTitle = arguments?.getCharSequence(KEY_SUB_TITLE)
        // TextUtils.isEmpty treats null and "" alike, so the subtitle stays at its layout
        // visibility unless there is real text.
        if (!TextUtils.isEmpty(subTitle)) {
            binding.tvSubTitle.text = subTitle
            binding.tvSubTitle.visibility = View.VISIBLE
        }
        val link = arguments?.getCharSequence(KEY_LINK)
        if (!TextUtils.isEmpty(link)) {
            binding.tvLink.text = link
            binding.tvLink.visibility = View.VISIBLE
            // subBlock is the container shared by the link and the checkbox, and it is shown when
            // either of them has text.
            binding.subBlock.visibility = View.VISIBLE
        }
        val checkboxText = arguments?.getCharSequence(KEY_CHECKBOX_TEXT)
        if (!checkboxText.isNullOrEmpty()) {
            binding.checkbox.text = checkboxText
            binding.checkbox.visibility = View.VISIBLE
            binding.subBlock.visibility = View.VISIBLE
        }
        val showClose = arguments?.getBoolean(KEY_SHOW_CLOSE)
        // A null from missing arguments counts as false here.
        if (showClose == true) {
            binding.closeIv.visibility = View.VISIBLE
        }
    }

    /**
     * Each handler runs its callback first and only then dismisses, so the callback still runs
     * while the fragment is attached. dismissAllowingStateLoss does not throw if the host's state
     * was already saved.
     */
    private fun initEvent() {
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
        // The checkbox reports each change of its checked state and never dismisses the dialog,
        // whatever isDismissAfterClick is.
        binding.checkbox.setOnCheckedChangeListener { _, isChecked ->
            onCheckboxOpt?.invoke(isChecked)
        }
    }

    /**
     * LinkMovementMethod makes the ClickableSpans in the message respond to taps, and the
     * transparent highlight stops a coloured box from flashing over a tapped span. A null gravity
     * leaves the view's current gravity.
     */
    private fun initMessageView(messageView: TextView, message: CharSequence?, gravity: Int?) {
        messageView.text = message
        messageView.visibility = View.VISIBLE
        gravity?.let { messageView.gravity = it }
        messageView.typeface = Typeface.DEFAULT
        messageView.setLinksClickable(true)
        messageView.setHighlightColor(Color.TRANSPARENT)
        messageView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Uses TAG as the fragment tag. A null manager is logged and ignored instead of crashing.
     */
    fun show(manager: FragmentManager?) {
        if (manager == null) {
            LogFacade.info(TAG, "fragment manager is null, show dialog failed")
            return
        }
        show(manager, TAG)
    }

    /**
     * Returns false before the dialog is created and after it has been torn down.
     */
    override fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    /**
     * True only while the fragment is added, not detached, and has a live Dialog.
     */
    private fun isDialogAlive(): Boolean {
        return isAdded && !isDetached && dialog != null
    }

    /**
     * Covers a subset of create's options. Checkbox, link, close callback and cancel listener are
     * always passed as null from here, so Builder dialogs have no handlers for those. subTitle is
     * limited to String.
     */
    class Builder {
        private var title: CharSequence? = null
        private var subTitle: String? = null
        private var message: CharSequence? = null
        private var messageGravity = Gravity.CENTER

        private var positiveText: CharSequence? = null
        private var onPositive: (() -> Unit)? = null
        private var showDefaultConfirm = true

        private var negativeText: CharSequence? = null
        private var onNegative: (() -> Unit)? = null
        private var showDefaultCancel = false

        private var showClose = false

        private var cancelable = false
        private var onDismiss: (() -> Unit)? = null
        private var canceledOnTouchOutside = false

        private var dismissAfterClick = true

        fun setTitle(title: CharSequence?) {
            this.title = title
        }

        fun setSubTitle(subTitle: String?) {
            this.subTitle = subTitle
        }

        fun setMessage(message: CharSequence?) {
            this.message = message
        }

        fun setMessageGravity(messageGravity: Int) {
            this.messageGravity = messageGravity
        }

        fun setPositiveText(positiveText: CharSequence?) {
            this.positiveText = positiveText
        }

        fun setOnPositive(onPositive: (() -> Unit)?) {
            this.onPositive = onPositive
        }

        fun setShowDefaultConfirm(showDefaultConfirm: Boolean) {
            this.showDefaultConfirm = showDefaultConfirm
        }

        fun setNegativeText(negativeText: CharSequence?) {
            this.negativeText = negativeText
        }

        fun setOnNegative(onNegative: (() -> Unit)?) {
            this.onNegative = onNegative
        }

        fun setShowClose(showClose: Boolean) {
            this.showClose = showClose
        }

        fun setShowDefaultCancel(showDefaultCancel: Boolean) {
            this.showDefaultCancel = showDefaultCancel
        }

        fun setCancelable(cancelable: Boolean) {
            this.cancelable = cancelable
        }

        fun getOnDismiss(): (() -> Unit)? {
            return onDismiss
        }

        fun setOnDismiss(onDismiss: (() -> Unit)?) {
            this.onDismiss = onDismiss
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) {
            this.canceledOnTouchOutside = canceledOnTouchOutside
        }

        fun setDismissAfterClick(dismissAfterClick: Boolean) {
            this.dismissAfterClick = dismissAfterClick
        }

        /**
         * Each call makes a new CommonDialog from the builder's current values, so one builder can
         * produce several dialogs.
         */
        fun build(): CommonDialog {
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
                null, null,
                null, null,
                showClose,
                null,
                cancelable,
                onDismiss,
                canceledOnTouchOutside,
                null,
                dismissAfterClick,
            )
        }

        /**
         * Builds a fresh dialog on every call, and it takes the same null-manager path as
         * CommonDialog.show.
         */
        fun show(manager: FragmentManager?) {
            build().show(manager)
        }
    }
}
