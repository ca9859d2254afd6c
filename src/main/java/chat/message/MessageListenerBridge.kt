package chat.message

import app.message.MessageEventListener
import app.chat.BigoMessageSdk
import app.chat.MessageListenerAdapter
import app.event.EventCenter
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * Adapts SDK listener events to a MessageCallback. Events whose chat key, list or map is null are
 * dropped, and the callback gets a fresh copy of every list. Events arrive only between enterChat
 * and leaveChat.
 */
class MessageListenerBridge(messageCallBack: MessageCallback) {
    private val callback: MessageCallback = messageCallBack
    private val listener = object : MessageListenerAdapter() {
        override fun onChatMessagesAppended(chatKey: IMChatKey?, msgList: List<BigoMessage?>?) {
            if(null == chatKey || null == msgList) return
            // toList() gives the callback its own list, separate from the one the SDK passed in.
            callback.onChatMessagesAppended(chatKey,msgList.toList())
        }

        override fun onChatMessagesLoaded(chatKey: IMChatKey?, msgList: List<BigoMessage?>?) {
            if(null == chatKey || null == msgList) return
            callback.onChatMessagesLoaded(chatKey,msgList.toList())
        }

        override fun onMessagesDeleted(msgList: List<BigoMessage?>?) {
            if(null == msgList) return
            callback.onMessagesDeleted(msgList.toList())
        }

        override fun onMessagesAdded(msgList: List<BigoMessage?>?) {
            if(null == msgList) return
            callback.onMessagesAdded(msgList.toList())
        }
        override fun onMessagesCached(msgMap: MutableMap<IMChatKey, List<BigoMessage>>?) {
            if(null == msgMap) return
            // Rebuilds the map with a copied list per key, so the callback's map is separate from
            // the SDK's map.
            val messageMap = mutableMapOf<IMChatKey, List<BigoMessage>>()
            for ((key, value) in msgMap) {
                messageMap[key] = value.toList()
            }
            callback.onMessagesCached(messageMap)
        }

        override fun onMessagesFailed(msgList: List<BigoMessage?>?) {
            // The early return on an empty list means msgList[0] below always exists.
            if (msgList == null || msgList.isEmpty()) { return}

            // cache msg to ui
            val msgMap = LinkedHashMap<IMChatKey, List<BigoMessage?>>()
            // All failed messages are cached under the chat key of the first one, which must be
            // non-null or the !! throws. The order is fixed: cache, then failure notice, then
            // constellation bell save.
            msgMap[IMChatKey(msgList[0]!!.chatId, msgList[0]!!.chatType)] = msgList.toList()
            callback.onMessagesCached(msgMap)
            // notify ui
            callback.onMessagesFailed(msgList.toList())
            // save the constellation bell messages
            val eventListener = EventCenter.accessor.getService(MessageEventListener::class.java)
            eventListener.onConstellationBellMessageSave(msgList)
        }

        override fun onMessageUpdated(message: BigoMessage?) {
            if(null == message) return
            callback.onMessageUpdated(message)
        }

        override fun onMessageSent(message: BigoMessage?) {
            if(null == message) return
            callback.onMessageSent(message)
        }

        override fun onMessagesUpdated(msgList: List<BigoMessage?>?) {
            if(null == msgList) return
            // Every update is also reported as a recall, before the update itself.
            callback.onMessagesRecalled(msgList.toList())
            callback.onMessagesUpdated(msgList.toList())
        }

        override fun onMessagesRead(msgList: List<BigoMessage?>?) {
            if(null == msgList) return
            // Reads are also reported as a recall first, as updates are.
            callback.onMessagesRecalled(msgList.toList())
            callback.onMessagesRead(msgList.toList())
        }

        override fun onMessagesRecalled(msgList: List<BigoMessage?>?) {
            if(null == msgList) return
            callback.onMessagesRecalled(msgList.toList())
        }

        override fun onChatsDeleted(chatKeys: MutableList<IMChatKey>?) {
            if(null == chatKeys) return
            // The unread change is reported before the deletion.
            callback.onChatUnreadChanged(chatKeys.toList())
            callback.onChatsDeleted(chatKeys.toList())
        }

        // Removal reports only an unread change. deleteAll is not used.
        override fun onChatsRemoved(deleteAll: Boolean, chatKeys: MutableList<IMChatKey>?) {
            if(null == chatKeys) return
            callback.onChatUnreadChanged(chatKeys.toList())
        }

        override fun onSyncCompleted() {
            val chatList = mutableListOf<IMChatKey>()
            // After a sync, only the current chat is reported as having a changed unread state.
            chatList.add(IMChatKey(BigoMessageSdk.getCurrentChat().chatId,BigoMessageSdk.getCurrentChat().chatType))
            callback.onChatUnreadChanged(chatList)
            callback.onSyncCompleted()
        }

        override fun onMessagesSending(msgList: List<BigoMessage?>?) {
            if(null == msgList) return
            callback.onMessagesSending(msgList.toList())
        }
    }

    /**
     * The listener is added before entering the chat, so SDK events from that point reach the
     * callback. afterInit runs right after enterChat returns, on the same thread.
     */
    fun enterChat(chatKey: IMChatKey, afterInit: (() -> Unit)?) {
        BigoMessageSdk.addListener(listener)
        BigoMessageSdk.enterChat(chatKey)
        afterInit?.invoke()
    }
    /**
     * This only unregisters the listener. The chat entered by enterChat is not left here.
     */
    fun leaveChat() {
        BigoMessageSdk.removeListener(listener)
    }
}
