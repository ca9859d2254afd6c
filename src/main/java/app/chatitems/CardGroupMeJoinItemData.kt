/*
 * Wraps a CardGroupChatMeJoinMessage together with its user info as a single chat list item.
 */
package app.chatitems

import app.callback.BaseMessageItem
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.imserviceapi.msg.CardGroupChatMeJoinMessage

class CardGroupMeJoinItemData(msg: CardGroupChatMeJoinMessage, userInfo: UserExtraInfo?) : BaseMessageItem<CardGroupChatMeJoinMessage>(msg, userInfo) {

	/**
	 * Hashing the runtime class name gives this item its own type value, distinct from the other
	 * card group items unless their names collide.
	 */
	override fun getItemType(viewType: Int): Int {
		return this::class.java.name.hashCode()
	}

	override fun toString(): String {
		return "CardGroupMeJoinItemData[message:$message, userInfo:${ownerInfo}]"
	}
}
