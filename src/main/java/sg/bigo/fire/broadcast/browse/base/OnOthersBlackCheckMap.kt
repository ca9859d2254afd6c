/*
 * Queries the BroadcastAndMessage blacklist map for one target uid; returns null when
 * radarBlacklistApi is absent.
 */
package sg.bigo.fire.broadcast.browse.base

import sg.bigo.fire.radarserviceapi.proto.BlackType

suspend fun BaseBroadcastViewModel.onOthersBlackCheckMap(targetUid: Long): Map<Long, Int>? {
    return radarBlacklistApi?.queryBlackMap(
        listOf(targetUid),
        BlackType.BroadcastAndMessage
    )
}
