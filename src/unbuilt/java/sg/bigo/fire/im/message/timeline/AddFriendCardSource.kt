/*
 * Adds a friend card through the repository from the service locator and posts the result to
 * addFriendCardResult.
 */
package sg.bigo.fire.im.message.timeline

import app.friendcard2.FriendCardRepository as FriendCardService
import lib.core.app.im.message.timeline.TimelineViewModel
import services.ServiceLocator

/**
 * Description: 添加好友卡片来源
 */
suspend fun TimelineViewModel.addFriendCardSource(
    toUid: Long,
    cardId: Long
) {
    // If the service is missing or returns null, the function returns early and nothing is posted.
    addFriendCardResult.postValue(
        ServiceLocator.get(FriendCardService::class.java)
            ?.addFriendCard(toUid, cardId)
            ?: return
    )
}
