package imsdk

import android.content.Context
import app.chat3.CardGroupChatService
import services.ServiceLocator
import task.BaseTask

class ImSdkTask(private val context: Context, private val isUIProcess: Boolean) :
    BaseTask(TAG, false, 2) {
    override fun execute(name: String) {
        val cardGroupChatService = ServiceLocator.get(CardGroupChatService::class.java)
        // Does nothing when no CardGroupChatService is registered; isUIProcess is passed through
        // unchanged.
        cardGroupChatService?.refreshCardGroupChatList(context, isUIProcess)
    }

    companion object {
        private const val TAG = "imSDK"
    }
}
