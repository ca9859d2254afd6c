/*
 * Callbacks that report follow, like and removal changes for a card, each keyed by uid.
 */
package app.friendcard2

interface FriendCardCallback {

    fun onFollowChanged(uid: Long, status: Int)

    fun onLikeChanged(uid: Long, status: Int)

    fun onCardRemoved(uid: Long)
}
