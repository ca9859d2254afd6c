/*
 * Loads a paged feed of interaction messages and handles comment likes, publishing each result as
 * a MessageUiState through uiState. fetchMessageList reads one page of up to 20 interactions and
 * collects post, comment and user ids from it. It fetches the related maps in parallel and joins
 * them into MessageUiItem rows. The messages list, offset, refreshing and hasMore are shared
 * across calls, and every publish sends a snapshot of them. updateLikePostState edits a row inside
 * messages in place and republishes.
 */
package sg.bigo.fire.broadcast.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.broadcast.detail.item.MessageUiItem
import sg.bigo.fire.broadcastserviceapi.InteractionObjType
import sg.bigo.fire.broadcastserviceapi.LikeOptionType
import sg.bigo.fire.broadcastserviceapi.LikeType
import social.remote.SocialDataSource as BroadcastInteractionService
import redpoint2.RedPointHandler as LocalStorage
import app.util7.ToastUtils
import userinfo.UserInfoService

class BroadcastMessageViewModel : ViewModel() {
    /**
     * Replaced by the new page on refresh and appended to otherwise; like updates change its
     * entries in place.
     */
    private var messages: MutableList<MessageUiItem> = ArrayList()
    private val uiState = MutableLiveData<MessageUiState>()
    private var offset: Int = 0
    private var refreshing: Boolean = false
    private var hasMore: Boolean = false

    private fun publishState(isError: Boolean = false) {
        uiState.value = MessageUiState(refreshing, hasMore, messages, isError)
    }

    fun fetchMessageList(isRefresh: Boolean) {
        viewModelScope.launch {
            // The refresh flag stays as set here in every publish until the next fetch starts.
            refreshing = isRefresh
            if (isRefresh) offset = 0

            val service = ServiceLocator.get(BroadcastInteractionService::class.java)
            val result = service?.getInteractions(offset, 20)

            // Null comes both from a missing service and from a null reply, and offset is left as
            // it was, so a retry asks for the same page.
            if (result == null) {
                uiState.value = MessageUiState(refreshing, hasMore, messages, true)
                return@launch
            }

            if (isRefresh) {
                // The "Interactive" count is reset only after a refresh gets a non-null reply.
                ServiceLocator.get(LocalStorage::class.java)?.put("Interactive", 0)
            }

            val items = result.items
            // An empty page leaves offset untouched, clears the messages on refresh and marks the
            // end (hasMore goes out in the end flag's place, as in FetchMessageList's noMore).
            if (items.isEmpty()) {
                if (isRefresh) messages = ArrayList()
                hasMore = true
                publishState()
                return@launch
            }

            val toFetchPostIdList = mutableListOf<Long>()
            val toFetchCommentIdList = mutableListOf<Long>()
            val toFetchUidList = mutableListOf<Long>()

            // A comment interaction queues both its objId and its commentId. A comment sub-object
            // queues commentId again, so the same id may appear twice in the list.
            for (item in items) {
                if (item.objType == InteractionObjType.Post.value) toFetchPostIdList.add(item.objId)
                if (item.objType == InteractionObjType.Comment.value) {
                    toFetchCommentIdList.add(item.objId)
                    toFetchCommentIdList.add(item.commentId)
                }
                if (item.subObjType == InteractionObjType.Comment.value) toFetchCommentIdList.add(item.commentId)
                toFetchUidList.add(item.uid)
            }

            // Related data is loaded in parallel and joined afterwards.
            val postInfoMapDef = async {
                ServiceLocator.get(BroadcastInteractionService::class.java)?.getPostInfos(toFetchPostIdList)
            }
            val commentDetailMapDef = async {
                ServiceLocator.get(BroadcastInteractionService::class.java)?.getCommentInfos(toFetchCommentIdList)
            }
            val userInfoMapDef = async {
                ServiceLocator.get(UserInfoService::class.java)?.getUserInfos(toFetchUidList, false)
            }
            val commentLikeInfoMapDef = async {
                ServiceLocator.get(BroadcastInteractionService::class.java)?.getCommentDetails(toFetchCommentIdList, false)
            }

            val postInfos = postInfoMapDef.await()
            val commentInfos = commentDetailMapDef.await()
            val userInfos = userInfoMapDef.await()
            val commentDetails = commentLikeInfoMapDef.await()

            val list = mutableListOf<MessageUiItem>()
            for (item in items) {
                // A lookup that finds no entry leaves that field null instead of dropping the row.
                val msg = MessageItem(item = item)
                if (item.objType == InteractionObjType.Post.value) msg.post = postInfos?.get(item.objId)
                if (item.objType == InteractionObjType.Comment.value) msg.comment = commentInfos?.get(item.objId)
                if (item.subObjType == InteractionObjType.Comment.value) {
                    msg.commentLike = commentInfos?.get(item.commentId)
                    msg.commentDetail = commentDetails?.get(item.commentId)
                }
                msg.user = userInfos?.get(item.uid)
                list.add(MessageUiItem(msg))
            }

            if (isRefresh) messages = list else messages.addAll(list)
            // Example: a refresh from offset 0 that returns 20 rows gives 20 > 20, which is false.
            // One that returns 15 rows gives 20 > 15, which is true.
            hasMore = (offset + 20) > messages.size
            // The next page starts at the server's nextOffset, not at messages.size.
            offset = result.nextOffset
            publishState()
        }
    }

    fun updateLikePostState(commentId: Long?, likeOptionType: LikeOptionType) {
        if (commentId == null) return
        viewModelScope.launch {
            val service = ServiceLocator.get(BroadcastInteractionService::class.java)
            val result = service?.likeComment(commentId, likeOptionType, LikeType.LikeComment)

            // A null result, as when the service is not found, falls through to the last branch's
            // toast.
            if (result == 200) {
                val isLike = likeOptionType == LikeOptionType.Like
                // Only the first row whose commentLike has this id is updated. If no row matches,
                // nothing is published.
                val target = messages.find { it.item.commentLike?.commentId == commentId }?.item
                if (target != null) {
                    target.commentDetail?.likeStatus = if (isLike) 1 else 0
                    // liked is only ever set to true here, so an unlike changes likeStatus but
                    // leaves liked as it was.
                    if (isLike) target.liked = true
                    publishState()
                }
            } else if (result == 404) {
                ToastUtils.show(R.string.aa)
            } else {
                ToastUtils.show(R.string.b2)
            }
        }
    }
}
