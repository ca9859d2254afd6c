/*
 * Inflates a small layout into this LinearLayout and binds it during construction; setText then
 * replaces the text of its record-left-time view, so binding is ready once the view is built.
 */
package sg.bigo.fire.im.chat.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import app.binding2.RecordLeftTimeBinding

import sg.bigo.fire.R

class ImVoiceRecordLeftTimeHint @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var binding: RecordLeftTimeBinding

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val view = View.inflate(context, R.layout.dn, this)
        binding = RecordLeftTimeBinding.bind(view)
    }

    fun setText(string: String) {
        binding.recordLeftTime.text = string
    }
}
