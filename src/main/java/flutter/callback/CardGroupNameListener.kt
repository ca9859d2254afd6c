/*
 * Callback for a card group's chat info changing; both arguments nullable.
 */
package flutter.callback

import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo

interface CardGroupNameListener {
    fun onCardGroupNameChange(roomId: Long?, data: CardGroupChatInfo?)
}
