package sg.bigo.fire.photowall.main

import app.event.EventCenter
import app.log.LogFacade
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import photowall.service.PhotoWallService
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.photowallserviceapi.PhotoWallMarkOpType
import sg.bigo.kt.coroutine.AppDispatchers
import titan.TitanSdk
import ui.like.LikeListener

/**
 * What the photo wall and the single-photo mark page share: the card requests, scoring a photo,
 * ignoring or skipping it, and liking it (rolled back through [notifyLikeFailed] when the server
 * refuses, announced to the [LikeListener]s when it accepts).
 */
abstract class BasePhotoWallViewModel : ScopeViewModel() {

    val requestHelper = PhotoWallRequestHelper()

    /** For requests whose results are posted back to the main thread. */
    val ioScope: CoroutineScope = CoroutineScope(SupervisorJob() + AppDispatchers.io())

    abstract fun getLogTag(): String

    /** True while the link to the server is up (logged in). */
    fun isAuthed(): Boolean = TitanSdk.getInstance().lbsLinkd.linkdState == 1

    /** Scores the photo (6 to 9). */
    open fun markPhoto(photoId: Long, ownerUid: Long, score: Int) {
        sendMark(photoId, ownerUid, PhotoWallMarkOpType.MARK, score)
    }

    /** "Not my type": the photo is marked with score 0. */
    open fun ignorePhoto(photoId: Long, ownerUid: Long) {
        sendMark(photoId, ownerUid, PhotoWallMarkOpType.GNORE_MARK, 0)
    }

    /** The card was swiped away without a score. */
    open fun skipPhoto(photoId: Long, ownerUid: Long) {
        sendMark(photoId, ownerUid, PhotoWallMarkOpType.SKIP_MARK, 0)
    }

    fun likePhoto(photoId: Long, ownerUid: Long) {
        coroutineScope.launch {
            val resCode = ServiceLocator.get(PhotoWallService::class.java)?.getPhotoLikeCount(ownerUid, photoId)
            LogFacade.debug(getLogTag(), "likePhoto photoId = $photoId, resCode = $resCode")
            if (resCode != 200) {
                notifyLikeFailed(photoId)
            } else {
                // pages that list the photo (OtherPhotoActivity) refresh its like count
                EventCenter.getService(LikeListener::class.java).onLikeUpdate(photoId)
            }
        }
    }

    /** The server refused a like that the page already shows: undo it. */
    open fun notifyLikeFailed(photoId: Long) = Unit

    private fun sendMark(photoId: Long, ownerUid: Long, type: PhotoWallMarkOpType, score: Int) {
        coroutineScope.launch {
            val resCode = ServiceLocator.get(PhotoWallService::class.java)?.markPhoto(ownerUid, photoId, type, score)
            LogFacade.debug(getLogTag(), "markPhoto photoId = $photoId, type = $type, score = $score, resCode = $resCode")
        }
    }

    override fun onCleared() {
        super.onCleared()
        ioScope.cancel()
    }
}
