/*
 * Keeps the list of post cards for a feed screen and publishes snapshots of it through
 * resultLiveData. Posts enter through appendPostsById or appendPostInfos, which drop ids already
 * in cardItemMap and then either replace or extend cardItems. importantFetch then fills in likes,
 * comment counts, author info and a top comment, but only on cards those calls already put in the
 * map. User actions and UserInfoListener callbacks change the shared cards in place and then
 * mostly call notifyListeners, which wraps the current state in a new BroadcastListRes.
 */
package sg.bigo.fire.broadcast.browse.base

import android.view.View
import app.broadcast.BroadcastCommentInfo
import app.broadcast.BroadcastInfo
import app.broadcast.BroadcastListRes
import app.event.EventCenter
import app.livedata.SafeLiveData
import app.log.LogFacade
import app.moment2.MpPostInfo
import app.radar.RadarBlacklistApi
import app.resources.ToastUtil
import app.ui.item.ItemTypeProvider
import app.util7.ResourceUtils
import userinfo.UserInfoService
import flutter.callback.UserInfoListener
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.broadcastserviceapi.LikeOptionType
import sg.bigo.fire.broadcastserviceapi.LikeType
import sg.bigo.fire.radarserviceapi.proto.BlackOptionType
import sg.bigo.fire.radarserviceapi.proto.RelationOpType
import social.remote.SocialDataSource
import ui.list.BannerItem
import ui.list.BroadcastItem
import ui.list.UserInfoItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.math.max

abstract class BaseBroadcastViewModel : ScopeViewModel(), UserInfoListener {

    var feedParams: BannerItem? = null
    var eventListener: UserInfoItem? = null
    var sourceInfo: ItemTypeProvider? = null

    var netError = false
    var hasNewData = false
    var currentUid = 0L
    /**
     * Written with postValue, so notifyListeners can run from background coroutines.
     */
    val resultLiveData: SafeLiveData<BroadcastListRes> = SafeLiveData()
    /**
     * cardItems is the ordered list that gets shown, and cardItemMap indexes the same items by
     * postId for duplicate checks and in-place updates. Deletions remove items only from
     * cardItems, so a deleted id stays in the map and later appends skip it until a refresh clears
     * the map.
     */
    var cardItems: MutableList<BroadcastItem> = ArrayList()
        private set
    private val cardItemMap: MutableMap<Long, BroadcastItem> = mutableMapOf()

    var pendingCardItems: MutableList<BroadcastItem> = ArrayList()
    var canLoadMore = true
    var canRefresh = true

    /**
     * Each access looks the service up again in ServiceLocator; when a lookup gives null, the safe
     * calls below give null as well.
     */
    val postApi: SocialDataSource? get() = ServiceLocator.get(SocialDataSource::class.java)
    val radarBlacklistApi: RadarBlacklistApi? get() = ServiceLocator.get(RadarBlacklistApi::class.java)
    val likeApi: UserInfoService? get() = ServiceLocator.get(UserInfoService::class.java)

    /**
     * Pair with unregisterEventBus, because EventCenter keeps this instance registered until it is
     * removed.
     */
    fun registerEventBus() {
        EventCenter.register(this)
    }

    fun unregisterEventBus() {
        EventCenter.unregister(this)
    }

    /**
     * 通知页面数据更新
     * @param netError 是否网络异常
     */
    fun notifyListeners(netError: Boolean = false) {
        // Uses the netError argument here; the netError property is neither read nor changed.
        val broadcastListRes = BroadcastListRes(canRefresh, hasNewData, feedParams, cardItems, netError, pendingCardItems, eventListener, sourceInfo)
        resultLiveData.postValue(broadcastListRes)
    }

    /**
     * Keeps the input order and any repeats within the input. Example: with map keys {1, 2}, input
     * [2, 3, 3] returns [3, 3].
     */
    fun filterNewPostIds(postIdList: List<Long>): List<Long> {
        val postIdSet = cardItemMap.keys.toSet()
        val resultPostIdList = ArrayList<Long>()
        for (postId in postIdList) {
            if (!postIdSet.contains(postId)) {
                resultPostIdList.add(postId)
            }
        }

        return resultPostIdList
    }

    /**
     * Makes three rounds of requests: per-post comment lists (only index 0 is used), details for
     * those comment ids, then user info for the senders. Builds postId to BroadcastCommentInfo;
     * posts with no first entry or no details get no entry.
     */
    private suspend fun fetchHighestLikeComment(postIdList: List<Long>): Map<Long, BroadcastCommentInfo> {

        val map2 = postApi?.getContactsBatch(postIdList, 1)
        val commentIdList = ArrayList<Long>()
        for (postId in postIdList) {
            map2?.get(postId)?.let {
                if (it.isNotEmpty()) {
                    commentIdList.add(it[0].commentId)
                }
            }
        }
        // Still called when no post had a comment, with an empty id list.
        val commentDetailMap = postApi?.getRelations(commentIdList)
        val map = LinkedHashMap<Long, BroadcastCommentInfo>()
        for (postId in postIdList) {
            val postHighestPraiseComment = map2?.get(postId)?.getOrNull(0)
            if (postHighestPraiseComment == null) {
                continue
            }

            val commentDetail = commentDetailMap?.get(postHighestPraiseComment.commentId) ?: continue
            val broadcastCommentInfo = BroadcastCommentInfo(commentId = commentDetail.commentId, senderUid = commentDetail.senderUid)
            broadcastCommentInfo.commentContent = commentDetail.content
            broadcastCommentInfo.commentLikeCount = postHighestPraiseComment.likeCount.toInt()
            broadcastCommentInfo.commentAnonymType = commentDetail.parseAnonymType()
            // Type 0 gets an empty placeholder here, which the user-info loop below replaces;
            // types 2 and 3 use the comment's anonymousName.
            broadcastCommentInfo.commentName = when (broadcastCommentInfo.commentAnonymType) {
                0 -> {
                    ""
                }
                2, 3 -> {
                    commentDetail.anonymousName
                }
                else -> {
                    ResourceUtils.getString(R.string.ac)
                }
            }

            // Keyed by the postId in the comment details, not by the loop variable.
            map[commentDetail.postId] = broadcastCommentInfo
        }

        // Built from every returned detail, so a sender with several comments appears more than
        // once.
        val uidList = commentDetailMap?.values?.map { it.senderUid } ?: emptyList()
        val infoMap = likeApi?.getUserInfos(uidList, false)
        for (postId in postIdList) {
            if (map[postId]?.commentAnonymType == 0) {
                // If the sender has no user info, the name becomes null rather than staying empty.
                map[postId]?.commentName = infoMap?.get(map[postId]!!.senderUid)?.userBase?.name
            }
        }

        return map
    }

    /**
     * A null postInfoMap is treated as a failed load: listeners get netError = true and the cards
     * are left unchanged. On refresh the map is cleared first, so every id is accepted again and
     * cardItems is replaced. Ids missing from postInfoMap are skipped silently. Example: the map
     * holds 5, isRefresh is false, input [5, 6, 7], and only 6 is in postInfoMap, so only the card
     * for 6 is appended.
     */
    fun appendPostsById(postIdList: List<Long>, postInfoMap: Map<Long, MpPostInfo>?, isRefresh: Boolean, shouldNotify: Boolean) {
        if (postInfoMap == null) {
            notifyListeners(true)
            return
        }

        val broadcastCardItemList = ArrayList<BroadcastItem>()
        if (isRefresh) {
            cardItemMap.clear()
        }

        for (postId in postIdList) {
            if (cardItemMap.containsKey(postId)) {
                continue
            }

            val postInfo = postInfoMap[postId] ?: continue
            // Changes the caller's MpPostInfo in place before it is wrapped.
            postInfo.removeAllJumpTags()
            val broadcastInfo = BroadcastInfo(postInfo)
            broadcastInfo.refreshMills = currentUid
            val broadcastCardItemData = BroadcastItem(broadcastInfo)
            broadcastCardItemList.add(broadcastCardItemData)
            cardItemMap[postId] = broadcastCardItemData
        }

        if (isRefresh) {
            // Replaces the list object itself, so references held to the old list keep the old
            // cards.
            cardItems = broadcastCardItemList
        } else {
            cardItems.addAll(broadcastCardItemList)
        }

        if (shouldNotify) {
            notifyListeners()
        }
    }

    /**
     * An empty list notifies even when shouldNotify is false, and it returns before any refresh
     * clearing, so a refresh that yields no posts keeps the old cards.
     */
    fun appendPostInfos(postInfoList: List<MpPostInfo>, isRefresh: Boolean, shouldNotify: Boolean) {
        if (postInfoList.isEmpty()) {
            notifyListeners()
            return
        }

        if (isRefresh) {
            cardItemMap.clear()
        }

        val broadcastCardItemList = ArrayList<BroadcastItem>()
        for (postInfo in postInfoList) {
            if (cardItemMap.containsKey(postInfo.postId)) {
                continue
            }

            postInfo.removeAllJumpTags()
            val broadcastInfo = BroadcastInfo(postInfo)
            broadcastInfo.refreshMills = currentUid
            val broadcastCardItemData = BroadcastItem(broadcastInfo)
            broadcastCardItemList.add(broadcastCardItemData)
            cardItemMap[postInfo.postId] = broadcastCardItemData
        }

        if (isRefresh) {
            cardItems = broadcastCardItemList
        } else {
            cardItems.addAll(broadcastCardItemList)
        }

        if (shouldNotify) {
            notifyListeners()
        }
    }

    /**
     * Runs four requests at once in scope and waits for all of them before writing. Ids with no
     * card in cardItemMap are only logged, so cards must be appended before this is called. An
     * empty list returns without notifying.
     */
    suspend fun importantFetch(
        postIdList: List<Long>,
        postInfoMap: Map<Long, MpPostInfo>?,
        scope: CoroutineScope,
        shouldNotify: Boolean
    ) {
        if (postIdList.isEmpty()) {
            return
        }

        val broadcastCommentInfoMapDef: Deferred<Map<Long, BroadcastCommentInfo?>> = scope.async { fetchHighestLikeComment(postIdList) }
        val contactInfoMapDef = scope.async { importantFetchContactInfoMap(postInfoMap) }
        val likeNumMapDef = scope.async { postApi?.getStatusByUids(postIdList, true) }
        val commentNumMapDef = scope.async { postApi?.getCountsByUids(postIdList) }

        val broadcastCommentInfoMap = broadcastCommentInfoMapDef.await()
        val likeNumMap = likeNumMapDef.await()
        val commentNumMap = commentNumMapDef.await()
        val contactInfoMap = contactInfoMapDef.await()

        for (postId in postIdList) {
            val broadcastInfo = cardItemMap[postId]?.broadcastInfo
            if (broadcastInfo != null) {
                broadcastInfo.likeInfo = likeNumMap?.get(postId)
                broadcastInfo.commentCount = commentNumMap?.get(postId)
                // Looked up by the post author's uid, not by postId.
                broadcastInfo.userInfo = contactInfoMap?.get(broadcastInfo.uid)
                broadcastInfo.highestLikeCommentInfo = broadcastCommentInfoMap[postId]
            }

            // Also logs ids that have no card, with null fields.
            LogFacade.verbose("BaseBroadcastViewModel", "postIdList -> postId:$postId, userInfo = ${broadcastInfo?.userInfo}, likeInfo = ${broadcastInfo?.likeInfo}, commentCount = ${broadcastInfo?.commentCount}, ")
        }

        if (shouldNotify) {
            notifyListeners()
        }
    }

    /**
     * 更新点赞帖子的点赞状态
     * @param postId postId
     * @param likeOptionType 点赞或取消点赞
     */
    fun updateLikePostState(
        postId: Long,
        likeOptionType: LikeOptionType
    ) {
        // Only status 200 changes local state. The isLiked checks keep a repeated like or unlike
        // from counting twice. needShowLikeAnim is set even when likeInfo is null. If the card is
        // gone, nothing is notified.
        coroutineScope.launch {
            when (postApi?.getLikeCount(postId, likeOptionType, LikeType.LikePost)) {
                200 -> {
                    val isLikeOp = likeOptionType == LikeOptionType.Like
                    cardItemMap[postId]?.broadcastInfo?.let {
                        val likeInfo = it.likeInfo
                        if (likeInfo != null) {
                            if (isLikeOp) {
                                if (!it.isLiked()) {
                                    likeInfo.likeNum++
                                    likeInfo.iLike = 1
                                }
                            } else {
                                if (it.isLiked()) {
                                    likeInfo.likeNum--
                                    likeInfo.iLike = 0
                                }
                            }
                        }

                        it.needShowLikeAnim = isLikeOp
                        notifyListeners()
                    }
                }
                404 -> {
                    ToastUtil.showIconToastWithDuration(ResourceUtils.getString(R.string.b4))
                }
                else -> {
                    ToastUtil.showIconToastWithDuration(ResourceUtils.getString(R.string.b5))
                }
            }
        }
    }

    /**
     * 拉黑用户
     */
    fun blackUser(uid: Long, nickName: String, blackUserOptionType: BlackOptionType) {
        coroutineScope.launch {
            // Calls the overload that takes the option type first, inside coroutineScope.
            blackUser(blackUserOptionType, uid, nickName)
        }
    }

    /**
     * 帖子更新回调
     */
    override fun onUserInfoLoaded(resMap: Map<String, Any>) {
        // Ignores the event unless post_id is a numeric String and update_type is an Int; other
        // types are dropped.
        val postId = (resMap["post_id"] as? String)?.toLongOrNull()
        val updateType = resMap["update_type"] as? Int
        if (postId == null || updateType == null) {
            return
        }

        when (updateType) {
            1 -> {
                //删贴：找位置删除
                val deleteIndex = cardItems.indexOfFirst { it.broadcastInfo.postId == postId }
                if (deleteIndex >= 0) {
                    cardItems.removeAt(deleteIndex)
                    notifyListeners()
                }
            }
            2 -> {
                //点赞
                val isLikeOp = (resMap["like_op_type"] as? Int) == 1
                val index = cardItemMap[postId]?.broadcastInfo ?: return
                val likeInfo = index.likeInfo ?: return
                if (isLikeOp) {
                    // Unlike updateLikePostState, there is no isLiked check, so each like event
                    // adds one; unlike events are floored at 0.
                    likeInfo.likeNum++
                    likeInfo.iLike = 1
                } else {
                    likeInfo.likeNum = max((likeInfo.likeNum - 1), 0)
                    likeInfo.iLike = 0
                }
                notifyListeners()
            }
            3 -> {
                //投票：投票+1
                val voteIndex = resMap["post_vote_update"] as? Int
                val index = cardItemMap[postId]?.broadcastInfo ?: return
                if (voteIndex == null) {
                    return
                } else {
                    // post_vote_update is 1-based. Example: 2 becomes votedItemIndex 1, and option
                    // 1's count goes up. An index out of range is still stored and notified, with
                    // no count changed.
                    index.votedItemIndex = voteIndex - 1
                    val voteOption = index.voteOptions.getOrNull(index.votedItemIndex)
                    if (voteOption != null) {
                        voteOption.count++
                    }
                    notifyListeners()
                }
            }
        }
    }

    /**
     * 删贴
     */
    fun deletePost(postId: Long) {
        coroutineScope.launch {
            // Only status 200 counts as a successful delete; it removes every card with this
            // postId from cardItems.
            when (postApi?.getFollowerCount(postId)) {
                200 -> {
                    ToastUtil.showIconToastWithDuration(ResourceUtils.getString(R.string.ah))
                    cardItems.removeAll { it.broadcastInfo.postId == postId }
                    notifyListeners()
                }
                else -> {
                    ToastUtil.showIconToastWithDuration(ResourceUtils.getString(R.string.b5))
                }
            }
        }
    }

    /**
     * 关注、取关用户
     * @param uid 要关注的用户id
     * @param opType 关注或取关
     */
    fun updateFollowState(uid: Long, nickName: String, opType: RelationOpType) {
        coroutineScope.launch {
            updateFollowState(opType, uid, nickName)
        }
    }

    fun onOthersMoreMenuClick(postId: Long, targetUid: Long, anchorView: View?) {
        // 激活原始popitem时，用户item相对于屏幕上点的位置
        val originLocation = intArrayOf(0, -1) // 0: currentPos.x, 1: currentPos.y
        anchorView?.getLocationInWindow(originLocation)

        coroutineScope.launch {
            val followMapDef = async { onOthersFollowCheckMap(targetUid) }
            val blackMapCef = async { onOthersBlackCheckMap(targetUid) }
            val followMap = followMapDef.await()
            val blackMap = blackMapCef.await()

            val currentLocation = intArrayOf(0, -1)
            cardItemMap[postId]?.broadcastInfo?.let {

                // Followed whenever followMap has any entry for the uid; blacklisted only when the
                // value is exactly 1.
                val isFollow = if (followMap?.get(it.uid) != null) true else false
                val addBlack = if (blackMap?.get(it.uid) == 1) true else false
                // The flags are written even when the menu is not reopened, but in that case
                // listeners are not notified.
                it.isFollowed = isFollow
                it.isAddToBlack = addBlack

                // 检查刷新后的当前用户位置是否和激活弹窗时相同
                anchorView?.getLocationInWindow(currentLocation)
                if (anchorView != null && currentLocation[1] != -1) { // y==-1 表示用户刷新列表时被去掉
                    if (currentLocation[1] == originLocation[1]) {
                        // 刷新显示关注拉黑,继续显示用户弹窗
                        it.shouldOpenOtherMoreMenu = true
                        notifyListeners()
                    }
                }
            }
        }
    }

    /**
     * 投票
     * @param voteOptionId 投票选项
     */
    fun vote(postId: Long, voteOptionId: Int) {
        coroutineScope.launch {
            // A missing postApi counts as failure. On failure the chosen option's count goes down
            // by one and votedItemIndex is reset to -1, and the error toast shows even if the card
            // is gone. Success changes nothing here.
            val voteOpt = (postApi?.checkRelation(postId, voteOptionId)) ?: false
            if (voteOpt != true) {
                val candidate = cardItemMap[postId]
                val info = candidate?.broadcastInfo
                if (info != null) {
                    for (voteOption in info.voteOptions) {
                        if (voteOption.optionId == voteOptionId) {
                            voteOption.count--
                            info.votedItemIndex = -1
                            notifyListeners()
                        }
                    }
                }
                ToastUtil.showIconToastWithDuration(ResourceUtils.getString(R.string.b5))
            }
        }
    }

    /**
     * 帖子评论更新回调
     */
    override fun onUserInfoUpdated(resMap: Map<String, Any>) {
        // Same key and type rules as onUserInfoLoaded; comment_id may be absent.
        val postId = (resMap["post_id"] as? String)?.toLongOrNull()
        val commentId = (resMap["comment_id"] as? String)?.toLongOrNull()
        val updateType = resMap["update_type"] as? Int
        if (postId == null || updateType == null) {
            return
        }

        when (updateType) {
            0 -> {
                // 评论更新
                val topLikeComment = cardItemMap[postId]?.broadcastInfo
                val commentCount = topLikeComment?.commentCount

                if (topLikeComment != null && commentCount != null) {
                    // Count changes apply only when commentCount was already loaded by
                    // importantFetch.
                    topLikeComment.commentCount = commentCount + 1
                    notifyListeners()
                }
            }
            1 -> {
                // 删除评论
                val topLikeComment = cardItemMap[postId]?.broadcastInfo
                val commentCount = topLikeComment?.commentCount

                if (topLikeComment != null && commentCount != null) {
                    topLikeComment.commentCount = max((commentCount - 1), 0)
                    notifyListeners()
                }
            }
            2 ->  {
                // 点赞
                val isLikeOp = (resMap["like_op_type"] as? Int) == 1
                val candidate = cardItemMap[postId]?.broadcastInfo?.highestLikeCommentInfo?.commentId
                // Only likes on the card's top comment are counted. If both ids are null they
                // match, and the null check below then returns.
                if (candidate == commentId) {
                    val highestLikeCommentInfo = cardItemMap[postId]?.broadcastInfo?.highestLikeCommentInfo
                        ?: return
                    if (isLikeOp) {
                        highestLikeCommentInfo.commentLikeCount += 1
                    } else {
                        highestLikeCommentInfo.commentLikeCount = max((highestLikeCommentInfo.commentLikeCount - 1), 0)
                    }
                    notifyListeners()
                }
            }
        }
    }

    /**
     * 统计可见区域的postId
     * @param lastTotalVisibleItemPosition 最大可见index
     * @return postIds, 以逗号分割
     */
    fun joinVisiblePostIds(lastTotalVisibleItemPosition: Int): String {
        // Joins the ids of items 0 to lastTotalVisibleItemPosition inclusive. Example: cards [10,
        // 20, 30] with 1 give "10,20"; a negative value gives an empty string.
        val builder = StringBuilder()
        cardItems.forEachIndexed { index, cardItemData ->
            if (index <= lastTotalVisibleItemPosition) {
                if (index != 0) {
                    builder.append(",")
                }
                builder.append(cardItemData.broadcastInfo.postId)
            }
        }
        return builder.toString()
    }

    /**
     * Fire-and-forget: no result or error reaches the caller, and listeners are not notified.
     */
    fun reportPostExpose(ids: List<Long>) {
        coroutineScope.launch {
            reportPostExposeRequest(ids)
        }
    }

    /**
     * Same pattern as reportPostExpose: launched on coroutineScope with no result handling here.
     */
    fun sendCommunityPictureCheck(postId: Long) {
        coroutineScope.launch {
            sendCommunityPictureCheckRequest(postId)
        }
    }

    companion object

}
