/*
 * Loads pages of the follow feed from postService by cursor inside a coroutine and passes them to
 * the base-class helpers addPosts and updatePostsAsync. The instance registers itself with the
 * event center on creation and removes itself when cleared. A refresh resets the cursor to 0, and
 * every page that loads replaces the cursor with its nextCursor.
 */
package sg.bigo.fire.broadcast

import app.event.EventCenter
import kotlinx.coroutines.launch
import sg.bigo.fire.event.addObserver

class FollowBroadcastViewModel : BaseBroadcastViewModel() {

    /**
     * Shared by refresh and load-more calls, with 0 meaning the first page. For example, if a page
     * returns nextCursor 20, the next load-more requests from 20.
     */
    var cursor: Long = 0

    init {
        addObserver(this)
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with addObserver in init, so a cleared view model stops receiving events.
        EventCenter.observers.remove(this)
    }

    override fun reloadPosts() {
        fetchFollowBroadcastList(true)
    }

    fun fetchFollowBroadcastList(isRefresh: Boolean) {
        scope().launch {
            if (isRefresh) {
                cursor = 0
            }
            // Comments are enabled only for refresh loads.
            enableComment = isRefresh
            var postPage = postService?.loadPage(cursor)
            if (postPage == null) {
                // A null page, or a missing postService, leaves the cursor unchanged.
                updateState(true)
            } else {
                cursor = postPage.nextCursor
                // hasMore is an integer flag, and only the value 1 counts as more.
                isLoadingMore = postPage.hasMore == 1
                var posts = postPage.posts
                if (!isRefresh) {
                    // Only load-more pages are filtered through filterNewPostIds, while a refresh
                    // keeps the whole page.
                    posts = filterNewPostIds(posts)
                }
                var cacheCommentMap = postService?.filterPosts(posts)
                // The two branches differ in the flag passed to addPosts and updatePostsAsync, and
                // only the second calls refreshState. Both branches clear enableLike and
                // isLoading.
                if (enableLike) {
                    addPosts(posts, cacheCommentMap, isRefresh, true)
                    enableLike = false
                    isLoading = false
                    updatePostsAsync(posts, cacheCommentMap, this, true)
                } else {
                    addPosts(posts, cacheCommentMap, isRefresh, false)
                    updatePostsAsync(posts, cacheCommentMap, this, false)
                    refreshState()
                    isLoading = false
                    enableLike = false
                }
            }
        }
    }

}
