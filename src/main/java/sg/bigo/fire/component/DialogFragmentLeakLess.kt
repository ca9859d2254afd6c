package sg.bigo.fire.component

import android.content.DialogInterface
import android.os.Bundle
import listener.LifecycleListeners

class DialogFragmentLeakLess: androidx.fragment.app.DialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // showsDialog is cleared around super so the base class does not wire the dialog itself.
        // The same wiring follows below, with listeners passed through LifecycleListeners together
        // with this fragment's lifecycle.
        val mPrevShowsDialog = showsDialog
        showsDialog = false
        super.onActivityCreated(savedInstanceState)
        showsDialog = mPrevShowsDialog
        if (!showsDialog) {
            return
        }
        view?.let {
            check(it.parent == null) { "DialogFragment can not be attached to a container view" }
            dialog?.setContentView(it)
        }
        activity?.let {
            dialog?.setOwnerActivity(it)
        }
        dialog?.setCancelable(isCancelable)
        dialog?.setOnDismissListener(LifecycleListeners.bindDismiss(DialogInterface.OnDismissListener { f ->
            onDismiss(f)
        }, lifecycle))
        dialog?.setOnCancelListener(LifecycleListeners.bindCancel(DialogInterface.OnCancelListener { f ->
            onCancel(f)
        }, lifecycle))
        if (savedInstanceState != null) {
            // DialogFragment stores the dialog's saved state under this key.
            val dialogState = savedInstanceState.getBundle("android:savedDialogState")
            if (dialogState != null) {
                dialog?.onRestoreInstanceState(dialogState)
            }
        }
    }

}
