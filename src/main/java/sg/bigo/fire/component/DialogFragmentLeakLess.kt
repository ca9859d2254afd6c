/*
 * DialogFragment that wires the dialog's content view, owner activity, cancelable flag and saved
 * state itself. Its dismiss and cancel listeners go through bindDismissListener and
 * bindCancelListener with this fragment's lifecycle, instead of the fragment being registered on
 * the dialog directly.
 */
package sg.bigo.fire.component

import android.content.DialogInterface
import android.os.Bundle
import app.ui.common.bindCancelListener
import app.ui.common.bindDismissListener

class DialogFragmentLeakLess: androidx.fragment.app.DialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // showsDialog is cleared around super so the base class does not wire the dialog itself.
        // The same wiring follows below, with listeners bound to this fragment's lifecycle.
        val mPrevShowsDialog = showsDialog
        showsDialog = false
        super.onActivityCreated(savedInstanceState)
        showsDialog = mPrevShowsDialog
        if (!showsDialog) {
            return
        }
        view?.let {
            // A view that already has a parent cannot become the dialog's content; check throws
            // IllegalStateException.
            check(it.parent == null) { "DialogFragment can not be attached to a container view" }
            dialog?.setContentView(it)
        }
        activity?.let {
            dialog?.setOwnerActivity(it)
        }
        dialog?.setCancelable(isCancelable)
        dialog?.setOnDismissListener(DialogInterface.OnDismissListener { f ->
            onDismiss(f)
        }.bindDismissListener(lifecycle))
        dialog?.setOnCancelListener(DialogInterface.OnCancelListener { f ->
            onCancel(f)
        }.bindCancelListener(lifecycle))
        if (savedInstanceState != null) {
            // The key DialogFragment uses when it saves the dialog's state; it is restored only if
            // present.
            val dialogState = savedInstanceState.getBundle("android:savedDialogState")
            if (dialogState != null) {
                dialog?.onRestoreInstanceState(dialogState)
            }
        }
    }

}
