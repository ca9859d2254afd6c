/*
 * Pages the follow feed for FollowBroadcastViewModel. A refresh restarts the cursor at 0, and each
 * page's nextCursor is kept for the next call. The page's posts and their comment map are added.
 * canLoadMore picks the flag passed to addPostsByIds and importantFetch, and whether the footer is
 * updated.
 */
package sg.bigo.fire.broadcast.browse.viewmodel

import common.core.app.broadcast.browse.viewmodel.FollowBroadcastViewModel
import common.core.app.post.proto.FollowBroadcastPage
import kotlinx.coroutines.CoroutineScope

/**
 * 关注动态
 */
suspend fun FollowBroadcastViewModel.fetchFollowBroadcastList(scope: CoroutineScope, isRefresh: Boolean) {
    if (isRefresh) {
        cursor = 0L
    }
    hasMore = isRefresh
    val page: FollowBroadcastPage? = getPostService()?.fetchFollowPage(cursor)
    if (page == null) {
        publishState(true)
        return
    }
    cursor = page.nextCursor
    isRefreshing = page.status == 1
    var list = page.list
    // Only load-more pages go through filterNewPostIds, while a refresh keeps the page list as the
    // server sent it.
    if (!isRefresh) {
        list = filterNewPostIds(list)
    }
    val commentMap = getPostService()?.fetchCommentMap(list)
    if (!canLoadMore) {
        addPostsByIds(list, commentMap, isRefresh, false)
        importantFetch(list, commentMap, scope, false)
        updateFooter()
        isLoading = false
        canLoadMore = false
    } else {
        addPostsByIds(list, commentMap, isRefresh, true)
        canLoadMore = false
        isLoading = false
        importantFetch(list, commentMap, scope, true)
    }
}
