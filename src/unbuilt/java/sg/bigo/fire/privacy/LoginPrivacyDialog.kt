/*
 * Shows a privacy message with agree and disagree buttons. onCreateView inflates the layout and
 * binds four required views. onViewCreated then fills the message and wires both buttons through
 * ButtonClickListener. onStart sizes the window and sets cancel rules. onAgreeClickListener runs
 * before the dialog dismisses on agree.
 */
package sg.bigo.fire.privacy

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import common.base.app.login.databinding.LoginFragmentPrivacyDialogBinding
import app.util7.ResourceUtils
import app.util7.ScreenUtils as DimensionUtils

import sg.bigo.fire.R
import sg.bigo.fire.component.SafeDialogFragment

class LoginPrivacyDialog : SafeDialogFragment(){

    private lateinit var binding: LoginFragmentPrivacyDialogBinding

    private fun initPrivacyContent() {
        binding.tvMessage.apply {
            // PrivacyTextUtils builds spanned text from the string. A transparent highlight hides
            // the tap flash, and LinkMovementMethod lets clickable spans receive taps.
            val rawText = ResourceUtils.getString(R.string.ks)
            val richSt = PrivacyTextUtils.buildPrivacyText(rawText, this@LoginPrivacyDialog.context)
            text = richSt
            highlightColor = Color.TRANSPARENT
            if (movementMethod !is LinkMovementMethod) {
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null parent, through the fragment's layoutInflater rather than the
        // inflater parameter.
        val view = layoutInflater.inflate(R.layout.de, null, false)
        // 依次查找必需的控件，缺失时报告对应的资源名
        var missingId = R.id.agree
        val agree = view.findViewById<TextView>(R.id.agree)
        if (agree != null) {
            missingId = R.id.disagree
            val disagree = view.findViewById<TextView>(R.id.disagree)
            if (disagree != null) {
                missingId = R.id.tvMessage
                val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
                if (tvMessage != null) {
                    missingId = R.id.tvTitle
                    val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
                    if (tvTitle != null) {
                        binding = LoginFragmentPrivacyDialogBinding(
                            view as ConstraintLayout,
                            agree,
                            disagree,
                            tvMessage,
                            tvTitle
                        )
                        return binding.root
                    }
                }
            }
        }
        // Reached only when a lookup failed. missingId then holds the first missing view's ID.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Example: a 1080px screen width gives a 864px window.
            val width = (DimensionUtils.getScreenWidth() * 0.8).toInt()
            val height = ViewGroup.LayoutParams.WRAP_CONTENT
            setLayout(width, height)
        }
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back can dismiss the dialog but a touch outside cannot.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun initView() {
        initPrivacyContent()
        binding.apply {
            agree.setOnClickListener(ButtonClickListener(0, this@LoginPrivacyDialog))
            disagree.setOnClickListener(ButtonClickListener(1, this@LoginPrivacyDialog))
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView reads binding, which onCreateView must have set first.
        initView()
    }

    /**
     * When null, agree only dismisses the dialog.
     */
    var onAgreeClickListener: (() -> Unit)? = null
}
