/*
 * Pairs a picture message with its sender's user info so the chat list can show it as one item.
 */
package app.chatitems

import app.callback.BaseMessageItem
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.sdk.message.datatype.BigoPictureMessage

/**
 * 图片消息实体
 */
class PictureItemData(msg: BigoPictureMessage, userInfo: UserExtraInfo?) : BaseMessageItem<BigoPictureMessage>(msg, userInfo) {

	/**
	 * Because this uses the runtime class, a subclass gets its own type value without overriding
	 * it.
	 */
	override fun getItemType(viewType: Int): Int {
		return this::class.java.name.hashCode()
	}

	override fun toString(): String {
		return "PictureItemData[message:$message, userInfo:${ownerInfo}]"
	}
}
