/*
 * Loads the server's pages of members for this list, looks up user info and a relation map for
 * each page, and publishes the accumulated cards with end-of-list and network-error flags through
 * three live data holders. A call with offset 0 resets the list and, on failure or an empty page,
 * leaves a single placeholder item instead of cards. Later offsets append to the same list.
 * relationOpReq edits cards already held in that shared list in place.
 */
package sg.bigo.fire.radar.viewmodel

import app.livedata.SafeLiveData
import app.log.LogFacade
import app.prefs.AppPref
import app.radar.RadarBlacklistApi
import app.ui.item.ItemTypeProvider
import app.util7.ResourceUtils
import app.util7.ToastUtils
import kotlinx.coroutines.launch
import userinfo.UserInfoService
import radar.follow.FollowCardItem
import radar.follow.FollowInfo
import radar.follow.RadarEmptyItem
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.radar.const_.RadarEmptyErrorType
import sg.bigo.fire.radarserviceapi.proto.GetNewFollowListRes
import sg.bigo.fire.radarserviceapi.proto.IsEndType
import sg.bigo.fire.radarserviceapi.proto.RelationType

class NoteFollowListViewModel : ScopeViewModel() {
    private val tag = "FollowListViewModel"
    val followListLiveData = SafeLiveData<List<ItemTypeProvider>>()
    /**
     * Single backing list mutated by both coroutines and posted as the same instance on every
     * update.
     */
    private val followList = ArrayList<ItemTypeProvider>()
    val endTypeLiveData = SafeLiveData<Boolean>()
    val netErrorLiveData = SafeLiveData<Boolean>()

    /**
     * The members the server's pages have returned so far, the offset of the next page. Members
     * dropped for lacking user info and the placeholder item don't count.
     */
    var nextOffset = 0
        private set

    /**
     * 加载最新关注列表
     */
    fun loadNewFollowList(offset: Int) {
        coroutineScope.launch {
            val response = requestFollowPage(offset)
            val memberList = response?.members
            LogFacade.debug(tag, "memberList=$memberList")

            // Offset 0 is the first page: the list and nextOffset restart from zero, and failures
            // become a placeholder item rather than an unchanged list.
            if (offset == 0) {
                followList.clear()
                nextOffset = 0
                if (response == null) {
                    followList.add(RadarEmptyItem(RadarEmptyErrorType.NetError))
                    updateLiveData(false, true)
                    return@launch
                }

                // A reply that arrives but is non-200 or has no members shows the empty-state
                // placeholder with the error flag off, unlike the null reply above.
                if ((response.rescode == 200).not() || memberList.isNullOrEmpty()) {
                    followList.add(RadarEmptyItem(RadarEmptyErrorType.NoteFollowMeEmpty))
                    updateLiveData(false, false)
                    return@launch
                }
            }

            // On later pages a null, non-200 or empty reply skips this block, so only the final
            // post runs and the list stays as it was.
            if (response != null && memberList != null && response.rescode == 200 && memberList.isNotEmpty()) {
                val tempFollowCardDataList: ArrayList<FollowCardItem> = arrayListOf()
                val uidList = ArrayList<Long>()
                memberList.forEach { member ->
                    uidList.add(member.uid)
                    val item = FollowInfo(member.uid, null, false, member.time, null)
                    tempFollowCardDataList.add(FollowCardItem(item))
                }
                val userExtroInfoMap = getUserInfoMapByProto(uidList)
                //load用户信息
                if (userExtroInfoMap == null) {
                    // If user info can't be loaded, nextOffset is not advanced, so the next
                    // request repeats the same offset; later pages also force the end flag to
                    // false.
                    if (offset == 0) {
                        followList.add(RadarEmptyItem(RadarEmptyErrorType.NetError))
                        updateLiveData(response.isEnd == IsEndType.END.value, true)
                    } else {
                        updateLiveData(false, false)
                    }
                    return@launch
                }
                // Counts raw members, not kept cards: offset 20 with 20 members gives 40 even if
                // some are dropped below for lacking user info.
                nextOffset = offset + memberList.size


                //填充用户信息
                val relationMap = getRelationCheckMapByProto(
                    RelationType.FAN.value, uidList
                )
                for (item in tempFollowCardDataList) {
                    // Any entry for the uid in the relation map marks the card followed and
                    // FRIEND; a null map leaves every card FAN and not followed.
                    item.followInfo.followed = relationMap?.get(item.followInfo.uid) != null
                    item.followInfo.relationType =
                        if (relationMap?.get(item.followInfo.uid) != null) {
                            RelationType.FRIEND
                        } else {
                            RelationType.FAN
                        }
                    item.followInfo.userInfo = userExtroInfoMap[item.followInfo.uid]
                }
                // 只保留已加载到用户信息的卡片
                val loadedList = tempFollowCardDataList.filter { it.followInfo.userInfo != null }
                tempFollowCardDataList.clear()
                tempFollowCardDataList.addAll(loadedList)
                LogFacade.debug(
                    tag, "loadFollowList  tempFollowCardDataList=$tempFollowCardDataList"
                )
                followList.addAll(tempFollowCardDataList)
            }
            // End is reported only when isEnd equals END.value; a null response always yields
            // false here.
            updateLiveData(response?.isEnd == IsEndType.END.value, false)
        }
    }

    /**
     * Posts the three values separately, so observers may see the list before the matching flags.
     */
    private fun updateLiveData(isEndType: Boolean, netError: Boolean) {
        followListLiveData.postValue(followList)
        endTypeLiveData.postValue(isEndType)
        netErrorLiveData.postValue(netError)
    }

    /**
     * 关注动作
     */
    fun relationOpReq(targetUid: Long, opType: Int) {
        coroutineScope.launch {
            val api = ServiceLocator.get(RadarBlacklistApi::class.java)
            // A null service yields null, which is treated like failure and changes nothing.
            val success = api?.isBlacklisted(targetUid, opType)
            LogFacade.debug(tag, "relationOpReq  success=$success")
            if (success == true) {
                // Every card is scanned, so a uid appearing twice is updated, reposted and toasted
                // once per occurrence.
                followList.forEachIndexed { index, data ->
                    (followList[index] as? FollowCardItem)?.followInfo?.takeIf { it.uid == targetUid }?.also {
                        it.followed = true
                        it.relationType = RelationType.FRIEND
                        followListLiveData.postValue(followList)
                        ToastUtils.showShortToast(
                            ResourceUtils.getFormattedString(R.string.u8, it.userInfo?.userBase?.name)
                        )
                    }
                }

            }
        }
    }

    /**
     * 查询是否互关系
     *
     * @param list 查询的uid列表
     * return  返回互关查询结果
     */
    private suspend fun getRelationCheckMapByProto(
        followType: Int,
        list: List<Long>,
    ): Map<Long, Long>? {
        // The queried type is the inverse of followType: FOLLOW.value maps to FAN, any other value
        // to FOLLOW.
        val relationType =
            if (followType == RelationType.FOLLOW.value) RelationType.FAN else RelationType.FOLLOW
        LogFacade.debug(tag, "relationType=$relationType")
        val api = ServiceLocator.get(RadarBlacklistApi::class.java)
        // Relations are checked from the current user's uid towards each uid in the list; a null
        // service returns null.
        val relationMap = api?.queryRelations(AppPref.instance.uid, list, relationType)
        LogFacade.debug(tag, "relationMap=$relationMap")
        return relationMap
    }

    /**
     * 加载用户信息
     */
    private suspend fun getUserInfoMapByProto(list: List<Long>): Map<Long, UserExtraInfo>? {
        val userExtroInfoMap = mutableMapOf<Long, UserExtraInfo>()
        val userInfoService = ServiceLocator.get(UserInfoService::class.java)
        val map = userInfoService?.getUserInfoMap(
            list, false
        )
        LogFacade.debug(tag, "loadFollowList  userExtroInfoMap:$map")
        return map
    }

    private suspend fun requestFollowPage(offset: Int): GetNewFollowListRes? {
        val api = ServiceLocator.get(RadarBlacklistApi::class.java) ?: return null
        // Pages are requested 20 members at a time; a missing service returns null, which the
        // first page shows as a network error.
        return api.fetchRadarList(AppPref.instance.uid, offset, 20)
    }
}
