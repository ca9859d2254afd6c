/*
 * Wraps a chat message for list display: id, chat type and read state come from the message, the
 * view type comes from comparing the sender uid with the stored uid, and a time label is chosen
 * from the item's position and its gap to the preceding item.
 */
package app.callback

import app.prefs.AppPref
import app.prefs.UserPrefs
import app.resources.DateTimeHelper
import app.ui.item.ItemTypeProvider
import kotlin.math.abs
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.sdk.message.datatype.BigoMessage

abstract class BaseMessageItem<out T : BigoMessage>(
    val message: T, // 消息体
    val ownerInfo: UserExtraInfo?
) : ItemTypeProvider {
    val currentUserKey: String
    val currentUserToken: String

    /**
     * Read once at construction, so later changes to these preferences do not reach items that
     * already exist.
     */
    init {
        val userPrefs = UserPrefs.InstanceHolder.instance
        currentUserKey = userPrefs.avatarUrl
        currentUserToken = userPrefs.name
    }

    val id: Long
        get() = message.id
    val isOwnMessage: Boolean
        get() = message.uid == AppPref.instance.uid

    val viewType: Int
        get() = if (isOwnMessage) 1 else 2
    val chatType: Byte
        get() = message.chatType
    val isUnread: Boolean
        get() = message.readStatus.toInt() != 1

    /**
     * Example with pageSize 20: position 0 always gets a label, positions 10, 20, 30 get one
     * because their remainder matches 20 % 10, and position 7 gets one only if isShowTime holds
     * against lastItem.
     */
    fun getTimeLabel(position: Int, pageSize: Int, lastItem: BaseMessageItem<*>): String {
        var needLable = false
        val isShowTime = isShowTime(message, lastItem.message)
        if (position == 0) {
            needLable = true
        } else if (position % 10 == pageSize % 10 || isShowTime) {
            needLable = true
        }
        return if (needLable) DateTimeHelper.formatChatTime(message.time) else ""
    }

    // 与上一条消息间隔超过2分钟且不超过90天时显示时间
    fun isShowTime(target: BigoMessage, lastItem: BigoMessage): Boolean {
        val diff: Long = abs(target.time - lastItem.time)
        return diff <= 7776000000L && diff > 120000L
    }

    companion object
}
