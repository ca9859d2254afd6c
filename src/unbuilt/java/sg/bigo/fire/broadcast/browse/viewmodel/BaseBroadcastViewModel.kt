/*
 * Keeps an in-memory feed of broadcast posts for a screen and pushes each change to observers as
 * one BroadcastState. Callers first use filterNewPostIds to find unseen ids, then addPostInfos or
 * addPostsByIds to build items, then importantFetch to fill each post with like, comment and
 * author data. Every item is held twice: postMap indexes it by post id and postList gives display
 * order, and both point at the same BroadcastItem, so changing a post through the map shows up in
 * the list. Like, vote, delete and menu actions call the services, patch the cached posts, and
 * then call publishState. Event callbacks from BroadcastUpdateListener change counters the same
 * way.
 */
package sg.bigo.fire.broadcast.browse.viewmodel

import android.view.View
import core.base.arch.mvvm.BaseViewModel
import core.base.app.broadcastevent.BroadcastUpdateListener
import app.util7.ToastUtils
import core.base.app.broadcast.browse.item.BroadcastItem
import core.base.app.broadcast.browse.item.ExtraState
import core.base.app.broadcast.browse.item.FooterItem
import core.base.app.broadcast.browse.data.BroadcastState
import core.base.app.broadcast.browse.data.CommentLikeInfo
import core.base.app.broadcast.browse.data.PostData
import app.radar.RadarBlacklistApi as FollowRedPointService
import social.remote.SocialDataSource as BroadcastInteractionService
import core.base.app.post.proto.PostInfo
import core.base.app.contact.ContactInfoRepository
import app.prefs.AppPref
import userinfo.UserInfoService
import core.base.app.livedata.StateLiveData
import app.util7.ResourceUtils
import services.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import sg.bigo.fire.R
import sg.bigo.fire.broadcastserviceapi.LikeOptionType
import sg.bigo.fire.broadcastserviceapi.LikeType
import sg.bigo.fire.radarserviceapi.proto.BlackOptionType
import sg.bigo.fire.radarserviceapi.proto.BlackType
import sg.bigo.fire.radarserviceapi.proto.RelationOpType
import sg.bigo.fire.radarserviceapi.proto.RelationType

// 外部调用模板
abstract class BaseBroadcastViewModel : BaseViewModel(), BroadcastUpdateListener {
    /**
     * Not read or written in this class. publishState copies isRefreshing into each emitted state,
     * but it does not copy isLoading.
     */
    var isLoading = false
    var isRefreshing = false
    val stateLiveData = StateLiveData<BroadcastState>()

    /**
     * Neither this flag nor hasMore is changed here. Only hasMore reaches observers, through
     * publishState.
     */
    var canLoadMore = true
    var hasMore = true
    /**
     * The same item objects as postMap, in display order. In replace mode this reference is
     * swapped for a new list, so a list captured earlier keeps the old contents.
     */
    var postList = mutableListOf<BroadcastItem>()
    var postMap = mutableMapOf<Long, BroadcastItem>()

    // 外部调用 1： 检测新的postId
    fun filterNewPostIds(postIdList: List<Long>): List<Long> {
        // Membership is judged only by postMap keys, so any id still in the map counts as known
        // even when postList no longer shows it.
        return postIdList.filterNot { postMap.keys.contains(it) }
    }

    // 外部调用 2: 生成 postItem 并添加到 postMap 和 postList 中
    fun addPostInfos(
        postInfoList: List<PostInfo>,
        addMode: Boolean,
        refresh: Boolean,
    ) {
        // Empty input publishes even when refresh is false, and leaves existing items alone even
        // in replace mode.
        if (postInfoList.isEmpty()) {
            publishState()
            return
        }
        // addMode means replace. The map is cleared first so every incoming post becomes a new
        // item, and postList is then swapped for just these items.
        if (addMode) {
            postMap.clear()
        }
        val items = mutableListOf<BroadcastItem>()
        postInfoList.forEach {
            // This also drops duplicates within one call. For ids [5, 7, 5], the first 5 enters
            // postMap, so the second 5 is skipped and items holds two entries.
            if (!postMap.containsKey(it.postId)) {
                val item = BroadcastItem(PostData(it))
                items.add(item)
                postMap[it.postId] = item
            }
        }
        if (addMode) {
            postList = items
        } else {
            postList.addAll(items)
        }
        if (refresh) {
            publishState()
        }
    }

    // 外部调用 3:
    suspend fun importantFetch(
        postIdList: List<Long>,
        postInfoMap: Map<Long, PostInfo>?,
        coroutineScope: CoroutineScope,
        refresh: Boolean,
    ) {
        // With no ids, nothing is fetched and nothing is published, even when refresh is true.
        if (postIdList.isEmpty()) {
            return
        }

        // The four lookups start at once in the caller's scope and are awaited afterwards, so
        // total time is about that of the slowest one. If one of them throws, its await rethrows
        // here before any post is changed.
        val broadcastCommentInfoMapDef = coroutineScope.async {
            fetchHighestLikeComment(postIdList)
        }

        val contactInfoMapDef = coroutineScope.async {
            // Uids come from postInfoMap's owners, but the lookup below uses post.authorUid. If
            // postInfoMap is null, the list is empty and no contact data is attached.
            val uidList = mutableListOf<Long>()
            postInfoMap?.values?.forEach {
                uidList.add(it.ownerUid)
            }
            getUserInfoService()?.let {
                ContactInfoRepository.fetchContactInfos(it, uidList, false)
            }
        }

        val likeNumMapDef = coroutineScope.async {
            getPostService()?.getLikeDetails(postIdList, true)
        }

        val commentNumMapDef = coroutineScope.async {
            getPostService()?.getCommentCounts(postIdList)
        }

        val highestLikeCommentInfos = broadcastCommentInfoMapDef.await()
        val postLikeNumInfos = likeNumMapDef.await()
        val postCommentNumInfos = commentNumMapDef.await()
        val contactInfos = contactInfoMapDef.await()

        // Only ids already in postMap are filled in. Results are matched by id, so a missing
        // service or a missing entry sets that field to null, overwriting any earlier value.
        postIdList.forEach {
            postMap[it]?.post?.let { post ->
                post.likeDetail = postLikeNumInfos?.get(it)
                post.commentCount = postCommentNumInfos?.get(it)
                post.contactData = contactInfos?.get(post.authorUid)
                post.topComment = highestLikeCommentInfos[it]
            }
        }
        if (refresh) {
            publishState()
        }
    }

    suspend fun fetchHighestLikeComment(postIdList: List<Long>): Map<Long, CommentLikeInfo> {
        // Asks for one top comment per post, then fetches full details for those comment ids in a
        // second call. It then looks up the comment authors' contact info.
        val topComments = getPostService()?.getTopComments(postIdList, 1)
        val firstCommentIds = mutableListOf<Long>()
        postIdList.forEach {
            topComments?.get(it)?.takeIf { infos ->
                infos.isNotEmpty()
            }?.get(0)?.let { topInfo ->
                firstCommentIds.add(topInfo.commentId)
            }
        }
        val firstCommentInfos = getPostService()?.getCommentInfos(firstCommentIds)
        val ownerUids = mutableListOf<Long>()
        firstCommentInfos?.values?.forEach {
            ownerUids.add(it.ownerUid)
        }
        val contactInfos =
            getUserInfoService()?.let { ContactInfoRepository.fetchContactInfos(it, ownerUids, false) }



        val result = mutableMapOf<Long, CommentLikeInfo>()
        postIdList.forEach {
            // The like count comes from the top-comment entry. Id, owner, content and text come
            // from the detailed comment info. A post whose comment has no details gets no entry.
            val topInfo = topComments?.get(it)?.firstOrNull()
            topInfo?.let { comment ->
                val commentLikeNumInfo = firstCommentInfos?.get(comment.commentId)
                commentLikeNumInfo?.let { post ->
                    val commentLikeInfo = CommentLikeInfo(
                        commentId = post.commentId,
                        ownerUid = post.ownerUid)
                    commentLikeInfo.content = post.content
                    commentLikeInfo.likeCount = comment.likeCount.toInt()
                    commentLikeInfo.hasText = !post.text.isNullOrEmpty()
                    commentLikeInfo.nickName = if (commentLikeInfo.hasText) post.text else ""
                    // The result is keyed by the postId stored on the comment info, not by the
                    // loop's id.
                    result[post.postId] = commentLikeInfo
                }
            }
        }

        // Comments without their own text show the author's nickname instead
        postIdList.forEach {
            result[it]?.takeIf {
                !it.hasText
            }?.let {
                it.nickName = contactInfos?.get(it.ownerUid)?.detail?.nickName
            }
        }
        return result
    }

    fun addPostsByIds(
        postIdList: List<Long>,
        postInfoMap: Map<Long, PostInfo>?,
        addMode: Boolean,
        refresh: Boolean,
    ) {
        // A null map is the only case that publishes with isHomepage true. It returns before
        // postMap or postList are touched, whatever addMode or refresh say.
        if (postInfoMap == null) {
            publishState(true)
            return
        }

        val items = mutableListOf<BroadcastItem>()
        if (addMode) {
            postMap.clear()
        }
        // Items follow postIdList's order, not the map's order. Ids missing from the map or
        // already cached are skipped, and an empty id list in replace mode leaves both collections
        // empty.
        postIdList.forEach {
            val postInfo = postInfoMap[it]
            if (!postMap.containsKey(it) && postInfo != null) {
                val item = BroadcastItem(PostData(postInfo))
                items.add(item)
                postMap[it] = item
            }
        }
        if (addMode) {
            postList = items
        } else {
            postList.addAll(items)
        }
        if (refresh) {
            publishState()
        }
    }

    // 外部调用 4:
    fun publishState(isHomepage: Boolean = false) {
        // Builds a new state from the current fields on each call and hands over the postList
        // instance itself. Later in-place edits to that list, such as appends, removals or field
        // changes on its items, are made to the object this state holds.
        stateLiveData.value = BroadcastState(
            hasMore = hasMore,
            isRefreshing = isRefreshing,
            extraState = extraState,
            postList = postList,
            isHomepage = isHomepage,
            footerItems = footerItems,
        )
    }

    // 其他
    fun getPostService(): BroadcastInteractionService? {
        // Each service getter may return null, and every caller uses safe calls. A missing service
        // turns its results into null, which callers treat as no data or failure.
        return ServiceLocator.get(BroadcastInteractionService::class.java)
    }

    fun getRelationService(): FollowRedPointService? {
        return ServiceLocator.get(FollowRedPointService::class.java)
    }

    fun getUserInfoService(): UserInfoService? {
        return ServiceLocator.get(UserInfoService::class.java)
    }

    // 事件回调
    override fun onPostStatusUpdate(resMap: Map<String, *>) {
        // Ids arrive as strings and are parsed to Long, but update_type must already be an Int.
        // Any other shape leaves the event ignored.
        val postId = (resMap["post_id"] as? String)?.toLongOrNull()
        val commentId = (resMap["comment_id"] as? String)?.toLongOrNull()
        val updateType = resMap["update_type"] as? Int
        if (postId != null && updateType != null) {
            when (updateType) {
                0 -> {
                    val post = postMap[postId]?.post
                    val commentCount = post?.commentCount
                    // Counter events change a count only after importantFetch has loaded it. A
                    // null commentCount means the event is dropped without publishing.
                    if (post != null && commentCount != null) {
                        post.commentCount = commentCount + 1
                        publishState()
                    }
                }
                1 -> {
                    val post = postMap[postId]?.post
                    val commentCount = post?.commentCount
                    if (post != null && commentCount != null) {
                        post.commentCount = Math.max(commentCount - 1, 0)
                        publishState()
                    }
                }
                2 -> {
                    // like_op_type 1 means increase. Any other value, including a missing key,
                    // counts as a decrease floored at zero, so likeCount 0 stays 0.
                    val opType = resMap["like_op_type"] as? Int
                    val isIncrease = opType == 1
                    val topComment = postMap[postId]?.post?.topComment
                    // Only the cached top comment is tracked. Likes on other comments of the post
                    // have no effect here.
                    if (topComment != null && topComment.commentId == commentId) {
                        if (isIncrease) {
                            topComment.likeCount = topComment.likeCount + 1
                        } else {
                            topComment.likeCount = Math.max(topComment.likeCount - 1, 0)
                        }
                        publishState()
                    }
                }
            }
        }
    }

    override fun onPostListUpdate(resMap: Map<String, *>) {
        val postId = (resMap["post_id"] as? String)?.toLongOrNull()
        val updateType = resMap["update_type"] as? Int
        if (postId != null && updateType != null) {
            when (updateType) {
                1 -> {
                    // Removes only the first matching item and only from postList. The postMap
                    // entry stays.
                    postList.indexOfFirst {
                        it.post.postId == postId
                    }.takeIf { it != -1 }?.let {
                        postList.removeAt(it)
                        publishState()
                    }
                }
                2 -> {
                    val opType = resMap["like_op_type"] as? Int
                    val isIncrease = opType == 1
                    val likeDetail = postMap[postId]?.post?.likeDetail
                    // likeStatus is set to 1 or 0 to match the direction, and a decrease is
                    // floored at zero.
                    if (likeDetail != null) {
                        if (isIncrease) {
                            likeDetail.likeCount = likeDetail.likeCount + 1
                            likeDetail.likeStatus = 1
                        } else {
                            likeDetail.likeCount = Math.max(likeDetail.likeCount - 1, 0)
                            likeDetail.likeStatus = 0
                        }
                        publishState()
                    }
                }
                3 -> {
                    val voteUpdate = resMap["post_vote_update"] as? Int
                    val post = postMap[postId]?.post
                    if (post != null && voteUpdate != null) {
                        // post_vote_update is one-based. A value of 2 selects index 1 and adds one
                        // vote to that option. An out-of-range value still stores the index and
                        // publishes, but no count changes.
                        post.selectedVoteIndex = voteUpdate - 1
                        post.voteOptions.getOrNull(post.selectedVoteIndex)?.let {
                            it.voteCount = it.voteCount + 1
                        }
                        publishState()
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------------------

    var extraState: ExtraState? = null
    /**
     * Both this field and extraState are passed unchanged into every published state.
     */
    var footerItems: MutableList<FooterItem> = mutableListOf<FooterItem>()

    // like

    fun updateLikePostState(postId: Long, likeOptionType: LikeOptionType) {
        // Cached state changes only after the server returns 200.
        viewModelScope().launch {
            val resCode = getPostService()?.likePost(postId, likeOptionType, LikeType.LikePost)
            if (resCode == 200) {

                val liked = likeOptionType == LikeOptionType.Like
                postMap[postId]?.post?.let {
                    it.likeDetail?.let { likeDetail ->
                        if (liked) {
                            // The isLikedByUser check stops a repeat like or unlike from counting
                            // twice. Liking an already-liked post leaves likeCount unchanged while
                            // still setting liked and publishing.
                            if (!it.isLikedByUser()) {
                                likeDetail.likeCount = likeDetail.likeCount + 1
                                likeDetail.likeStatus = 1
                            }
                        } else {
                            if (it.isLikedByUser()) {
                                likeDetail.likeCount = likeDetail.likeCount - 1
                                likeDetail.likeStatus = 0
                            }
                        }
                    }
                    it.liked = liked
                    publishState()
                }
            } else if (resCode == 404) {
                ToastUtils.showToast(R.string.broadcast_delete_string)
            } else {
                ToastUtils.showToast(R.string.broadcast_error_code)
            }
        }
    }

    fun vote(postId: Long, voteOptionId: Int) {
        viewModelScope().launch {
            val success = getPostService()?.voteOption(postId, voteOptionId)
            // Only a false or null result changes local state: each option matching voteOptionId
            // loses one vote, the selection is cleared to -1, and the state is published once per
            // match.
            if (success != true) {
                val post = postMap[postId]?.post
                if (post != null) {
                    post.voteOptions.forEach {
                        if (it.optionId == voteOptionId) {
                            it.voteCount = it.voteCount - 1
                            post.selectedVoteIndex = -1
                            publishState()
                        }
                    }
                }
                ToastUtils.showToast(R.string.broadcast_error_code)
            }
        }
    }

    // update relation
    fun updateFollowState(uid: Long, nickName: String, opType: RelationOpType) {
        viewModelScope().launch {
            // Only a toast is shown on success. No cached post's followed flag is changed here.
            val isFollowed = opType == RelationOpType.FOLLOW
            val res = getRelationService()?.updateFollow(
                followCid = uid,
                opType = opType.value,
            )
            if (res == true) {
                ToastUtils.showTextToast(
                    ResourceUtils.getString(
                        if (isFollowed)
                            R.string.broadcast_follow_success
                        else R.string.broadcast_unfollow_success,
                        nickName))
            } else {
                ToastUtils.showToast(R.string.broadcast_error_code)
            }
        }
    }

    /**
     * Open so subclasses can replace it. The base version changes no cached post and only reports
     * the outcome.
     */
    open fun blackUser(uid: Long, nickName: String, blackUserOptionType: BlackOptionType) {
        viewModelScope().launch {
            val isAddBlackUser = blackUserOptionType == BlackOptionType.AddBlack
            val res = getRelationService()?.updateBlack(
                listOf(uid),
                BlackType.BroadcastAndMessage,
                blackUserOptionType)
            if (res == true) {
                ToastUtils.showTextToast(
                    ResourceUtils.getString(
                        if (isAddBlackUser)
                            R.string.broadcast_add_to_blacklist
                        else R.string.broadcast_remove_from_blacklist,
                        nickName))
            } else {
                ToastUtils.showToast(R.string.broadcast_error_code)
            }
        }
    }

    fun onOthersMoreMenuClick(postId: Long, targetUid: Long, anchorView: View?) {
        // The y slot starts at -1 as a marker. If anchorView is null, the slot stays at -1 and the
        // later check fails.
        val originPosition = intArrayOf(0, -1)
        anchorView?.getLocationInWindow(originPosition)
        viewModelScope().launch {
            // The follow and black lookups run concurrently and are both awaited before the post
            // is changed.
            val followCheckMapDef = async {
                getRelationService()?.getFollowStatus(
                    AppPref.instance().myUid(),
                    listOf(targetUid),
                    RelationType.FOLLOW,
                )
            }

            val blackCheckMapDef = async {
                getRelationService()?.getBlackStatus(listOf(targetUid),
                    BlackType.BroadcastAndMessage)
            }

            val followRes = followCheckMapDef.await()
            val blackRes = blackCheckMapDef.await()

            val post = postMap[postId]?.post
            if (post != null) {
                // Any entry for the author counts as followed, whatever its value. Only the value
                // 1 counts as blacked.
                post.followed = followRes?.get(post.authorUid) != null
                post.blacked = blackRes?.get(post.authorUid) == 1
                val currentLocation = intArrayOf(0, -1)
                // The flags above are stored even if this check fails. Only publishing depends on
                // it: a click at y 840 followed by a scroll to y 600 updates the post silently.
                anchorView?.getLocationInWindow(currentLocation)
                // Only refresh if the anchor has not moved since the click
                if (anchorView != null &&
                    currentLocation[1] != -1 &&
                    currentLocation[1] == originPosition[1]) {
                    post.needRefresh = true
                    publishState()
                }
            }
        }
    }

    // delete
    fun deletePost(postId: Long) {
        viewModelScope().launch {
            val responseCode = getPostService()?.deletePost(postId)
            if (responseCode == 200) {
                ToastUtils.showToast(R.string.broadcast_delete_success)
                // Removes every matching item from postList only. postMap keeps the entry, so
                // filterNewPostIds still treats the id as known.
                postList.removeAll { it.post.postId == postId }
                publishState()
            } else {
                ToastUtils.showToast(R.string.broadcast_error_code)
            }
        }
    }
}
