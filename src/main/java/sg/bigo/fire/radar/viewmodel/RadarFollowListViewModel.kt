/*
 * Loads the current user's follow or fan list page by page, adds user info and mutual-relation
 * data to each member, and publishes the growing list through three live data values.
 * loadFollowList fetches a page, builds one FollowCardItem per member, looks up their user info,
 * then queries the opposite relation to mark mutual friends. Members with no user info are
 * dropped, and the rest are appended to followList. An offset of 0 resets the list and nextOffset,
 * while later offsets append. relationOpReq updates matching cards in place and reposts the same
 * list.
 */
package sg.bigo.fire.radar.viewmodel

import app.log.LogFacade
import app.livedata.SafeLiveData
import app.proto.message.PcsRelationListRes
import app.prefs.AppPref
import app.radar.RadarBlacklistApi
import app.ui.item.ItemTypeProvider
import app.util7.ResourceUtils
import app.util7.ToastUtils
import userinfo.UserInfoService
import radar.follow.FollowCardItem
import radar.follow.FollowInfo
import radar.follow.RadarEmptyItem
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.radar.const_.RadarEmptyErrorType
import sg.bigo.fire.radarserviceapi.proto.IsEndType
import sg.bigo.fire.radarserviceapi.proto.RelationType
import kotlinx.coroutines.launch

class RadarFollowListViewModel : ScopeViewModel() {

    private val logTag = "FollowListViewModel"

    val followListLiveData = SafeLiveData<List<ItemTypeProvider>>()
    /**
     * This one list is posted by reference on every update, so observers always receive the same
     * object. Later changes to it are visible there even before the next post.
     */
    private val followList = mutableListOf<ItemTypeProvider>()
    val isEndTypeLiveData = SafeLiveData<Boolean>()
    val netErrorLiveData = SafeLiveData<Boolean>()

    /**
     * The members the server's pages have returned so far, the offset of the next page. Members
     * dropped for lacking user info and the placeholder item don't count.
     */
    var nextOffset = 0
        private set

    fun loadFollowList(followType: Int, offset: Int) {
        coroutineScope.launch {
            val tempFollowCardDataList = mutableListOf<FollowCardItem>()
            //1.先从服务端拉取我关注的人列表或者粉丝列表
            val relationRes = fetchFollowList(followType, offset)
            val memberList = relationRes?.members
            LogFacade.debug(logTag, "memberList=$memberList")
            // Offset 0 is a first load or a refresh. It clears earlier items and nextOffset, so
            // placeholder items can only be added at the top of the list.
            if (offset == 0) {
                followList.clear()
                nextOffset = 0
                // On a later page a null response falls through instead. The list stays unchanged,
                // and the post reports both end and netError as false.
                if (relationRes == null) {
                    followList.add(RadarEmptyItem(RadarEmptyErrorType.NetError))
                    postFollowListState(isEndType = false, netError = true)
                    return@launch
                }
                // The empty placeholder depends on followType. Execution goes on, the member block
                // below is skipped, and the final post takes the end flag from the response.
                if (relationRes.resCode != 200 || memberList == null || memberList?.size == 0) {
                    if (followType == RelationType.FOLLOW.value) {
                        followList.add(RadarEmptyItem(RadarEmptyErrorType.RadarMyFollowEmpty))
                    } else {
                        followList.add(RadarEmptyItem(RadarEmptyErrorType.RadarFollowMeEmpty))
                    }
                }
            }
            if (memberList?.isNotEmpty() == true && relationRes?.resCode == 200) {
                val uidList = mutableListOf<Long>()
                // Null members are skipped. Each card starts as not followed, with no user info
                // and no relation type, and takes its time from the member.
                memberList.filterNotNull().forEach {
                    uidList.add(it.uid.toLong())
                    tempFollowCardDataList.add(FollowCardItem(FollowInfo(it.uid.toLong(), null, false, it.time, null)))
                }

                LogFacade.debug("kkk", "loadFollowList   add  size=${memberList.size}")
                //2.通过全员id拉取用户信息列表
                var userInfoMap = getUserInfoMapByProto(uidList)
                // On the first page this adds a network-error placeholder. On later pages it
                // reposts the unchanged list with neither flag set. Either way nextOffset is not
                // advanced, so the same offset can be requested again.
                if (userInfoMap == null) {
                    if (offset == 0) {
                        followList.add(RadarEmptyItem(RadarEmptyErrorType.NetError))
                        postFollowListState(isEndType = relationRes.isEnd == IsEndType.END.value, netError = true)
                    } else {
                        postFollowListState(isEndType = false, netError = false)
                    }
                    return@launch
                }
                // This counts the raw page size, including members dropped later. For example,
                // offset 20 with 20 members gives 40 even if 3 members lack user info.
                nextOffset = offset + memberList.size


                //3.通过前20人的id拉取用户的双向关系列表
                val relationMap = getRelationCheckMapByProto(followType, uidList)
                //4.赋值
                tempFollowCardDataList.forEach {
                    // In the follow list every member is followed, and a map entry means they
                    // follow back, making them a friend. In the fan list, a map entry means the
                    // user follows them back.
                    if (followType == RelationType.FOLLOW.value) {
                        it.followInfo.followed = true
                        it.followInfo.relationType = if (relationMap?.get(it.followInfo.uid) != null) RelationType.FRIEND else RelationType.FOLLOW
                    } else {
                        it.followInfo.followed = relationMap?.get(it.followInfo.uid) != null
                        it.followInfo.relationType = if (relationMap?.get(it.followInfo.uid) != null) RelationType.FRIEND else RelationType.FAN
                    }

                    // The later of the two times is kept. For example, a member time of 100 and a
                    // relation time of 150 give 150.
                    relationMap?.get(it.followInfo.uid)?.let { time ->
                        it.followInfo.time = maxOf(time, it.followInfo.time)
                    }


                    it.followInfo.userInfo = userInfoMap[it.followInfo.uid]
                }
                val filteredList = tempFollowCardDataList.filter { it.followInfo.userInfo != null }
                tempFollowCardDataList.clear()
                tempFollowCardDataList.addAll(filteredList)

                //5.填充
                LogFacade.debug(logTag, "loadFollowList  tempFollowCardDataList=$tempFollowCardDataList")
                followList.addAll(tempFollowCardDataList)
            }
            // Reached after a successful append, after a first-page empty placeholder, or when a
            // later page has no members.
            postFollowListState(isEndType = relationRes?.isEnd == IsEndType.END.value, netError = false)
        }

    }

    private fun postFollowListState(isEndType: Boolean, netError: Boolean) {
        followListLiveData.postValue(followList)
        isEndTypeLiveData.postValue(isEndType)
        netErrorLiveData.postValue(netError)
    }


    /**
     * Only runs when the call returns true. Every card with a matching uid becomes a followed
     * friend, the list is reposted, and one toast is shown per match.
     */
    fun relationOpReq(targetUid: Long, opType: Int) {
        coroutineScope.launch {
            val isSuc = ServiceLocator.get(RadarBlacklistApi::class.java)?.isBlacklisted(targetUid, opType)

            LogFacade.debug(logTag, "relationOpReq  success=$isSuc")


            if (isSuc == true) {
                for ((index, e) in followList.withIndex()) {
                    val followInfo = ((followList[index]) as? FollowCardItem)?.followInfo ?: continue
                    if (followInfo.uid == targetUid) {
                        followInfo.followed = true
                        // Current milliseconds multiplied by 1000, which gives microseconds.
                        followInfo.time = System.currentTimeMillis() * 1000
                        followInfo.relationType = RelationType.FRIEND
                        followListLiveData.postValue(followList)
                        ToastUtils.showShortToast(
                                ResourceUtils.getFormattedString(R.string.u8, followInfo.userInfo?.userBase?.name)
                        )
                    }
                }
            }
        }
    }

    private suspend fun fetchFollowList(relationType: Int, offset: Int): PcsRelationListRes? {
        // Returns null when the service is not registered or returns null. The offset and 20 are
        // passed together with the user's uid.
        val res = ServiceLocator.get(RadarBlacklistApi::class.java)?.fetchPageResult(relationType, AppPref.instance.uid, offset, 20) ?: return null
        return res
    }

    private suspend fun getUserInfoMapByProto(list: MutableList<Long>): Map<Long, UserExtraInfo>? {
        var userExtroInfoMap: Map<Long, UserExtraInfo>? = mutableMapOf()
        // The initial empty map is always replaced here, by null when the service is missing.
        userExtroInfoMap = ServiceLocator.get(UserInfoService::class.java)?.getUserInfoMap(list, false)
        LogFacade.debug(logTag, "loadFollowList  userExtroInfoMap:$userExtroInfoMap")
        return userExtroInfoMap
    }

    private suspend fun getRelationCheckMapByProto(relationType: Int, uidList: MutableList<Long>): Map<Long, Long>? {
        // FOLLOW maps to FAN, and any other value maps to FOLLOW.
        val relationType = if (relationType == RelationType.FOLLOW.value) {
            RelationType.FAN
        } else {
            RelationType.FOLLOW
        }
        LogFacade.debug(logTag, "relationType=$relationType")
        val relationMap = ServiceLocator.get(RadarBlacklistApi::class.java)?.queryRelations(AppPref.instance.uid.toLong(), uidList, relationType)
        LogFacade.debug(logTag, "relationMap=$relationMap")
        return relationMap
    }

}
