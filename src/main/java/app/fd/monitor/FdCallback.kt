/*
 * Open callback base whose main-thread hook receives an FD count.
 */
package app.fd.monitor

import androidx.annotation.MainThread

open class FdCallback {
    @MainThread
    open fun onFdChanged(fdNum: Int) {
        throw NullPointerException()
    }
}
