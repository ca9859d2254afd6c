/*
 * Pairs a FriendCardMessage with its user info so the chat list can show it as one item.
 */
package app.chatitems

import app.callback.BaseMessageItem
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.imserviceapi.msg.FriendCardMessage

class FriendCardItemData(msg: FriendCardMessage, userInfo: UserExtraInfo?) : BaseMessageItem<FriendCardMessage>(msg, userInfo) {

	/**
	 * Returns the hash of the runtime class name, and the passed viewType is unused.
	 */
	override fun getItemType(viewType: Int): Int {
		return this::class.java.name.hashCode()
	}

	override fun toString(): String {
		return "FriendCardItemData[message:$message, userInfo:${ownerInfo}]"
	}
}
