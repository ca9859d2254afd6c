/*
 * Loads a user's photo wall page by page and publishes it as OtherPhotoItems sorted newest first.
 * getOtherPhotos fetches the user's extra info once and requests one page. It then replaces or
 * extends serverItems before rebuilding the list. checkUpdateLikeIfNeeded refetches one loaded
 * photo and swaps it in. Both paths end in assembleAndUpdatePhotoList, so serverItems is the only
 * source of what photosLiveData shows.
 */
package sg.bigo.fire.photowall.otherphoto

import app.ui.gesture.OtherPhotoItem
import kotlinx.coroutines.launch
import app.layout.TimestampedItem
import app.livedata.SafeLiveData
import app.log.LogFacade
import photowall.service.PhotoWallService
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.photowallserviceapi.PhotoInfo
import userinfo.UserInfoService

class OtherPhotoViewModel : ScopeViewModel() {
    val photosLiveData = SafeLiveData<List<TimestampedItem>>()

    // 请求得到的照片数据
    private val serverItems = mutableListOf<PhotoInfo>()

    /**
     * Stores nextOffset from the last successful response. A refresh sends 0 instead, but still
     * overwrites this.
     */
    var page = 0

    /**
     * Fetched only while null, so later calls reuse it even with a different uid. It is retried
     * only if the fetch returned null.
     */
    private var userExtraInfo: UserExtraInfo? = null

    /**
     * 加载用户照片
     */
    fun getOtherPhotos(uid: Long, isRefresh: Boolean = true) {
        coroutineScope.launch {
            if (userExtraInfo == null) {
                userExtraInfo =
                    ServiceLocator.get(UserInfoService::class.java)?.getUserExtraInfo(uid, false)
            }

            val resp = ServiceLocator.get(PhotoWallService::class.java)?.getUserPhotoWallInfo(
                uid,
                if (isRefresh) 0 else page
            )
            // On a null or non-200 response, re-emit the current list (or an empty one) so
            // observers still get a callback. page and serverItems stay unchanged.
            if (resp == null || resp.resultCode != 200) {
                photosLiveData.setValue(photosLiveData.getValue() ?: mutableListOf())
                return@launch
            }

            page = resp.nextOffset
            if (isRefresh) {
                serverItems.clear()
            }
            serverItems += resp.phtotInfos

            assembleAndUpdatePhotoList()
        }
    }

    /**
     * 更新点赞，联网查询最新的点赞数
     * @param photoId 点击的图片id
     */
    fun checkUpdateLikeIfNeeded(photoId: Long) {
        // Only photos already loaded trigger a network request.
        if (serverItems.map { it.baseInfo.photoId }.contains(photoId)) {
            coroutineScope.launch {
                val items = ServiceLocator.get(PhotoWallService::class.java)
                    ?.getPhotoWallInfos(listOf(photoId))
                LogFacade.verbose("OtherPhotoViewModel", "checkUpdateLikeIfNeeded: $items")
                val photo = items?.get(photoId)
                if (photo != null) {
                    // Remove then add moves the photo to the end. The sort in
                    // assembleAndUpdatePhotoList restores the order.
                    serverItems.removeAll { it.baseInfo.photoId == photoId }
                    serverItems.add(photo)
                    assembleAndUpdatePhotoList()
                }
            }
        }
    }

    private fun assembleAndUpdatePhotoList() {
        val tempServerItems = serverItems.map {
            OtherPhotoItem(
                it.baseInfo.createTs,
                userExtraInfo,
                it
            )
        }
        val items = mutableListOf<TimestampedItem>()

        items.addAll(tempServerItems)
        // Sorts on createTs, newest first. For example, timestamps 300, 100, 200 become 300, 200,
        // 100.
        val list = items
            .sortedByDescending { it.timestamp }
            .toMutableList()
        photosLiveData.setValue(list)
    }
}
