package app.placeholder

import app.task.BaseTask

internal class PlaceholderTypeface protected constructor() : BaseTask(null, false) {

    private val handle: PlaceholderHandle = PlaceholderHandle()

    /**
     * Applying any name releases the handle, and the name itself goes unused.
     */
    override fun applyName(name: String) {
        handle.release()
    }

    val isAvailable: Boolean
        get() = handle.isReady

}
