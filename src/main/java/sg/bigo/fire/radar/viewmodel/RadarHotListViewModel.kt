/*
 * Builds the radar hot list in two passes and publishes it through LiveData. The first pass
 * fetches hot uids and their extra user info and posts plain cards at once; the second adds follow
 * state and photo walls and swaps those cards for richer ones. All results go through the single
 * mutable hotItems list, and the same list object is posted each time. relationOpReq and
 * refreshRelationData change the followed flags on cards already in that list and post it again.
 */
package sg.bigo.fire.radar.viewmodel

import app.livedata.SafeLiveData
import app.log.LogFacade
import app.prefs.AppPref
import app.radar.RadarBlacklistApi
import app.ui.item.ItemTypeProvider
import userinfo.UserInfoService
import photowall.service.PhotoWallService
import radar.follow.RadarEmptyItem
import radar.follow.RadarHotItem
import scopes.ScopeViewModel
import services.ServiceLocator
import app.util7.ResourceUtils
import app.util7.ToastUtils
import app.proto.message.PhotoBaseInfo
import sg.bigo.fire.R
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.radar.const_.RadarEmptyErrorType
import sg.bigo.fire.radarserviceapi.proto.RelationType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @Description 星探-热门页面数据
 */
class RadarHotListViewModel : ScopeViewModel() {
    private val TAG = "RadarHotListViewModel"

    val hotList = SafeLiveData<List<ItemTypeProvider>>()
    /**
     * Grows across calls. It is cleared only by a containBanner refresh or by clearHotItems, so
     * calls without containBanner append to the cards already loaded.
     */
    private var hotItems = mutableListOf<ItemTypeProvider>()

    /**
     * True when the posted list holds only an error or empty placeholder, and false when it holds
     * real cards or is an unchanged append.
     */
    val netErrorState = SafeLiveData<Boolean>()//想要区分网络错误以及空数据状态

    fun loadHotList(containBanner: Boolean) {
        coroutineScope.launch {
            val hotRes = ServiceLocator.get(RadarBlacklistApi::class.java)
                ?.fetchConfig(20)
            LogFacade.debug(TAG, "hotRes=" + hotRes)

            val hotUidsList = hotRes?.studyAbroadUids

            // A refresh starts from an empty list. An append keeps the earlier pages and therefore
            // skips the placeholder checks below.
            if (containBanner) {
                hotItems.clear()
            }
            // On an append with a null response, hotUidsList is null, the extra-info map stays
            // empty and non-null, and the call returns further down without posting anything.
            if (hotItems.size == 0) {
                if (hotRes == null) {
                    hotItems.add(RadarEmptyItem(RadarEmptyErrorType.NetError))
                    postResult(true)
                    return@launch
                } else if (hotRes.rescode != 200 || hotUidsList == null || hotUidsList.size == 0) {
                    hotItems.add(RadarEmptyItem(RadarEmptyErrorType.HotEmpty))
                    postResult(true)
                    return@launch
                }
            }

            val tempHotCardDataList = arrayListOf<ItemTypeProvider>()

            // Starts as an empty non-null map so that "no uids" can be told apart from a failed
            // lookup, which returns null.
            var userExtraInfoMap: Map<Long, UserExtraInfo>? = mutableMapOf()
            if (hotUidsList != null && hotUidsList.size > 0) {
                userExtraInfoMap = getUserExtroInfoMap(hotUidsList)
            }

            // On a failed lookup, a refresh shows a NetError placeholder, while an append only
            // reposts the existing items with no error.
            if (userExtraInfoMap == null) {
                if (containBanner) {
                    hotItems.add(RadarEmptyItem(RadarEmptyErrorType.NetError))
                    postResult(true)
                } else {
                    postResult(false)
                }
                return@launch
            } else if (hotUidsList != null && hotUidsList.size > 0) {
                for (hotUid in hotUidsList) {
                    tempHotCardDataList.add(
                        RadarHotItem(
                            hotUid,
                            userExtraInfoMap[hotUid],
                            false,
                            null
                        )
                    )
                }
                // Drops uids with no extra info. For example, uids [1,2,3] with info for only 1
                // and 3 leave two cards.
                tempHotCardDataList.filter { (it as RadarHotItem).userInfo != null }.let {
                    tempHotCardDataList.clear()
                    tempHotCardDataList.addAll(it)
                }

                LogFacade.debug(TAG, "loadHotList  tempHotCardDataList=" + tempHotCardDataList)

                hotItems.addAll(tempHotCardDataList)
                postResult(false)
            }
            if (hotUidsList == null || hotUidsList.size <= 0) {
                return@launch
            }
            // An empty map here means no uid got info, so there are no cards to enrich.
            if (userExtraInfoMap.isEmpty()) {//为空，不需要刷新prop以及photowall
                return@launch
            }

            //更新用户的prop以及photowall,是否关注
            val relationMap = getRelationMap(hotUidsList)
            val userPhotoWallMap = getPhotoWallByUid(hotUidsList)

            // A card counts as followed when the relation map has any entry for its uid. A null
            // map or a missing photo wall gives an unfollowed card with no photos.
            val withPhotoHotCardDataList = arrayListOf<ItemTypeProvider>()
            for (hotUid in hotUidsList) {
                withPhotoHotCardDataList.add(
                    RadarHotItem(
                        hotUid,
                        userExtraInfoMap[hotUid],
                        relationMap?.get(hotUid) != null,
                        userPhotoWallMap?.get(hotUid)
                    )
                )
            }
            withPhotoHotCardDataList.filter { (it as RadarHotItem).userInfo != null }.let {
                withPhotoHotCardDataList.clear()
                withPhotoHotCardDataList.addAll(it)
            }
            LogFacade.debug(
                TAG, "loadHotList  withPhotoHotCardDataList="
                        + withPhotoHotCardDataList
            )
            // Removes exactly the first-pass cards added above. The enriched cards are appended at
            // the end, after any earlier pages.
            hotItems.removeAll(tempHotCardDataList)//移除之前没有photowall,prop的用户
            hotItems.addAll(withPhotoHotCardDataList)//重新添加

            postResult(false)
        }
    }

    /**
     * Uses postValue for both values so that it can be called from the coroutine's thread.
     */
    private fun postResult(isError: Boolean) {
        hotList.postValue(hotItems)
        netErrorState.postValue(isError)
    }

    /**
     * Acts only when isBlacklisted returns true. Every card with that uid is marked followed, and
     * each match posts the list again and shows a toast with the user's name. A null result does
     * nothing.
     */
    fun relationOpReq(uid: Long, type: Int) {
        coroutineScope.launch {
            val isSuccess = ServiceLocator.get(RadarBlacklistApi::class.java)
                ?.isBlacklisted(uid, type)
            LogFacade.debug(TAG, "relationOpReq  success=$isSuccess")
            isSuccess?.let {
                if (isSuccess) {
                    for (i in hotItems.indices) {
                        if (hotItems[i] !is RadarHotItem) {
                            continue
                        }
                        if ((hotItems[i] as RadarHotItem).uid == uid) {
                            (hotItems[i] as RadarHotItem).followed = true
                            hotList.postValue(hotItems)

                            val name = (hotItems[i] as RadarHotItem)
                                .userInfo?.userBase?.name
                            ToastUtils.showShortToast(
                                ResourceUtils.getFormattedString(R.string.u8, name)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Does not post, so observers keep the old list until the next load.
     */
    fun clearHotItems() {
        hotItems.clear()
    }

    /**
     * 获取关注信息
     */
    private suspend fun getRelationMap(hotUidsList: List<Long>?): Map<Long, Long>? {
        var relationMap: Map<Long, Long>? = null
        if (hotUidsList == null) {
            return null
        }
        relationMap = ServiceLocator.get(RadarBlacklistApi::class.java)?.queryRelations(
            AppPref.instance.uid, hotUidsList, RelationType.FOLLOW
        )
        LogFacade.debug(TAG, "loadHotList  relationMap:" + relationMap)
        return relationMap
    }

    /**
     * 获取photoWall
     */
    private suspend fun getPhotoWallByUid(hotUidsList: List<Long>?)
            : Map<Long, List<PhotoBaseInfo>>? {
        var userPhotoWallMap: Map<Long, List<PhotoBaseInfo>>? = null
        if (hotUidsList == null) {
            return null
        }

        val offsets = arrayListOf<Int>()
        val counts = arrayListOf<Int>()
        val orderTypes = arrayListOf<Int>()

        hotUidsList.forEach { _ ->
            offsets.add(0)
            counts.add(4)
            orderTypes.add(0)
        }

        userPhotoWallMap = ServiceLocator.get(PhotoWallService::class.java)
            ?.getPhotoWallGroups(hotUidsList, offsets, counts, orderTypes)
        LogFacade.debug(TAG, "getPhotoWallByUid  userPhotoWallMap:" + userPhotoWallMap)
        return userPhotoWallMap
    }

    /**
     * 获取个签、用户名以及个人信息
     */
    private suspend fun getUserExtroInfoMap(hotUidsList: List<Long>?): Map<Long, UserExtraInfo>? {
        var userExtraInfoMap: Map<Long, UserExtraInfo>? = null
        if (hotUidsList == null) {
            return null
        }

        userExtraInfoMap = ServiceLocator.get(UserInfoService::class.java)
            ?.getExtraInfoMap(hotUidsList, false)
        LogFacade.debug(TAG, "loadHotList  userExtraInfoMap:" + userExtraInfoMap)
        return userExtraInfoMap
    }

    /**
     * 刷新列表的关注数据
     */
    fun refreshRelationData() {
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                val tempUidList = arrayListOf<Long>()
                hotItems.forEach {
                    if (it is RadarHotItem) {
                        tempUidList.add(it.uid)
                    }
                }

                val relationMap = getRelationMap(tempUidList)
                hotItems.forEach {
                    if (it is RadarHotItem) {
                        it.followed = relationMap?.get(it.uid) != null
                    }
                }
            }

            withContext(Dispatchers.Main) {
                hotList.postValue(hotItems)
            }
        }
    }

}
