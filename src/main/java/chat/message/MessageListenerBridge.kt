/*
 * Forwards MessageSdk listener events to one MessageCallback while a chat is open. enterChat
 * registers the single adapter and enters the chat, and leaveChat unregisters it. Each handler
 * drops the event when its key or list is null and strips null entries before forwarding. Several
 * events fan out to two callback methods in a fixed order. Failed messages are also handed to
 * MessageEventListener to save constellation bell messages.
 */
package chat.message

import app.message.MessageEventListener
import app.chat.MessageSdk
import app.chat.MessageListenerAdapter
import app.event.EventCenter
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage

class MessageListenerBridge(messageCallBack: MessageCallback) {
    private val callback: MessageCallback = messageCallBack
    /**
     * Kept as one field so that the same instance goes to addListener and removeListener; a new
     * object in leaveChat would not match the registered one.
     */
    private val listener = object : MessageListenerAdapter() {
        // Appended events feed the first-page callback, and loaded events feed the earlier-page
        // callback.
        override fun onChatMessagesAppended(chatKey: IMChatKey?, msgList: List<BigoMessage?>?) {
            if(null == chatKey || null == msgList) return
            callback.onFirstPageHistoryMessagesLoaded(chatKey, msgList.filterNotNull())
        }

        override fun onChatMessagesLoaded(chatKey: IMChatKey?, msgList: List<BigoMessage?>?) {
            if(null == chatKey || null == msgList) return
            callback.onPrePageHistoryMessagesLoaded(chatKey, msgList.filterNotNull())
        }

        override fun onMessagesDeleted(msgList: List<BigoMessage?>?) {
            if(null == msgList) return
            callback.onDeleteMessages(msgList.filterNotNull())
        }

        // Added events share onSendMessages with the sending events handled at the end of this
        // adapter.
        override fun onMessagesAdded(msgList: List<BigoMessage?>?) {
            if(null == msgList) return
            callback.onSendMessages(msgList.filterNotNull())
        }
        override fun onMessagesCached(msgMap: MutableMap<IMChatKey, List<BigoMessage>>?) {
            if(null == msgMap) return
            // Each list is copied into a new map, so the callback holds its own lists rather than
            // the SDK's.
            val messageMap = mutableMapOf<IMChatKey, List<BigoMessage>>()
            for ((key, value) in msgMap) {
                messageMap[key] = value.toList()
            }
            callback.onReceiveNewMessages(messageMap)
        }

        override fun onMessagesFailed(msgList: List<BigoMessage?>?) {
            // An empty list returns early, which also keeps the msgList[0] lookup below in range.
            if (msgList == null || msgList.isEmpty()) { return}

            // cache msg to ui
            val msgMap = LinkedHashMap<IMChatKey, List<BigoMessage>>()
            // Every failed message is grouped under the key of the first one, and a null first
            // entry throws NullPointerException. Example: failures from chats 5 and 7 all land
            // under chat 5's key.
            msgMap[IMChatKey(msgList[0]!!.chatId, msgList[0]!!.chatType)] = msgList.filterNotNull()
            callback.onReceiveNewMessages(msgMap)
            // notify ui
            callback.onSendMessageChanged(msgList.filterNotNull())
            // save the constellation bell messages
            val eventListener = EventCenter.getService(MessageEventListener::class.java)
            // The listener receives every non-null failed message, not only bell messages.
            eventListener.onConstellationBellMessageSave(msgList.filterNotNull())
        }

        override fun onMessageUpdated(message: BigoMessage?) {
            if(null == message) return
            callback.onMessageChanged(listOf(message))
        }

        override fun onMessageSent(message: BigoMessage?) {
            if(null == message) return
            callback.onSendMessageChanged(listOf(message))
        }

        override fun onMessagesUpdated(msgList: List<BigoMessage?>?) {
            if(null == msgList) return
            // Updates go to the status callback first, then to onMessageChanged.
            callback.onMessageStatusChanged(msgList.filterNotNull())
            callback.onMessageChanged(msgList.filterNotNull())
        }

        override fun onMessagesRead(msgList: List<BigoMessage?>?) {
            if(null == msgList) return
            // Read events likewise notify the status callback first, then the read-status
            // callback.
            callback.onMessageStatusChanged(msgList.filterNotNull())
            callback.onMessageReadStatusChanged(msgList.filterNotNull())
        }

        override fun onMessagesRecalled(msgList: List<BigoMessage?>?) {
            if(null == msgList) return
            callback.onMessageStatusChanged(msgList.filterNotNull())
        }

        override fun onChatsDeleted(chatKeys: MutableList<IMChatKey>?) {
            if(null == chatKeys) return
            callback.onChatsChanged(chatKeys.toList())
        }

        override fun onChatsRemoved(deleteAll: Boolean, chatKeys: MutableList<IMChatKey>?) {
            // The deleteAll flag is not forwarded; only the listed keys are reported.
            if(null == chatKeys) return
            callback.onChatsChanged(chatKeys.toList())
        }

        override fun onSyncCompleted() {
            val chatList = mutableListOf<IMChatKey>()
            // Reports the SDK's current chat as changed before signalling that sync has completed.
            // The key is built from two separate getCurrentChat calls.
            chatList.add(IMChatKey(MessageSdk.getCurrentChat().chatId,MessageSdk.getCurrentChat().chatType))
            callback.onChatsChanged(chatList)
            callback.onSyncCompleted()
        }

        override fun onMessagesSending(msgList: List<BigoMessage?>?) {
            if(null == msgList) return
            callback.onSendMessages(msgList.filterNotNull())
        }
    }

    fun enterChat(chatKey: IMChatKey, afterInit: (() -> Unit)?) {
        // The listener is added before entering, so any event MessageSdk fires during enterChat
        // already reaches the callback. afterInit then runs on the calling thread.
        MessageSdk.addListener(listener)
        MessageSdk.enterChat(chatKey)
        afterInit?.invoke()
    }
    fun leaveChat() {
        // Only the listener is removed; no SDK call to leave the chat is made here.
        MessageSdk.removeListener(listener)
    }
}
