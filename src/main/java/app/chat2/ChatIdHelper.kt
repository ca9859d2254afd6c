/*
 * Returns the chat id it is given, unchanged, with no other normalization.
 */
package app.chat2

object ChatIdHelper {
    @JvmStatic
    fun normalizeChatId(chatId: Long): Long = chatId
}
