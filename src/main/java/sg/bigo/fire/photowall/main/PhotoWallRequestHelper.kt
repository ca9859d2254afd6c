/*
 * Fetches a page of recommended photo-wall ids from PhotoWallService and turns them into card
 * beans by loading each photo's details and its owners' extra user info. getRecommendPhotoCardList
 * returns the service result code together with the built list. The enhanced variant calls it
 * repeatedly and merges the successful batches until it holds at least MIN_RESULT_COUNT cards or
 * has made RETRY_TIMES attempts. getPhotoCardList is the shared second stage, combining both
 * lookups through PhotoWallUtil.
 */
package sg.bigo.fire.photowall.main

import config.PhotoWallConfig
import app.log.LogFacade
import photowall.service.PhotoWallService
import app.photowall2.PhotoWallCardBean
import app.photowall.result.PhotoRecommendResult
import app.photowall4.PhotoWallUtil
import services.ServiceLocator
import sg.bigo.fire.photowallserviceapi.RecommendPhotoWall
import userinfo.UserInfoService

class PhotoWallRequestHelper {

    /**
     * Returns (null, null) when the service is missing or gives no result, (code, null) for any
     * code other than 200, and (200, empty list) when a successful page has no results.
     */
    suspend fun getRecommendPhotoCardList(): Pair<Int?, List<PhotoWallCardBean>?> {
        val recommendPhotoWall: PhotoRecommendResult? = ServiceLocator.get(PhotoWallService::class.java)?.getPhotoWallPage(16)
        LogFacade.verbose(TAG, "getRecommendPhotoCardList() recommendPhotoWall = ${recommendPhotoWall?.results?.size}")
        if (recommendPhotoWall == null) {
            return null to null
        }

        if (recommendPhotoWall.resultCode != 200) {
            return recommendPhotoWall.resultCode to null
        }

        val results: List<RecommendPhotoWall>? = recommendPhotoWall.results
        if (results.isNullOrEmpty()) {
            return recommendPhotoWall.resultCode  to ArrayList<PhotoWallCardBean>()
        }

        val photoIds: List<Long> = results.map { it.photoWallId }
        return recommendPhotoWall.resultCode to getPhotoCardList(photoIds)
    }

    /**
     * 多次拉取推荐结果并合并，直到结果不少于最小个数或重试次数用完
     * @return 成功时为 200 和合并后的结果，否则为 0 和 null
     */
    suspend fun getRecommendPhotoCardListEnhanced(): Pair<Int, List<PhotoWallCardBean>?> {
        val photoWallCardList = ArrayList<PhotoWallCardBean>()
        var errorCode = 0

        // With RETRY_TIMES at 4, retryCnt starts at 3; the post-decrement check lets 3, 2 and 1
        // through and stops at 0, so there are at most four calls in total.
        var retryCnt = RETRY_TIMES - 1
        if (RETRY_TIMES > 0) {
            var ret = getRecommendPhotoCardList()
            loop@do {
                // A non-200 batch adds nothing but still uses up an attempt. For example,
                // successful batches of 5 and then 4 cards stop the loop after the second call
                // with 9 cards.
                if (ret.first == 200) {
                    val beans = ret.second
                    if (beans != null) {
                        PhotoWallConfig.isPhotoProceedEnabled()
                        photoWallCardList.addAll(beans)
                        PhotoWallConfig.isPhotoProceedEnabled()
                    }
                    // Any 200 reply sets this, even one with a null or empty list.
                    errorCode = 200
                    if (photoWallCardList.size >= MIN_RESULT_COUNT) {
                        break@loop
                    }
                }
                if (retryCnt-- <= 0) {
                    break@loop
                }
                ret = getRecommendPhotoCardList()
            } while (true)
        }

        PhotoWallConfig.isPhotoProceedEnabled()

        // errorCode stays 0 only when no attempt returned 200.
        if (errorCode == 0) {
            return 0 to null
        }
        return 200 to photoWallCardList

    }

    /**
     * Returns null if the photo service is missing or gives a null map, and an empty list for an
     * empty map. The user info map is null when UserInfoService is absent, and is handed to
     * buildPhotoBeans as it is.
     */
    suspend fun getPhotoCardList(photoIds: List<Long>): List<PhotoWallCardBean>? {
        LogFacade.debug(TAG, "getPhotoCardList() photoIds = $photoIds")
        val photoInfoMap = ServiceLocator.get(PhotoWallService::class.java)?.getPhotoWallInfos(photoIds)
        LogFacade.debug(TAG, "getPhotoCardList() photoInfoMap = $photoInfoMap")

        if (photoInfoMap == null) {
            return null
        }

        if (photoInfoMap.isEmpty()) {
            return ArrayList<PhotoWallCardBean>()
        }

        val userExtroInfoMap = ServiceLocator.get(UserInfoService::class.java)?.let {
            it.getUserExtroInfoMap(PhotoWallUtil.getPhotoUids(photoInfoMap), true)
        }
        LogFacade.debug(TAG, "getPhotoCardList() userExtroInfoMap = $userExtroInfoMap")

        return PhotoWallUtil.buildPhotoBeans(photoInfoMap, userExtroInfoMap)
    }

    companion object {
        const val TAG = "PhotoWallRequestHelper"
        //重试次数
        const val RETRY_TIMES = 4

        //从接口获取时，期望数据最小的个数
        const val MIN_RESULT_COUNT = 8
    }
}
