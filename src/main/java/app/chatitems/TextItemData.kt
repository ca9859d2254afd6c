/*
 * Wraps any BigoMessage as a text chat item and serves as the base class of UnknownItemData.
 */
package app.chatitems

import app.callback.BaseMessageItem
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * 文本消息实体
 */
open class TextItemData(msg: BigoMessage, userInfo: UserExtraInfo?) : BaseMessageItem<BigoMessage>(msg, userInfo) {

	/**
	 * Names TextItemData explicitly, so a subclass that does not override this reports the text
	 * item's type.
	 */
	override fun getItemType(viewType: Int): Int {
		return TextItemData::class.java.name.hashCode()
	}

	override fun toString(): String {
		return "TextItemData[message:$message, userInfo:${ownerInfo}]"
	}
}
