/*
 * Wraps a CardGroupChatOtherJoinMessage together with its user info so the chat list can show it
 * as one item.
 */
package app.chatitems

import app.callback.BaseMessageItem
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.imserviceapi.msg.CardGroupChatOtherJoinMessage

class CardGroupOtherJoinItemData(msg: CardGroupChatOtherJoinMessage, userInfo: UserExtraInfo?) : BaseMessageItem<CardGroupChatOtherJoinMessage>(msg, userInfo) {

	/**
	 * Uses the hash of the runtime class name, so the type value stays the same for every instance
	 * and does not depend on viewType.
	 */
	override fun getItemType(viewType: Int): Int {
		return this::class.java.name.hashCode()
	}

	override fun toString(): String {
		return "CardGroupOtherJoinItemData[message:$message, userInfo:${ownerInfo}]"
	}
}
