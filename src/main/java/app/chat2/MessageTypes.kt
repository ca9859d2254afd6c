/*
 * Filters a BigoMessage's raw type down to six recognized codes, tests whether it can be shown,
 * and finds its direction from the sender uid.
 */
package app.chat2

import app.prefs.AppPref
import sg.bigo.sdk.message.datatype.BigoMessage

object MessageTypes {
    @JvmStatic
    fun getMessageType(msg: BigoMessage): Int {
        // Unrecognized codes collapse to 0, so isDisplayable is true exactly when this returns
        // nonzero.
        val msgType = msg.msgType.toInt()
        return when (msgType) {
            1, 3, 2, 7, 69, 81 -> msgType
            else -> 0
        }
    }

    @JvmStatic
    fun isDisplayable(message: BigoMessage): Boolean {
        return when (getMessageType(message)) {
            3, 2, 69, 81, 1, 7 -> true
            else -> false
        }
    }

    @JvmStatic
    fun getDirection(msg: BigoMessage): Int {
        // 1 means the message was sent by the uid stored in AppPref; any other sender gives 2.
        return if (msg.uid == AppPref.instance.uid) 1 else 2
    }
}
