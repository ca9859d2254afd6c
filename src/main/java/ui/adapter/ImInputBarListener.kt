package ui.adapter

/**
 * Told by the chat input bar when it opens one of its panels (emoji or more), so the chat can
 * scroll its last message into view.
 */
fun interface ImInputBarListener {
    fun onInputBarExpand()
}
