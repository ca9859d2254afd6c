/*
 * Callbacks for card group chats being dissolved, renamed or changing owner.
 */
package app.chat3

interface CardGroupChatListener {
    fun onCardGroupChatDissolution(groupId: Long)

    fun onCardGroupChatNameChangeMessage(groupId: Long, cardName: String?)

    fun onCardGroupChatOwnerChangeMessage(groupId: Long, newUid: Long)
}
