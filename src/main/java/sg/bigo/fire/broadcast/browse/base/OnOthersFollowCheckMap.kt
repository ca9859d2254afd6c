/*
 * Queries FOLLOW relations from AppPref's uid to one target uid; returns null when
 * radarBlacklistApi is absent.
 */
package sg.bigo.fire.broadcast.browse.base

import app.prefs.AppPref
import sg.bigo.fire.radarserviceapi.proto.RelationType

suspend fun BaseBroadcastViewModel.onOthersFollowCheckMap(targetUid: Long): Map<Long, Long>? {
    return radarBlacklistApi?.queryRelations(
        AppPref.instance.uid,
        listOf(targetUid),
        RelationType.FOLLOW
    )
}
