/*
 * Loads one page of up to 20 interaction messages, fills in each message's post, comment, reply,
 * like and user details from concurrent lookups, and publishes the list through updateState. The
 * view model's offset, noMore, refreshing and items are shared state: a refresh resets offset to 0
 * and replaces items, while a load-more reads the offset left by the previous call and appends to
 * items. Each successful non-empty call moves offset to the page's nextCursor.
 */
package sg.bigo.fire.broadcast.message

import e0.a.k.h.e.BroadcastItem
import e0.a.k.h.e.ListItem
import e0.a.k.h.e.MessageListState
import social.remote.SocialDataSource as BroadcastService
import e0.a.k.j.c.CommentInfo
import e0.a.k.j.c.CommentLikeInfo
import e0.a.k.j.c.MessagePage
import e0.a.k.j.c.PostInfo
import social.remote.SocialDataSource as ReportService
import e0.a.k.s.UserInfo
import userinfo.UserInfoService as UserService
import services.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import sg.bigo.fire.broadcastserviceapi.InteractionObjType

suspend fun BroadcastMessageViewModel.fetchMessageList(scope: CoroutineScope, isRefresh: Boolean) {
    refreshing = isRefresh
    if (refreshing) {
        offset = 0
    }
    // A null page, from a missing service or a failed fetch, republishes the current items, offset
    // and noMore unchanged, with a trailing true.
    val messagePage: MessagePage? = ServiceLocator.get(BroadcastService::class.java)?.fetchMessages(offset, 20)
    if (messagePage == null) {
        stateLiveData.value = MessageListState(refreshing, noMore, items, true)
        return
    }
    if (isRefresh) {
        // ReportService and BroadcastService alias the same SocialDataSource type. The report goes
        // out only on refresh, after a page arrives.
        ServiceLocator.get(ReportService::class.java)?.report("Interactive", 0)
    }
    val messages = messagePage.items
    if (messages.isEmpty()) {
        // An empty page leaves offset untouched, clears the items on refresh and marks the end.
        if (isRefresh) {
            items = arrayListOf<ListItem>()
        }
        noMore = true
        updateState()
        return
    }

    val postIds = arrayListOf<Long>()
    val commentIds = arrayListOf<Long>()
    val userIds = arrayListOf<Long>()
    // Ids are not deduplicated: a Comment message with objId 5 whose parentType is Comment and
    // parentId is 9 yields commentIds [5, 9, 9].
    for (message in messages) {
        if (message.objType == InteractionObjType.Post.value) {
            postIds.add(message.objId)
        }
        if (message.objType == InteractionObjType.Comment.value) {
            commentIds.add(message.objId)
            commentIds.add(message.parentId)
        }
        if (message.parentType == InteractionObjType.Comment.value) {
            commentIds.add(message.parentId)
        }
        userIds.add(message.userId)
    }

    // All four lookups start before any await, so the total wait is about that of the slowest one.
    // Any map can be null, and every read below uses ?., so a failed lookup only leaves those
    // fields null.
    val postInfoMapDeferred: Deferred<Map<Long, PostInfo>?> = scope.async {
        ServiceLocator.get(BroadcastService::class.java)?.getPostInfo(postIds)
    }
    val commentInfosMapDeferred: Deferred<Map<Long, CommentInfo>?> = scope.async {
        ServiceLocator.get(BroadcastService::class.java)?.getCommentDetails(commentIds)
    }
    val userInfosMapDeferred: Deferred<Map<Long, UserInfo>?> = scope.async {
        ServiceLocator.get(UserService::class.java)?.fetchUserInfo(userIds, false)
    }
    val commentLikeInfoMapDeferred: Deferred<Map<Long, CommentLikeInfo>?> = scope.async {
        ServiceLocator.get(BroadcastService::class.java)?.getCommentLikeInfo(commentIds, false)
    }

    val postInfoMap = postInfoMapDeferred.await()
    val commentInfosMap = commentInfosMapDeferred.await()
    val userInfosMap = userInfosMapDeferred.await()
    val commentLikeInfoMap = commentLikeInfoMapDeferred.await()

    val broadcastItems = arrayListOf<ListItem>()
    for (message in messages) {
        val broadcastItem = BroadcastItem(message)
        if (message.objType == InteractionObjType.Post.value) {
            broadcastItem.postInfo = postInfoMap?.get(message.objId)
        }
        if (message.objType == InteractionObjType.Comment.value) {
            broadcastItem.commentInfo = commentInfosMap?.get(message.objId)
        }
        if (message.parentType == InteractionObjType.Comment.value) {
            // Reply and like details are keyed by parentId, so they describe the parent comment.
            // updateLikePostState later finds the item by that parent's id.
            broadcastItem.replyInfo = commentInfosMap?.get(message.parentId)
            broadcastItem.commentLikeInfo = commentLikeInfoMap?.get(message.parentId)
        }
        broadcastItem.userInfo = userInfosMap?.get(message.userId)

        broadcastItems.add(ListItem(broadcastItem))
    }

    if (isRefresh) {
        items = broadcastItems
    } else {
        items.addAll(broadcastItems)
    }
    // A page shorter than the requested size means the list is exhausted
    noMore = (offset + 20) > items.size
    // The cursor comes from the server rather than from offset plus the count received.
    offset = messagePage.nextCursor
    updateState()
}
