package flutter.callback

/**
 * roomId may be null; name and relation are never null.
 */
interface ChatNameListener {
    fun onChatNameChanged(roomId: Long?, name: String, relation: String)
}
