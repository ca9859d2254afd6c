/*
 * Loads pages of interaction messages for a list screen and publishes them through a SafeLiveData.
 * fetchMessageList asks SocialDataSource for a page at the current offset and collects the post,
 * comment and sender ids that the page refers to. It loads their details with four concurrent
 * async calls, wraps each message in an InteractiveModel, and either replaces or extends
 * messageList. offset, hasMore, isLoading and messageList are kept between fetches and like
 * updates, and observers see changes only when publishState runs. updateLikePostState toggles the
 * like on a comment and patches the matching item in messageList in place.
 */
package sg.bigo.fire.message.interactive

import app.interactive.InteractiveItem
import app.interactive.InteractiveListRes
import app.interactive.InteractiveModel
import app.livedata.SafeLiveData
import app.resources.ToastUtil
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import redpoint2.RedPointHandler
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.broadcastserviceapi.InteractionObjType
import sg.bigo.fire.broadcastserviceapi.LikeOptionType
import sg.bigo.fire.broadcastserviceapi.LikeType
import social.remote.SocialDataSource
import userinfo.UserInfoService

class InteractiveViewModel : ScopeViewModel() {
    /**
     * Position of the next page. It is reset to 0 on refresh and replaced by the offset the server
     * returns after a non-empty page.
     */
    private var offset = 0
    /**
     * Set to the isRefresh flag at the start of each fetch and sent with every published state.
     */
    private var isLoading = false

    companion object {
        const val INTERACTIVE_REDPOINT_TYPE = "Interactive"
        const val PAGINATION_SIZE = 20
    }

    val state = SafeLiveData<InteractiveListRes>()

    private var messageList = mutableListOf<InteractiveItem>()
    var hasMore = false

    /**
     * Builds a snapshot from the current fields. netError is true only when the page request
     * returned null.
     */
    private fun publishState(netError: Boolean = false) {
        state.setValue(InteractiveListRes(isLoading, hasMore, messageList, netError))
    }

    /**
     * A refresh restarts at offset 0 and replaces the list, while a non-refresh call appends the
     * next page. Each call launches its own coroutine.
     */
    fun fetchMessageList(isRefresh: Boolean) {
        coroutineScope.launch {
            isLoading = isRefresh
            if (isRefresh) {
                offset = 0
            }

            val queryInteractionRes = ServiceLocator.get(SocialDataSource::class.java)?.getRecommendPage(
                offset = offset,
                limit = PAGINATION_SIZE
            )
            // A null result, from a missing service or a failed call, publishes an error state and
            // leaves offset and messageList as they were.
            if (queryInteractionRes == null) {
                publishState(true)
                return@launch
            }

            // The red point is cleared only on a refresh whose page request returned a result.
            if (isRefresh) {
                clearInteractiveUnread()
            }

            val interactionList = queryInteractionRes.interactionList
            // An empty page leaves offset untouched, clears the list on refresh and marks the end
            // (hasMore is published as isEnd).
            if (interactionList.isEmpty()) {
                if (isRefresh) {
                    messageList = mutableListOf()
                }
                hasMore = true
                publishState()
                return@launch
            }

            val toFetchPostIdList = arrayListOf<Long>()
            val toFetchCommentIdList = arrayListOf<Long>()
            val toFetchUidList = arrayListOf<Long>()

            // Collect the ids of posts, comments and senders to load in parallel
            interactionList.forEach { message ->
                if (message.myObjType == InteractionObjType.Post.value) {
                    toFetchPostIdList.add(message.myObjId)
                }
                // A message whose own object is a comment adds both its own id and the other
                // object's id to the comment lookup.
                if (message.myObjType == InteractionObjType.Comment.value) {
                    toFetchCommentIdList.add(message.myObjId)
                    toFetchCommentIdList.add(message.otherObjId)
                }
                if (message.otherObjType == InteractionObjType.Comment.value) {
                    toFetchCommentIdList.add(message.otherObjId)
                }
                toFetchUidList.add(message.fromUid)
            }

            // The four lookups run concurrently in this scope. Any of them yields null when its
            // service is not registered, and the maps are then read with ?. so missing details
            // stay null on the model.
            val postInfoMapDef = async {
                ServiceLocator.get(SocialDataSource::class.java)?.getCardsByUids(toFetchPostIdList)
            }
            val commentDetailMapDef = async {
                ServiceLocator.get(SocialDataSource::class.java)?.getRelations(toFetchCommentIdList)
            }
            val userInfoMapDef = async {
                ServiceLocator.get(UserInfoService::class.java)?.getUserInfos(toFetchUidList, false)
            }
            val commentLikeInfoMapDef = async {
                ServiceLocator.get(SocialDataSource::class.java)?.getStatusByUids(
                    objIdList = toFetchCommentIdList,
                    isPost = false
                )
            }

            val postInfoMap = postInfoMapDef.await()
            val commentDetailMap = commentDetailMapDef.await()
            val userInfoMap = userInfoMapDef.await()
            val commentLikeInfoMap = commentLikeInfoMapDef.await()

            val newMessageList = arrayListOf<InteractiveItem>()
            interactionList.forEach { message ->
                val model = InteractiveModel(message)
                if (message.myObjType == InteractionObjType.Post.value) {
                    model.myPostInfo = postInfoMap?.get(message.myObjId)
                }
                if (message.myObjType == InteractionObjType.Comment.value) {
                    model.myCommentDetail = commentDetailMap?.get(message.myObjId)
                }
                if (message.otherObjType == InteractionObjType.Comment.value) {
                    model.otherCommentDetail = commentDetailMap?.get(message.otherObjId)
                    // likeInfo is keyed by otherObjId, whereas updateLikePostState later finds the
                    // item through otherCommentDetail.commentId.
                    model.likeInfo = commentLikeInfoMap?.get(message.otherObjId)
                }
                model.fromUserInfo = userInfoMap?.get(message.fromUid)
                newMessageList.add(InteractiveItem(model))
            }

            if (isRefresh) {
                messageList = newMessageList
            } else {
                messageList.addAll(newMessageList)
            }
            // This uses the old offset, before it takes the server's value. Example: a refresh at
            // offset 0 that returns 20 items gives 20 > 20, which is false; 15 items give 20 > 15,
            // which is true.
            hasMore = (offset + PAGINATION_SIZE) > messageList.size
            offset = queryInteractionRes.offset
            publishState()
        }
    }

    private fun clearInteractiveUnread() {
        // Sets the unread count of the interactive red point type to 0.
        ServiceLocator.get(RedPointHandler::class.java)?.setPoint(INTERACTIVE_REDPOINT_TYPE, 0)
    }

    /**
     * Returns early without a comment id or a known like state. iLike equal to 1 selects
     * CancelLike, and any other value selects Like.
     */
    fun updateLikePostState(commentId: Long?, messageModel: InteractiveModel) {
        if (commentId == null) return
        if (messageModel.likeInfo == null) return

        val isILike = messageModel.likeInfo?.iLike == 1
        val likeOptionType = if (isILike) {
            LikeOptionType.CancelLike
        } else {
            LikeOptionType.Like
        }
        coroutineScope.launch {
            val result = ServiceLocator.get(SocialDataSource::class.java)?.getLikeCount(
                objId = commentId,
                likeOptionType = likeOptionType,
                likeType = LikeType.LikeComment
            )

            // On 200, the first item whose other comment matches commentId is patched. Any other
            // result shows a toast, and 404 gets its own string.
            if (result != null && result == 200) {
                val isLikeOp = likeOptionType == LikeOptionType.Like
                // Update the local like state of the message whose comment was liked
                val broadcastMessageModel = messageList.find {
                    it.model.otherCommentDetail?.commentId == commentId
                }?.model
                // The model is changed in place and the same list is republished. The animation
                // flag is only ever set here, never cleared.
                if (broadcastMessageModel != null) {
                    broadcastMessageModel.likeInfo?.iLike = if (isLikeOp) 1 else 0
                    if (isLikeOp) {
                        broadcastMessageModel.showLikeAnimation = true
                    }
                    publishState()
                }
            } else if (result == null || result != 404) {
                ToastUtil.showToastResWithDuration(R.string.pb)
            } else {
                ToastUtil.showToastResWithDuration(R.string.oz)
            }
        }
    }
}
