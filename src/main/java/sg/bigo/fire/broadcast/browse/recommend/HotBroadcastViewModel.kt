/*
 * Loads a paged feed of post ids, turns them into cards and keeps a local cache of posts in step
 * with outside events. fetchHotBroadcastList is the main path: on refresh it fetches a banner and
 * a header item at the same time and resets three paging cursors; then it pulls ids, fetches cards
 * and hands both to the base class. The cursor fields carry state from one call to the next, so a
 * load-more only makes sense after a refresh. Event callbacks add or remove single posts in
 * MomentCache and then rebuild pendingCardItems from it.
 */
package sg.bigo.fire.broadcast.browse.recommend

import app.event.EventCenter
import app.log.LogFacade
import ui.list.BannerItem
import ui.list.UserInfoItem
import app.broadcast.BroadcastInfo
import app.moment.MomentCache
import app.moment.RecommendCountListener
import app.prefs.AppPref
import services.ServiceLocator
import social.remote.EventListener
import social.remote.SocialDataSource
import sg.bigo.fire.broadcast.browse.base.BaseBroadcastViewModel
import sg.bigo.fire.broadcastserviceapi.PostPullType
import sg.bigo.fire.radarserviceapi.AdBussinessType
import sg.bigo.fire.radarserviceapi.BannerOsType
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class HotBroadcastViewModel : BaseBroadcastViewModel(), EventListener {
    /**
     * Paging cursors sent to pullPosts and overwritten from each response; all three are reset to
     * zero on refresh.
     */
    private var nextCursor = 0L
    private var minPostId = 0L
    private var maxPostId = 0L
    private var pullType: PostPullType = PostPullType.Refresh
    /**
     * Read from AppPref on every access, so it follows a change of user without being stored.
     */
    private val currentUserId: Long
        get() = AppPref.instance.uid

    init {
        // Paired with the unregister in onCleared so the listener does not outlive the view model.
        registerEventBus()
    }

    override fun onCleared() {
        super.onCleared()
        unregisterEventBus()
    }

    fun fetchHotBroadcastList(isRefresh: Boolean, isClearLocal: Boolean) {
        LogFacade.debug("BaseBroadcastViewModel", "fetchHotBroadcastList-$isRefresh")
        coroutineScope.launch {
            // Any fetch is skipped while netError is set.
            if (netError) return@launch
            canRefresh = isRefresh
            if (isClearLocal) {
                MomentCache.instance.clearLocalMoments()
                // Passes false because notifyListeners runs later in this same fetch.
                resetPostList(false)
            }

            if (isRefresh) {
                // The count and banner requests run at the same time; both are awaited before the
                // cursors are reset.
                val getPostNewCountAsync = async {
                    getPostNewCount()
                }
                val getBannerAsync = async {
                    ServiceLocator.get(SocialDataSource::class.java)
                        ?.getRecommendList(BannerOsType.Android.value, AdBussinessType.HOT.value)
                        ?.apply {
                            LogFacade.debug("BaseBroadcastViewModel", "bannerdata=$this")
                            // An empty banner list leaves feedParams as it was.
                            if (size > 0) {
                                feedParams = BannerItem(this)
                            }
                        }
                }
                getPostNewCountAsync.await()
                getBannerAsync.await()

                nextCursor = 0
                minPostId = 0
                maxPostId = 0
                pullType = PostPullType.Refresh
                // currentUid is set to the current time in milliseconds.
                currentUid = System.currentTimeMillis()
            } else {
                pullType = PostPullType.LoadMore
            }

            val response = postApi?.pullPosts(nextCursor, minPostId, maxPostId, pullType)
            // On a null response the cursors are kept, so the next call sends the same request
            // again.
            if (response == null) {
                notifyListeners(true)
                return@launch
            }
            nextCursor = response.startIndex
            minPostId = response.endIndex
            // The response's startIndex, endIndex and hotIndex become the next request's three
            // cursors.
            maxPostId = response.hotIndex

            hasNewData = response.isFinished == 1
            var postIdList: List<Long> = response.postList
            if (!isRefresh) {
                // Only load-more pages go through filterNewPostIds; a refresh keeps the ids
                // exactly as pulled.
                postIdList = filterNewPostIds(postIdList)
            }
            // canLoadMore is captured before either branch sets it to false.
            val isFirstFetchBroadcastListTemp = canLoadMore
            val cardsBean = postApi?.getCardsByUids(postIdList)

            when {
                else -> {
                    if (!canLoadMore) {
                        appendPostsById(
                            postIdList,
                            cardsBean,
                            isRefresh,
                            false
                        )
                        importantFetch(postIdList, cardsBean, this, false)
                        notifyListeners()
                        netError = false
                        canLoadMore = false
                    } else {
                        // With canLoadMore true the captured flag is true, so the count condition
                        // just below is false, and the branch returns without calling
                        // notifyListeners.
                        appendPostsById(
                            postIdList,
                            cardsBean,
                            isRefresh,
                            true
                        )
                        canLoadMore = false
                        netError = false
                        if (isRefresh && !isFirstFetchBroadcastListTemp) {
                            EventCenter
                                .getService(RecommendCountListener::class.java)
                                .onRecommentNewCount(postIdList.size)
                        }
                        importantFetch(postIdList, cardsBean, this, true)
                        return@launch
                    }
                }
            }
            if (isRefresh && !isFirstFetchBroadcastListTemp) {
                EventCenter
                    .getService(RecommendCountListener::class.java)
                    .onRecommentNewCount(postIdList.size)
            }
        }
    }

    /**
     * Any missing step ends the method early and leaves eventListener as it was: no user info,
     * showSchoolId of zero or less, no post state, or hasMore false.
     */
    private suspend fun getPostNewCount() {
        val myUserInfo = likeApi?.getUserInfo(
            this@HotBroadcastViewModel.currentUserId, false
        ) ?: return
        if (myUserInfo.showSchoolId <= 0L) {
            return
        }
        val postListState = postApi?.getPost(
            myUserInfo.showSchoolId
        ) ?: return
        if (!postListState.hasMore) {
            return
        }
        val rawPathList = ArrayList<String>()
        if (postListState.postIds.size > 0) {
            // The post ids are passed to getUserInfos, and the avatarUrl of every returned entry
            // is collected.
            likeApi?.getUserInfos(postListState.postIds, false)?.let { avatarRes ->
                avatarRes.entries.forEach {
                    rawPathList.add(it.value.userBase.avatarUrl)
                }
            }
        }
        eventListener = UserInfoItem(
            myUserInfo,
            postListState.pageIndex,
            rawPathList
        )
    }

    override fun onUserInfoLoaded(resMap: Map<String, Any>) {
        // post_id arrives as a String, so "42" becomes 42L, while a non-numeric value becomes null
        // and the method returns without calling super.
        val postId = (resMap["post_id"] as? String)?.toLongOrNull()
        val updateType = resMap["update_type"] as? Int
        if (postId == null || updateType == null) {
            return
        }
        // An update_type of 0 adds the post only when is_from_publish_page is 1, and 1 removes it;
        // any other value only reaches super.
        if (updateType == 0) {
            val fromPublishPage =
                (resMap["is_from_publish_page"] as? Int)
            if (fromPublishPage != null && fromPublishPage == 1) {
                addMomentToLocalCache(postId)
            }
        } else if (updateType == 1) {
            removePostFromCache(postId)
        }
        super.onUserInfoLoaded(resMap)
    }

    fun addMomentToLocalCache(postId: Long) {
        coroutineScope.launch {
            if (netError) return@launch
            if (MomentCache.instance.containsMoment(postId)) {
                return@launch
            }
            // Only the first ten posts of the current user are searched for the id.
            val postPage = ServiceLocator.get(SocialDataSource::class.java)?.getPostPage(currentUserId, 0, 10)
            postPage?.let {
                it.postInfos.forEach {
                    if (it.postId == postId) {
                        // The cache is checked again because the coroutine suspended during
                        // getPostPage.
                        if (!MomentCache.instance.containsMoment(postId)) {
                            MomentCache.instance.addMoment(
                                BroadcastInfo(it)
                            )
                        }
                    }
                }
            }

            likeApi?.getUserInfo(this@HotBroadcastViewModel.currentUserId, false)?.let {
                MomentCache.instance.updateUserInfo(postId, it)
            }

            // Runs even when no post matched, so the list is rebuilt and listeners are notified in
            // every case.
            resetPostList(true)
        }
    }

    override fun onUidChanged(postId: Long) {
        removePostFromCache(postId)
    }

    fun removePostFromCache(postId: Long) {
        MomentCache.instance.removeMoment(postId)
        resetPostList(true)
    }

    private fun resetPostList(notify: Boolean) {
        // The old list is emptied in place before the field is pointed at
        // MomentCache.instance.localMoments.
        pendingCardItems.clear()
        pendingCardItems = MomentCache.instance.localMoments
        if (notify) {
            notifyListeners()
        }
    }
}
