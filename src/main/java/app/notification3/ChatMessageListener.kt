/*
 * Forwards message SDK callbacks to NotificationViewModel: appended messages go to the first-page
 * handler with their chat id, loaded pages to the older-page handler, and cached message maps to
 * the new-message handler. Null lists or maps are dropped, and each list is copied into a new
 * mutable list first.
 */
package app.notification3

import app.chat.MessageListenerAdapter
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage

internal class ChatMessageListener(private val viewModel: NotificationViewModel) : MessageListenerAdapter() {

    override fun onChatMessagesAppended(chatKey: IMChatKey, msgList: List<BigoMessage>?) {
        if (msgList != null) {
            viewModel.onFirstPageMessagesLoaded(chatKey.chatId, msgList.toMutableList())
        }
    }

    override fun onChatMessagesLoaded(chatKey: IMChatKey, msgList: List<BigoMessage>?) {
        if (msgList != null) {
            viewModel.applyPrePageMessages(msgList.toMutableList())
        }
    }

    override fun onMessagesCached(msgMap: Map<IMChatKey, List<BigoMessage>>?) {
        if (msgMap != null) {
            val messageMap = mutableMapOf<IMChatKey, MutableList<BigoMessage>>()
            for (entity in msgMap.entries) {
                messageMap[entity.key] = entity.value.toMutableList()
            }
            viewModel.onNewMessages(messageMap)
        }
    }
}
