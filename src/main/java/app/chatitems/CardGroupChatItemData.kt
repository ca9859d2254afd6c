/*
 * Wraps a card group chat message and its sender's info as one chat list item.
 */
package app.chatitems

import app.callback.BaseMessageItem
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.imserviceapi.msg.CardGroupChatMessage

class CardGroupChatItemData(msg: CardGroupChatMessage, userInfo: UserExtraInfo?) : BaseMessageItem<CardGroupChatMessage>(msg, userInfo) {
	/**
	 * Takes the item type from the hash of the runtime class name and ignores viewType.
	 */
	override fun getItemType(viewType: Int): Int {
		return this::class.java.name.hashCode()
	}


	override fun toString(): String {
		return "CardGroupChatItemData[message:$message, userInfo:${ownerInfo}]"
	}
}
