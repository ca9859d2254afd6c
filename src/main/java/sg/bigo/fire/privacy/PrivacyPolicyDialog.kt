/*
 * Shows the formatted privacy text in a full-screen dialog with agree and disagree buttons.
 * onCreateView inflates the binding, and onViewCreated fills the text and wires the buttons.
 * onStart, which runs later, sizes the window and turns off cancelling. Callers set the two click
 * callbacks and onCancelListener on the fragment. Each button runs its callback and then dismisses
 * the dialog.
 */
package sg.bigo.fire.privacy

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding2.AgreementDialogBinding
import app.util7.ResourceUtils
import sg.bigo.fire.R
import sg.bigo.fire.component.SafeDialogFragment

class PrivacyPolicyDialog : SafeDialogFragment() {
    /**
     * Assigned in onCreateView; initView and initListener rely on it already being set.
     */
    private lateinit var binding: AgreementDialogBinding
    private var onAgreeClickListener: (() -> Unit)? = null
    private var onDisagreeClickListener: (() -> Unit)? = null
    /**
     * Read only in onStart, so a value set after the dialog has started takes effect only at the
     * next onStart.
     */
    var onCancelListener: DialogInterface.OnCancelListener? = null
    companion object {
        const val TAG="HelloDialog"
    }
    override fun isShowing(): Boolean {
        // Returns false when no dialog has been created yet.
        return dialog?.isShowing ?: false
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window?.setBackgroundDrawable(ColorDrawable(ResourceUtils.getColor(R.color.ba)))
        window?.setGravity(Gravity.CENTER)
        // Because the dialog is not cancelable, back presses and outside touches do not cancel it,
        // so the cancel listener set below fires only on an explicit cancel().
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnCancelListener(onCancelListener)
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = AgreementDialogBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        val ss: SpannableString = PrivacyTextUtils.getPrivacySpan(context)
        binding.content.text = ss
        // LinkMovementMethod is required for the clickable spans to receive taps. The transparent
        // highlight hides the tap background.
        binding.content.movementMethod = LinkMovementMethod.getInstance()
        binding.content.highlightColor = Color.TRANSPARENT
    }

    private fun initListener() {
        binding.agree.setOnClickListener {
            // A null callback is skipped, but the dialog still closes.
            onAgreeClickListener?.invoke()
            dismiss()
        }
        binding.disagree.setOnClickListener {
            onDisagreeClickListener?.invoke()
            dismiss()
        }
    }

    /**
     * This can be called before or after the view exists, because the click handler reads the
     * field only at click time.
     */
    fun setOnAgreeClickListener(onClick: (() -> Unit)?) {
        onAgreeClickListener = onClick
    }

    fun setOnDisagreeClickListener(onClick: (() -> Unit)?) {
        onDisagreeClickListener = onClick
    }

}
