/*
 * Loads, page by page, the users who follow the current user, and hands the result to the UI
 * through three LiveData holders. loadNewFollowList fetches up to 20 members from the radar API,
 * then fetches user info and relations for those uids and appends the built cards to one shared
 * followList. Every outcome ends in updateLoadState, which posts the list, the end flag and the
 * error flag. Offset 0 restarts the list and may leave a single placeholder item in it.
 * relationOpReq later changes cards in that same list and posts it again.
 */
package sg.bigo.fire.message.followme

import app.follow.FollowCardItem
import app.follow.FollowEmptyItem
import app.follow.FollowInfo
import app.livedata.SafeLiveData
import app.log.LogFacade
import app.prefs.AppPref
import app.radar.RadarBlacklistApi
import app.ui.item.ItemTypeProvider
import userinfo.UserInfoService
import app.util7.ResourceUtils
import app.util7.ToastUtils
import redpoint2.RedPointHandler
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.message.constant.FollowEmptyErrorType
import sg.bigo.fire.radarserviceapi.proto.GetNewFollowListRes
import sg.bigo.fire.radarserviceapi.proto.IsEndType
import sg.bigo.fire.radarserviceapi.proto.RelationType
import kotlinx.coroutines.launch

class FollowMeViewModel : ScopeViewModel() {

    companion object {
        private const val TAG = "FollowMeViewModel"
    }
    /**
     * 数据改变的liveData
     */
    fun getFollowListLiveData() = this.followListLiveData

    /**
     * item数据
     */
    private val followList = mutableListOf<ItemTypeProvider>()

    /**
     * Always posted with the followList instance itself, so observers hold the same list that
     * later loads and relationOpReq keep changing in place.
     */
    private val followListLiveData = SafeLiveData<MutableList<ItemTypeProvider>>()

    /**
     * 是否加载完了数据
     */
    fun getIsEndLiveData() = this.isEndLiveData

    /**
     * True only when the page's isEnd equals IsEndType.END.value; failed later pages post false.
     */
    private val isEndLiveData = SafeLiveData<Boolean>()

    /**
     * 网络异常刷新状态
     */
    fun getNetErrorLiveData() = this.netErrorLiveData

    private val netErrorLiveData = SafeLiveData<Boolean>()

    /**
     * The members the server's pages have returned so far, the offset of the next page. Members
     * dropped for lacking user info and the placeholder item don't count.
     */
    var nextOffset = 0
        private set

    /**
     *
     * @param offset 用户加载更多数据的时候服务器返回来的数值 用于分页 第一次加载数据时默认是0 加载更多数据的时候直接用接口返回的参数
     */
    fun loadNewFollowList(offset: Int) {
        // The offset serves both as the server cursor and as the signal to reset the list when it
        // is 0.
        coroutineScope.launch {

            val getNewFollowListRes: GetNewFollowListRes? = getFollowPage(offset)
            val memberList = getNewFollowListRes?.members
            LogFacade.debug(TAG, "memberList=$memberList")

            //第一次加载数据时 先清除所有数据
            if (offset == 0) {
                // Only the first page resets the list and offset, so a refresh drops earlier pages
                // and any placeholder.
                followList.clear()
                nextOffset = 0

                // 接口返回异常 初始刷新异常
                if (getNewFollowListRes == null) {
                    // With no response on the first page, the list holds only the NetError
                    // placeholder and netError is posted true.
                    followList.add(FollowEmptyItem(FollowEmptyErrorType.NetError))
                    updateLoadState(isEndType = false, netError = true)
                    return@launch
                }
                // 服务器返回数据为空
                if (getNewFollowListRes.rescode != 200 || memberList == null || memberList.size == 0) {
                    // A non-200 code or no members on the first page shows the empty-state
                    // placeholder, not an error.
                    followList.add(FollowEmptyItem(FollowEmptyErrorType.NoteFollowMeEmpty))
                    updateLoadState(isEndType = false, netError = false)
                    return@launch
                }
            }

            //正确拿到关注列表时
            if (getNewFollowListRes != null && memberList != null && getNewFollowListRes.rescode == 200 && memberList.isNotEmpty()) {
                // Reached for any page with code 200 and members; on later pages a null or failed
                // response skips this block and only reposts the unchanged list with isEnd false.
                val tempFollowCardDataList: MutableList<FollowCardItem> = mutableListOf()
                val uidList = mutableListOf<Long>()
                // Each card starts with uid and time only; follow state, relation and user info
                // are filled in below.
                memberList.forEach {
                    uidList.add(it.uid)
                    tempFollowCardDataList.add(FollowCardItem(
                        followInfo =
                        FollowInfo(it.uid, null, false, it.time, null)))
                }

                //获取用户详情
                val userExtroInfoMap = getUserInfoMapByProto(uidList)

                // Without user info no card is added and nextOffset stays where it was, so the
                // same offset can be requested again.
                if (userExtroInfoMap == null) {
                    if (offset == 0) {
                        followList.add(FollowEmptyItem(FollowEmptyErrorType.NetError))
                        // The first page shows the NetError placeholder, yet isEnd still comes
                        // from the member response.
                        updateLoadState(
                            isEndType = getNewFollowListRes.isEnd == IsEndType.END.value,
                            netError = true
                        )
                    } else {
                        updateLoadState(
                            isEndType = false,
                            netError = false
                        )
                    }
                    return@launch
                }
                // Counts every returned member, even those dropped below: offset 20 with 20
                // members, 3 lacking info, gives nextOffset 40 while 17 cards are added.
                nextOffset = offset + memberList.size
                // Passing FAN makes the helper query the FOLLOW relation for these uids.
                val relationMap = getRelationCheckMapByProto(RelationType.FAN.value, uidList)

                tempFollowCardDataList.forEach {
                    val tempFollowInfo = it.followInfo
                    // A uid found in the map becomes followed and FRIEND, otherwise FAN; a null
                    // map leaves every card FAN and not followed.
                    tempFollowInfo.isFollowed = relationMap?.get(tempFollowInfo.uid) != null
                    tempFollowInfo.relationType =
                        if (relationMap?.get(tempFollowInfo.uid) != null) RelationType.FRIEND else RelationType.FAN
                    tempFollowInfo.userInfo = userExtroInfoMap[tempFollowInfo.uid]
                }

                //服务器返回的用户详情会出现null的情况 把这些数据剔除掉
                tempFollowCardDataList.filter { cardItem ->
                    cardItem.followInfo.userInfo != null
                }.also {
                    // Replaces the contents in place with only the cards that got user info.
                    tempFollowCardDataList.clear()
                    tempFollowCardDataList.addAll(it)
                }
                LogFacade.debug(TAG,
                    "loadFollowList  tempFollowCardDataList=$tempFollowCardDataList"
                )
                followList.addAll(tempFollowCardDataList)
            }

            updateLoadState(
                isEndType = getNewFollowListRes?.isEnd == IsEndType.END.value,
                false
            )
        }
    }

    /**
     * 更新liveData
     */
    private fun updateLoadState(isEndType: Boolean, netError: Boolean) {
        followListLiveData.postValue(followList)
        isEndLiveData.postValue(isEndType)
        netErrorLiveData.postValue(netError)
        // The "FollowMe" red point is set to 0 after every load outcome, errors included.
        ServiceLocator.get(RedPointHandler::class.java)?.setPoint("FollowMe", 0)
    }

    /**
     * 关注，取消关注
     */
    fun relationOpReq(targetUid: Long, opType: Int) {
        coroutineScope.launch {
            // Only an explicit true from this call updates the cards; false, or null when the
            // service is absent, changes nothing.
            val relationOpReq = ServiceLocator.get(RadarBlacklistApi::class.java)?.isBlacklisted(targetUid, opType)
            LogFacade.debug(TAG, "relationOpReq  success=$relationOpReq")
            if (relationOpReq == true) {
                // Each card whose uid matches is updated; each match posts the list again and
                // shows a toast with that user's name, which may be null.
                followList.forEachIndexed { index, _ ->
                    (followList[index] as? FollowCardItem)?.followInfo?.let {
                        if (it.uid == targetUid) {
                            it.isFollowed = true
                            it.relationType = RelationType.FRIEND
                            getFollowListLiveData().postValue(followList)
                            ToastUtils.showShortToast(ResourceUtils.getFormattedString(R.string.oj, it.userInfo?.userBase?.name))
                        }
                    }
                }
            }
        }

    }


    /**
     * 拿接口中的数据
     * @param offset
     * @return GetNewFollowListRes
     */
    private suspend fun getFollowPage(offset: Int): GetNewFollowListRes? {
        // Always asks for 20 members for the current user's uid, with offset as the cursor; null
        // if the service is absent.
        return ServiceLocator.get(RadarBlacklistApi::class.java)
            ?.fetchRadarList(uid = AppPref.instance.uid, cursor = offset, count = 20)
    }


    /**
     * 获取关系图
     */
    private suspend fun getRelationCheckMapByProto(
        followType: Int,
        uidList: MutableList<Long>
    ): Map<Long, Long>? {
        // FOLLOW's value maps to FAN; any other value, FAN included, maps to FOLLOW.
        val relationTypeIn =
            if (followType == RelationType.FOLLOW.value) RelationType.FAN else RelationType.FOLLOW
        LogFacade.debug(TAG, "relationType=$relationTypeIn")
        val relationCheckMap = ServiceLocator.get(RadarBlacklistApi::class.java)
            ?.queryRelations(AppPref.instance.uid, uidList, relationTypeIn)

        LogFacade.debug(TAG, "relationMap=$relationCheckMap")

        return relationCheckMap
    }

    /**
     * 获取用户信息
     */
    private suspend fun getUserInfoMapByProto(uidList: MutableList<Long>): Map<Long, UserExtraInfo>? {
        // A null result, including when the service is absent, makes loadNewFollowList take the
        // failure path.
        val userExtroInfoMap = ServiceLocator.get(
            UserInfoService::class.java
        )?.fetchUserInfoMap(
            uidList,
            false
        )

        LogFacade.debug(TAG,
            "loadFollowList  userExtroInfoMap:$userExtroInfoMap"
        )
        return userExtroInfoMap

    }
}
