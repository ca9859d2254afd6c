/*
 * Dialog cancel listener that forwards to a wrapped listener until cancel() drops it.
 */
package app.ui.common

import android.content.DialogInterface

class CancelListenerWrapper(var wrappedCancelListener: DialogInterface.OnCancelListener?) :
    DialogInterface.OnCancelListener, CancelableListener {

    override fun onCancel(dialog: DialogInterface?) {
        wrappedCancelListener?.onCancel(dialog)
    }

    override fun cancel() {
        // Once the reference is cleared, the dialog no longer keeps the wrapped listener
        // reachable, and any later onCancel does nothing.
        this.wrappedCancelListener = null
    }
}
