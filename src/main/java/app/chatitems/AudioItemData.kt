/*
 * Wraps a voice message for the chat list and works out where its audio file lives on the device.
 */
package app.chatitems

import app.callback.BaseMessageItem
import app.log.LogFacade
import app.util7.AppContext
import java.io.File
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.utils.StorageManager
import sg.bigo.sdk.message.datatype.BigoVoiceMessage

/**
 * 语音消息实体
 */
class AudioItemData(msg: BigoVoiceMessage, userInfo: UserExtraInfo?) : BaseMessageItem<BigoVoiceMessage>(msg, userInfo) {


	/**
	 * Returns the hash of this class's name whatever viewType is, so every audio item shares one
	 * type value.
	 */
	override fun getItemType(viewType: Int): Int {
		return AudioItemData::class.java.name.hashCode()
	}

	val realVoicePath: String get() {
		// For viewType 2 the path is a cache file under "r_voice", named from the message URL with
		// an ".amr" suffix. If there is no top activity or no name can be derived, the path is "".
		// Any other view type uses the message's own path.
		return if (viewType == 2) {
			val activity = AppContext.getTopActivity()
			val tmp = StorageManager.createUrlFileName(message.url, ".amr")
			if (activity != null && tmp != null) {
				val cacheDir = StorageManager.getCacheSubDir(activity, "r_voice")
				val filecache = File(cacheDir, tmp)
				filecache.path
			} else {
				""
			}
		} else {
			"${message.path}"
		}.apply {
			LogFacade.debug("AudioItemData", "getRealVoicePath -> url:${message.url}, path:${this}")
		}
	}

	override fun toString(): String {
		return "AudioItemData[message:$message, userInfo:${ownerInfo}]"
	}

	companion object
}
