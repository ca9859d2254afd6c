/*
 * Loads pages of hot posts, and on refresh the hot banner, for the hot broadcast fragment.
 * fetchHotBroadcastList runs in the base class's scope and is guarded by isLoading, so a call made
 * while another is in flight is dropped. A refresh fetches banners and zeroes the three cursor
 * values, while a load-more reuses the values saved from the previous response. The returned post
 * ids are then turned into post info and passed to the base class's addPosts and loadPostInfo. The
 * instance registers itself with the event dispatcher when built and removes itself in onCleared.
 */
package sg.bigo.fire.broadcast

import app.base.core.event.EventDispatcher
import app.base.core.feed.item.BannerItem
import social.remote.SocialDataSource as PostService
import zt.Logger as AppLog
import services.ServiceLocator
import kotlinx.coroutines.launch
import sg.bigo.fire.broadcastserviceapi.PostPullType
import sg.bigo.fire.event.addObserver
import sg.bigo.fire.radarserviceapi.AdBussinessType
import sg.bigo.fire.radarserviceapi.BannerOsType

internal class HotBroadcastViewModel : BaseBroadcastViewModel() {

    /**
     * nextPageKey, nextOffset and nextSeq form the paging cursor. All three start at 0, are reset
     * to 0 on refresh, and are copied from each successful response.
     */
    private var nextPageKey = 0L
    private var nextOffset = 0L
    private var nextSeq = 0L
    private var pullType: PostPullType =
        PostPullType.Refresh

    init {
        // This registration is paired with the removal in onCleared.
        addObserver(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventDispatcher.observers.remove(this)
    }

    override fun reloadPosts() {
        // A reload is a full refresh, which resets the cursor to the first page.
        fetchHotBroadcastList(true)
    }

    fun fetchHotBroadcastList(isRefresh: Boolean) {
        scope.launch {
            when {
                // A second call while one is loading does nothing, so a pull during a load-more is
                // ignored rather than queued.
                isLoading -> Unit
                else -> {
                    isLoading = true
                    enableComment = isRefresh
                    when {
                        !isRefresh -> {
                            pullType =
                                PostPullType.LoadMore
                        }
                        else -> {
                            //query device banner
                            val radarService =
                                ServiceLocator.getService(
                                    PostService::class.java
                                )
                            val banners = radarService?.fetchBanners(
                                BannerOsType.Android.value,
                                AdBussinessType.HOT.value,
                            )
                            if (banners != null) {
                                AppLog.debug("BaseBroadcastViewModel", "bannerdata=$banners")
                                if (banners.size > 0) {
                                    // bannerItem is replaced only by a non-empty list. A null or
                                    // empty result keeps the previous banner.
                                    bannerItem = BannerItem(banners)
                                }
                            }
                            nextPageKey = 0L
                            nextOffset = 0L
                            nextSeq = 0L
                            pullType =
                                PostPullType.Refresh
                        }
                    }
                    val result = postService?.fetchPostList(
                        nextPageKey,
                        nextOffset,
                        nextSeq,
                        pullType
                    )
                    when (result) {
                        null -> {
                            // A null result occurs when the call or postService yields null. It is
                            // reported with updateState(true), and the cursor is left unchanged,
                            // so a later load-more asks for the same page again.
                            updateState(true)
                            isLoading = false
                        }
                        else -> {
                            nextPageKey = result.nextPageKey
                            nextOffset = result.nextOffset
                            nextSeq = result.nextSeq
                            // Only a flag of exactly 1 marks more pages as available. Any other
                            // value ends paging.
                            isLoadingMore = result.loadMoreFlag == 1
                            val postId = result.postIds
                            val tempPostList = when {
                                // A refresh keeps every returned id. A load-more passes the ids
                                // through filterNewPostIds before their info is fetched.
                                isRefresh -> postId
                                else -> filterNewPostIds(postId)
                            }
                            val postInfoMap =
                                postService?.fetchPostInfoMap(tempPostList)
                            when {
                                // The two branches differ in order. With enableLike set, isLoading
                                // is released before loadPostInfo runs. Otherwise refreshState
                                // runs first and the lock is released afterwards. Both branches
                                // clear enableLike.
                                enableLike -> {
                                    addPosts(tempPostList, postInfoMap, isRefresh, true)
                                    enableLike = false
                                    isLoading = false
                                    loadPostInfo(tempPostList, postInfoMap, this@launch, true)
                                }
                                else -> {
                                    addPosts(tempPostList, postInfoMap, isRefresh, false)
                                    loadPostInfo(tempPostList, postInfoMap, this@launch, false)
                                    refreshState()
                                    isLoading = false
                                    enableLike = false
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
