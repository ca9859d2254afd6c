/*
 * Calls SocialDataSource.isBlocked for one post id and logs a non-null result; nothing happens
 * when ServiceLocator returns no service.
 */
package sg.bigo.fire.broadcast.browse.base

import app.log.LogFacade
import services.ServiceLocator
import social.remote.SocialDataSource

suspend fun BaseBroadcastViewModel.sendCommunityPictureCheckRequest(postId: Long) {
    ServiceLocator.get(SocialDataSource::class.java)?.isBlocked(postId)
        ?.also {
            LogFacade.debug("BaseBroadcastViewModel", "sendCommunityPictureCheck, $it")
        }
}
