/*
 * Handles a message of unrecognized type as a text item while giving it its own list type.
 */
package app.chatitems

import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * 未知类型的消息
 */
class UnknownItemData(message: BigoMessage, userInfo: UserExtraInfo?) : TextItemData(message, userInfo) {

	/**
	 * Uses the runtime class, so unknown messages get a type value different from TextItemData's.
	 */
	override fun getItemType(viewType: Int): Int {
		return this::class.java.name.hashCode()
	}

	override fun toString(): String {
		return "UnKnownItemData[message:$message, userInfo:${ownerInfo}]"
	}
}
