/*
 * Starts the message SDK only when MessageSdk reports it is not yet initialized, registering the
 * chat and group-signal listeners taken from the same MyMessageManager config. It then asks the
 * card group chat service, when one is registered, to refresh its list.
 */
package imsdk

import android.content.Context
import app.chat.MessageSdk
import im.groupchat.GroupChatListenerManager
import im.message.MyMessageManager
import app.chat3.CardGroupChatService
import services.ServiceLocator
import task.BaseTask

class ImSdkTask(private val context: Context, private val isUIProcess: Boolean) :
    BaseTask(TAG, false, 2) {
    override fun execute(name: String) {
        // the message SDK starts here, with its config's listeners joined
        if (!MessageSdk.isSdkInitialized()) {
            val config = MyMessageManager(context)
            MessageSdk.initialize(config)
            MessageSdk.addListener(config.chatListener)
            GroupChatListenerManager.getInstance().addControlListener(config.groupSignalListener)
        }
        val cardGroupChatService = ServiceLocator.get(CardGroupChatService::class.java)
        // Skipped without error when ServiceLocator has no CardGroupChatService.
        cardGroupChatService?.refreshCardGroupChatList(context, isUIProcess)
    }

    companion object {
        private const val TAG = "imSDK"
    }
}
