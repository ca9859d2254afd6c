/*
 * Callbacks for saving constellation bell messages and timeline friend-card clicks.
 */
package app.message

import sg.bigo.sdk.message.datatype.BigoMessage

interface MessageEventListener {
    fun onConstellationBellMessageSave(ids: List<BigoMessage>)
    fun onTimeLineFriendCardClick(touid: Long, cardId: Long)
}
