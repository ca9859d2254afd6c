/*
 * Loads the followed-broadcast feed page by page, keeping the paging cursor between calls. Each
 * fetch runs in viewModelScope. It asks postApi for a page of post ids, stores the next cursor and
 * end flag, and loads the cards for those ids. The ids and cards then go to the base class's
 * append and importantFetch helpers.
 */
package sg.bigo.fire.broadcast.browse.follow

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import sg.bigo.fire.broadcast.browse.base.BaseBroadcastViewModel

class FollowBroadcastViewModel : BaseBroadcastViewModel() {
    private var cursor: Long = 0


    init {
        registerEventBus()
    }

    override fun onCleared() {
        super.onCleared()
        unregisterEventBus()
    }


    fun fetchFollowBroadcasts(isRefresh: Boolean) {
        viewModelScope.launch {
            if (isRefresh) {
                // A refresh restarts from cursor 0.
                cursor = 0
            }
            canRefresh = isRefresh
            val data = postApi?.getUserInfo(cursor)

            // On a null page the cursor is left unchanged, so the next load-more asks for the same
            // page again.
            if (data == null) {
                notifyListeners(true)
                return@launch
            }

            cursor = data.startIndex
            hasNewData = data.isFinished == 1

            // 拿到最新的post list
            var postIdList: List<Long> = data.postList
            if (!isRefresh) {
                // Only load-more pages are passed through filterNewPostIds.
                postIdList = filterNewPostIds(postIdList)
            }

            val postVideo = postApi?.getCardsByUids(postIdList)

            // 拿到数据后的处理

            if (canLoadMore) {
                appendPostsById(postIdList, postVideo, isRefresh, true)
                // Both branches end with canLoadMore false.
                canLoadMore = false
                netError = false
                importantFetch(postIdList, postVideo, this, true)
            } else {
                appendPostsById(postIdList, postVideo, isRefresh, false)
                importantFetch(postIdList, postVideo, this, false)

                notifyListeners()
                netError = false
                canLoadMore = false
            }
        }
    }
}
