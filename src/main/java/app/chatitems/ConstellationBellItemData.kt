/*
 * Pairs a ConstellationBellMessage with its user info so the chat list can show it as its own kind
 * of item.
 */
package app.chatitems

import app.callback.BaseMessageItem
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.imserviceapi.msg.ConstellationBellMessage

class ConstellationBellItemData(message: ConstellationBellMessage, userInfo: UserExtraInfo?) : BaseMessageItem<ConstellationBellMessage>(message, userInfo) {

	/**
	 * The type value is the hash of the runtime class name, and the viewType argument plays no
	 * part.
	 */
	override fun getItemType(viewType: Int): Int {
		return this::class.java.name.hashCode()
	}

	override fun toString(): String {
		return "ConstellationBellItemData[message:$message, userInfo:${ownerInfo}]"
	}
}
