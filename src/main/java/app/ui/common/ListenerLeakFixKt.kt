/*
 * Wraps dialog listeners in cancelable wrappers tied to a lifecycle. Callers must register the
 * returned wrapper, not the original listener, for the wrapped listener to be dropped on cancel.
 */
package app.ui.common

import android.content.DialogInterface
import androidx.lifecycle.Lifecycle
import sg.bigo.fire.kotlinex.bindLifeCycle

fun DialogInterface.OnCancelListener.bindCancelListener(
    lifecycle: Lifecycle
): DialogInterface.OnCancelListener {
    val wrapper = CancelListenerWrapper(this)
    wrapper.bindLifeCycle(lifecycle)
    return wrapper
}

fun DialogInterface.OnDismissListener.bindDismissListener(
    lifecycle: Lifecycle
): DialogInterface.OnDismissListener {
    val wrapper = DismissListenerWrapper(this)
    wrapper.bindLifeCycle(lifecycle)
    return wrapper
}
