/*
 * Receives one keyed result; PendingTaskBatch counts each call toward its batch.
 */
package app.mainpopup

interface PopupCallback {
    fun onValue(type: Int?, data: Any?): Unit
}
