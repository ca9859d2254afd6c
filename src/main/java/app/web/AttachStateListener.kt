package app.web

/**
 * Called when observed view is attached to window or detached from it.
 */
interface AttachStateListener {

    /**
     * @param attached `true` if observed view was attached to window and `false` otherwise.
     */
    fun onAttachStateChanged(attached: Boolean)
}
