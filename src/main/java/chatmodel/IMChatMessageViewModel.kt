/*
 * Turns message SDK events into a refresh signal for the chat list. handleCreate registers the
 * listener, fires an initial refresh and updates the red point. onCleared unregisters the same
 * listener, so the two calls must pair. Each signal sets refreshLiveData to true and is dropped
 * when nothing observes it.
 */
package chatmodel

import app.chat.MessageSdk
import app.chat.MessageListenerAdapter
import app.livedata.SafeLiveData
import app.log.LogFacade
import scopes.ScopeViewModel
import sg.bigo.fire.imserviceapi.bean.IMChatRecord
import sg.bigo.fire.redpoint.MessageReadPointManager
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage

class IMChatMessageViewModel : ScopeViewModel() {

  /**
   * Only ever set to true, so each emission is a bare trigger with no payload.
   */
  val refreshLiveData = SafeLiveData<Boolean>()

  fun updateChatListNeedRefresh() {
    // 没有订阅队列不更新
    if (!refreshLiveData.hasObservers()) return
    LogFacade.debug(TAG, "updateChatListNeedRefresh")
    refreshLiveData.setValue(true)
  }

  fun handleCreate() {
    LogFacade.debug(TAG, "handleCreate")
    MessageSdk.addListener(chatListener)
    updateChatListNeedRefresh()
    MessageReadPointManager.updateRedPoint()
  }

  override fun onCleared() {
    super.onCleared()
    MessageSdk.removeListener(chatListener)
  }

  /**
   * Held in one field so removeListener receives the exact object that addListener got. It is
   * initialised with the view model, before handleCreate can run.
   */
  private val chatListener = object : MessageListenerAdapter() {
    override fun onMessagesCached(messages: MutableMap<IMChatKey, MutableList<BigoMessage>>?) {
      updateChatListNeedRefresh()
    }

    override fun onMessagesUpdated(messages: MutableList<BigoMessage>?) {
      updateChatListNeedRefresh()
    }

    override fun onChatsCleared(all: Boolean, chats: MutableList<IMChatKey>?) {
      updateChatListNeedRefresh()
    }

    override fun onChatsRemoved(deleteAll: Boolean, chatKeys: MutableList<IMChatKey>?) {
      updateChatListNeedRefresh()
    }

    override fun onChatExtraChanged(
      chatKey: IMChatKey?,
      changedKey: String?,
      changedValue: String?
    ) {
      LogFacade.verbose(
        TAG,
        "onChatExtraDataChanged chatKey = $chatKey, changedKey = $changedKey, changedValue = $changedValue"
      )
      // chat type 2: card group chat
      if (chatKey?.chatType == 2.toByte() && changedKey == IMChatRecord.getKeyOfCardGroupChatInfo()) {
        updateChatListNeedRefresh()
      }
    }
  }

  companion object {
    private const val TAG = "IMChatMessageViewModel"
  }
}
