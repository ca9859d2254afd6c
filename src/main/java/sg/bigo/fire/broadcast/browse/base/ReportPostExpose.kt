/*
 * Passes non-empty id lists to SocialDataSource.countFriends and logs any non-null result; an
 * empty list or a missing service makes no call.
 */
package sg.bigo.fire.broadcast.browse.base

import app.log.LogFacade
import services.ServiceLocator
import social.remote.SocialDataSource

suspend fun BaseBroadcastViewModel.reportPostExposeRequest(ids: List<Long>) {
    if (ids.size > 0) {
        ServiceLocator.get(SocialDataSource::class.java)?.countFriends(ids)?.also {
            LogFacade.debug("BaseBroadcastViewModel", "postExposureMoment, $it")
        }
    }
}
