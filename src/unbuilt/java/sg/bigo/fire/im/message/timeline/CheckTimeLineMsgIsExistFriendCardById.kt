/*
 * Searches the friend card map for toUid and posts true to cardExistResult when one of its keys
 * equals cardId.
 */
package sg.bigo.fire.im.message.timeline

import app.friendcard2.FriendCardRepository as FriendCardService
import lib.core.app.im.message.timeline.TimelineViewModel
import services.ServiceLocator

/**
 * Description: 检查动态中是否存在该名片
 */
suspend fun TimelineViewModel.checkTimeLineMsgIsExistFriendCardById(
    toUid: Long,
    cardId: Long
) {
        ServiceLocator.get(FriendCardService::class.java)
            ?.getFriendCardMap(toUid)
            ?.forEach { (cardUid: Long, _) ->
                if (cardUid == cardId) {
                    cardExistResult.postValue(true)
                    // This return leaves the whole function after the first match. With no match,
                    // a missing service or a null map, nothing is posted, not even false.
                    return
                }
            }
}
