/*
 * Loads the current account's follow status toward one user and stores it in followStatus.
 */
package sg.bigo.fire.im.message.timeline

import lib.core.app.account.session.AccountSession
import lib.core.app.im.message.timeline.TimelineViewModel
import app.radar.RadarBlacklistApi as FollowRedPointService
import services.ServiceLocator

suspend fun TimelineViewModel.getFollowStatus(uid: Long) {
        val result = ServiceLocator.get(FollowRedPointService::class.java)
            ?.getFollowStatus(
                AccountSession.myUid(),
                uids = listOf(uid)
            )
        // This becomes null when the service is absent or the map has no entry for uid, and it
        // replaces any earlier value.
        followStatus.value = result?.get(uid)
}
