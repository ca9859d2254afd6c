package sg.bigo.fire.component

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import sg.bigo.fire.R

/**
 * A dialog fragment shown at the bottom of the screen, as wide as the screen and as tall as its
 * content, sliding in from below. Subclasses give the content in onCreateView; they may keep the
 * dialog open on a tap outside it ([canceledOnTouchOutside]) or on back ([cancelable]).
 */
open class BottomWrapDialogFragment : SafeDialogFragment() {

    open val canceledOnTouchOutside: Boolean = true

    open val cancelable: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.fh)
        isCancelable = cancelable
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(R.style.fe)
        }
    }
}
