package flutter.callback

/**
 * Any of the three may be null: the Flutter side sends them from an untyped map.
 */
interface ChatNameListener {
    fun onChatNameChanged(roomId: Long?, name: String?, relation: String?)
}
