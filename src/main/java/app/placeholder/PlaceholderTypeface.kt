/*
 * Task that owns one handle, releases it on execute and reports the handle's readiness as
 * availability.
 */
package app.placeholder

import task.BaseTask

internal class PlaceholderTypeface protected constructor() : BaseTask(null, false) {

    private val handle: PlaceholderHandle = PlaceholderHandle()

    override fun execute(name: String) {
        handle.release()
    }

    val isAvailable: Boolean
        get() = handle.isReady

}
