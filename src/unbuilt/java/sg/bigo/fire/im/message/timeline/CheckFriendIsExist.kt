/*
 * Asks the friend card repository whether the card belongs to a friend and posts the answer to
 * friendExistResult.
 */
package sg.bigo.fire.im.message.timeline

import app.friendcard2.FriendCardRepository as FriendCheckService
import lib.core.app.im.message.timeline.TimelineViewModel
import services.ServiceLocator

/**
 * 检查是否是好友
 * @param cardId
 */
suspend fun TimelineViewModel.checkFriendIsExist(cardId: Long) {
        // If the service is missing or the answer is null, nothing is posted.
        friendExistResult.postValue(
            ServiceLocator.get(FriendCheckService::class.java)
                ?.isFriend(cardId)
                ?: return
        )
}
