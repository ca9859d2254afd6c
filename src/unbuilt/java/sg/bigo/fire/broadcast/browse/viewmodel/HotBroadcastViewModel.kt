/*
 * Drives the hot feed and a small local cache of the current user's new posts.
 * fetchHotBroadcastList runs in the view model's scope. On refresh it reloads the banner and
 * resets three cursors, then fetches a page with those cursors and pullType and keeps the returned
 * cursors for the next call. Post-change events with update_type 0 look up the post among the
 * current user's posts and put it in LocalMomentCache, evicting the oldest ids. They then notify
 * LocalMomentListener and rebuild footerItems through reloadLocalMoments; update_type 1 and
 * removals drop the entry. The instance observes events from init until onCleared.
 */
package sg.bigo.fire.broadcast.browse.viewmodel

import common.core.app.broadcast.browse.LocalMomentCache
import common.core.app.broadcast.browse.LocalMomentListener
import common.core.app.broadcast.browse.data.BannerState
import common.core.app.broadcast.browse.data.LocalMomentEntry
import common.core.app.broadcast.browse.model.Moment
import app.prefs.AppPref
import app.event.EventCenter
import common.core.app.observer.EventObserver
import social.remote.SocialDataSource as BroadcastInteractionService
import common.core.app.post.PostEventListener
import common.core.app.post.proto.HotBroadcastPage
import common.core.app.userinfo.fetchUserInfo
import zt.Logger
import services.ServiceLocator
import kotlinx.coroutines.launch
import sg.bigo.fire.broadcastserviceapi.PostPullType
import sg.bigo.fire.event.Publisher
import sg.bigo.fire.event.addObserver
import sg.bigo.fire.radarserviceapi.AdBussinessType
import sg.bigo.fire.radarserviceapi.BannerOsType
import java.lang.reflect.Proxy

/**
 * 热门动态
 */
class HotBroadcastViewModel : BaseBroadcastViewModel(), EventObserver, PostEventListener {
    /**
     * Registration here is undone only in onCleared, so both must stay paired.
     */
    init {
        addObserver(this)
    }

    /**
     * 第一个cursor
     */
    var firstCursor: Long = 0

    /**
     * 第二个cursor
     */
    var secondCursor: Long = 0

    /**
     * 第三个cursor
     */
    var thirdCursor: Long = 0

    /**
     * 拉取类型
     */
    var pullType: PostPullType = PostPullType.Refresh

    /**
     * 获取热门动态数据
     */
    fun fetchHotBroadcastList(isRefresh: Boolean, isClearLocal: Boolean) {
        Logger.log("BaseBroadcastViewModel", "fetchHotBroadcastList-$isRefresh")
        // Returns without fetching while isLoading is true, and this function only ever sets it
        // back to false.
        getScope().launch {
            if (isLoading) {
                return@launch
            }
            hasMore = isRefresh
            // 清除本地缓存
            if (isClearLocal) {
                // order and cache are cleared together so they stay in step, and
                // reloadLocalMoments then empties the footer.
                Logger.log("LocalMomentCache", "clearLocalMomentCache")
                LocalMomentCache.order.clear()
                LocalMomentCache.cache.clear()
                reloadLocalMoments()
            }
            if (!isRefresh) {
                // Load more reuses the cursors kept from the previous page.
                pullType = PostPullType.LoadMore
            } else {
                // 刷新时重新拉取轮播图数据
                val bannerData = ServiceLocator.get(BroadcastInteractionService::class.java)
                    ?.fetchBanner(BannerOsType.Android.value, AdBussinessType.HOT.value)
                // A null or empty banner list leaves extraState as it was.
                if (bannerData != null) {
                    Logger.log("BaseBroadcastViewModel", "bannerdata=$bannerData")
                    if (bannerData.size > 0) {
                        extraState = BannerState(bannerData)
                    }
                }
                // All three cursors restart from 0 on refresh.
                firstCursor = 0
                secondCursor = 0
                thirdCursor = 0
                pullType = PostPullType.Refresh
            }
            val page: HotBroadcastPage? = getPostService()?.fetchHotPage(firstCursor, secondCursor, thirdCursor, pullType)
            if (page == null) {
                // On a failed fetch the cursors keep whatever values they had, which is 0 after a
                // refresh.
                publishState(true)
                return@launch
            }
            firstCursor = page.firstCursor
            secondCursor = page.secondCursor
            thirdCursor = page.thirdCursor
            // isRefreshing is true only when status is exactly 1.
            isRefreshing = page.status == 1
            var list = page.list
            if (!isRefresh) {
                list = filterNewPostIds(list)
            }
            val commentMap = getPostService()?.fetchCommentMap(list)
            // Both branches end with canLoadMore false. Without more, the footer is updated after
            // adding. Otherwise importantFetch runs after the flags are cleared.
            if (!canLoadMore) {
                addPostsByIds(list, commentMap, isRefresh, false)
                importantFetch(list, commentMap, this@launch, false)
                updateFooter()
                isLoading = false
                canLoadMore = false
            } else {
                addPostsByIds(list, commentMap, isRefresh, true)
                canLoadMore = false
                isLoading = false
                importantFetch(list, commentMap, this@launch, true)
            }
        }
    }

    /**
     * 重新加载本地缓存
     */
    fun reloadLocalMoments() {
        // 清空本地动态列表
        footerItems.clear()
        // Cache values are copied in iteration order and reversed, so the last entry iterated is
        // listed first.
        val data = mutableListOf<LocalMomentEntry>()
        for ((_, v) in LocalMomentCache.cache) {
            data.add(v)
        }
        data.reverse()
        Logger.log("LocalMomentCache", "getLocalMoment(), size=${data.size}")
        footerItems = data
        updateFooter()
    }

    /**
     * 移除缓存中的数据
     */
    fun removeLocalMoment(postId: Long) {
        Logger.log("LocalMomentCache", "removeMoment-postId=${postId}")
        // Both collections are updated before the footer list is rebuilt.
        LocalMomentCache.order.remove(postId)
        LocalMomentCache.cache.remove(postId)

        reloadLocalMoments()
    }

    /**
     * 动态被删除时移除本地缓存
     */
    override fun onPostRemoved(postId: Long) {
        removeLocalMoment(postId)
    }

    override fun onPostChanged(resMap: Map<String, Any?>) {
        // post_id must be a numeric String and update_type an Int. For example,
        // {"post_id":"42","update_type":0} gives id 42, while a non-String id fails the cast. That
        // case returns early and also skips super.onPostChanged.
        val (id, updateType) = (resMap["post_id"] as? String)?.toLongOrNull() to resMap["update_type"] as? Int
        if (id == null || updateType == null) {
            return
        }
        // update_type 为 0 时添加到本地缓存
        if (updateType == 0) {
            // The cache work runs later in a coroutine, while super.onPostChanged below is called
            // straight away.
            getScope().launch {
                if (isLoading) {
                    return@launch
                }
                // 如果已经存在本地缓存，不需要添加了
                if (LocalMomentCache.contains(id)) {
                    return@launch
                }
                // 找到这条数据，把他添加到缓存中
                ServiceLocator.get(BroadcastInteractionService::class.java)
                    ?.fetchUserPostList(AppPref.instance().currentUid(), 0, 10)?.list?.find {
                        it.postId == id
                    }?.also { post ->
                        if (!LocalMomentCache.contains(id)) {
                            // 添加到缓存中
                            val moment = Moment(post)
                            // The cache is checked again after the suspending fetch, since another
                            // event may have added the id meanwhile.
                            if (!LocalMomentCache.contains(moment.postId)) {
                                Logger.log("LocalMomentCache", "addMomentToCache-postId=${moment.postId}")
                                // 超出容量时移除最早加入的数据
                                val size = LocalMomentCache.cache.size
                                // The loop runs size − 9 times, dropping the oldest ids first.
                                // With 10 entries one is removed, and with 12 three are, leaving
                                // 9. After the add, the cache holds at most 10.
                                for (i in 9 until size) {
                                    val first = LocalMomentCache.order.first
                                    LocalMomentCache.cache.remove(first)
                                    LocalMomentCache.order.removeFirst()
                                }
                                LocalMomentCache.order.add(moment.postId)
                                LocalMomentCache.cache[moment.postId] = LocalMomentEntry(moment)
                                // 通知有变化
                                val publishers = EventCenter.publishers
                                // One Publisher per listener type is created and stored. It serves
                                // as the proxy's invocation handler, so onLocalMomentAdd is handed
                                // to it.
                                var publisher = publishers[LocalMomentListener::class.java] as Publisher<*>?
                                if (publisher == null) {
                                    publisher = Publisher(LocalMomentListener::class.java, EventCenter.observers)
                                    publishers[LocalMomentListener::class.java] = publisher
                                }
                                (Proxy.newProxyInstance(
                                    publisher.clz.classLoader,
                                    arrayOf(publisher.clz),
                                    publisher
                                ) as LocalMomentListener).onLocalMomentAdd()
                            }
                        }
                    }
                // 拉取当前用户信息
                val userInfo = getUserInfoService()?.run {
                    // User info is set only if the entry for id is in the cache.
                    fetchUserInfo(this, AppPref.instance().currentUid(), true)
                }
                if (userInfo != null) {
                    LocalMomentCache.cache[id]?.moment?.userInfo = userInfo
                }
                // 重新加载
                reloadLocalMoments()
            }
        } else if (updateType == 1) {
            // Any other update_type only goes to super.onPostChanged.
            removeLocalMoment(id)
        }
        super.onPostChanged(resMap)
    }

    /**
     * 当VM释放时，移除监听
     */
    override fun onCleared() {
        super.onCleared()
        // Removing this instance from the observers stops callbacks into a cleared view model.
        EventCenter.observers.remove(this)
    }

}
