/*
 * Declares the photo wall operations: access and auth checks, paged and per-user photo lists,
 * marking photos, like and photo counts, upload eligibility, rankings and grouped photo lookups.
 * Every member is a suspend function, so it can only be called from a coroutine or another suspend
 * function. Nine results are nullable. checkPhotoWallAccess, getAuthStatus and getPhotoWallCount
 * return non-null types.
 */
package photowall.service

import app.photowall.result.PhotoInfoByUidResult
import app.photowall.result.PhotoInfoResult
import app.photowall.result.PhotoRecommendResult
import app.photowall.result.PhotoWallNotifyResult
import app.proto.message.PhotoBaseInfo
import sg.bigo.fire.photowallserviceapi.PhotoInfo
import sg.bigo.fire.photowallserviceapi.PhotoWallMarkOpType
import sg.bigo.fire.photowallserviceapi.result.AuthStatus
import sg.bigo.fire.photowallserviceapi.result.CheckCanUploadPhotoResult

interface PhotoWallService {

    suspend fun checkPhotoWallAccess(uid: Long): Boolean

    suspend fun getAuthStatus(): AuthStatus

    /**
     * Only a start offset is passed here, with no count. The page length is left to the
     * implementation, unlike getPhotoList and getUserPhotoWallInfo.
     */
    suspend fun getPhotoWallPage(from: Int): PhotoRecommendResult?

    suspend fun getPhotoWallInfos(uids: List<Long>): Map<Long, PhotoInfo>?

    suspend fun markPhoto(ownerUid: Long, photoId: Long, relation: PhotoWallMarkOpType, related: Int): Int?

    suspend fun getPhotoList(encodeUid: String, from: Int, count: Int): PhotoInfoResult?

    suspend fun getUserPhotoWallInfo(uid: Long, from: Int, count: Int = 10): PhotoInfoByUidResult?

    suspend fun getPhotoLikeCount(ownerUid: Long, photoId: Long): Int?

    suspend fun getPhotoWallCount(ownerUid: Long): Int

    suspend fun checkCanUploadPhoto(): CheckCanUploadPhotoResult?

    suspend fun getPhotoWallRank(rankType: Int, count: Int): PhotoWallNotifyResult?

    suspend fun getPhotoWallGroups(
        anchors: List<Long>,
        ids: List<Int>,
        markTypes: List<Int>,
        marks: List<Int>
    ): Map<Long, List<PhotoBaseInfo>>?
}
