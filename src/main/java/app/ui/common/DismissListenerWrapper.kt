/*
 * Dialog dismiss listener that forwards to a wrapped listener until cancel() drops it.
 */
package app.ui.common

import android.content.DialogInterface

class DismissListenerWrapper(var wrappedDismissListener: DialogInterface.OnDismissListener?) :
    DialogInterface.OnDismissListener, CancelableListener {

    override fun onDismiss(dialog: DialogInterface?) {
        wrappedDismissListener?.onDismiss(dialog)
    }

    override fun cancel() {
        // Once the reference is cleared, the dialog no longer keeps the wrapped listener
        // reachable, and any later onDismiss does nothing.
        this.wrappedDismissListener = null
    }
}
