/*
 * Reads whether a user is blocked for broadcast and message and stores the answer in blackState.
 */
package sg.bigo.fire.im.message.timeline

import lib.core.app.im.message.timeline.TimelineViewModel
import app.radar.RadarBlacklistApi as FollowRedPointService
import services.ServiceLocator
import sg.bigo.fire.radarserviceapi.proto.BlackType

suspend fun TimelineViewModel.getBlackListCheck(uid: Long) {
        val result = ServiceLocator.get(FollowRedPointService::class.java)
            ?.getBlackStatus(uids = listOf(uid), type = BlackType.BroadcastAndMessage)
        // Only a status of 1 means blocked. A missing service, a missing uid entry or any other
        // value gives false.
        blackState.value = result?.get(uid) == 1
}
