/*
 * Loads one user's posts page by page and publishes each result as a ListUpdate on
 * contentLiveData. loadContentData starts from offset 0, while loadMoreUserPosts and refresh
 * continue or restart paging from the stored offset. When the user is not the logged-in one, both
 * paths first fetch that user's info and friend card in parallel to build sourceInfo. Each page
 * goes through the base class's appendPostInfos and importantFetch before the update is sent. The
 * event bus is registered at construction and unregistered in onCleared.
 */
package sg.bigo.fire.contactinfo.homepage.body.moment

import app.broadcast.BroadcastListRes
import app.contactinfo.ListUpdate
import app.friendcard3.FriendCardRepository
import friends.list.FriendItem
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.livedata.SafeLiveData
import app.prefs.AppPref
import services.ServiceLocator
import sg.bigo.fire.broadcast.browse.base.BaseBroadcastViewModel
import sg.bigo.fire.socialserviceapi.friends.model.FriendsInfo
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx
import social.remote.SocialDataSource
import userinfo.UserInfoService

class ContactMomentViewModel : BaseBroadcastViewModel() {

    /**
     * Kept so refresh can reload the same user; only loadContentData sets it, so it is 0 until
     * that is called.
     */
    private var ownerUid = 0L

    /**
     * Only loadContentData checks and sets this, so a second call while one is running is dropped.
     */
    private var isLoading = false

    /**
     * Start of the next page request; after each page it takes the server's nextOffset.
     */
    private var offset = 0

    val contentLiveData = SafeLiveData<ListUpdate>()

    private var pageSize = 10

    private fun resetOffset() {
        offset = 0
    }

    init {
        registerEventBus()
    }

    // 获取作者动态
    fun loadContentData(ownerUid: Long) {
        // 赋值全局
        this.ownerUid = ownerUid
        coroutineScope.launch {
            // The flag is set below before the first suspension point, so a concurrent call sees
            // it.
            if (isLoading) {
                return@launch
            }
            resetOffset()
            isLoading = true
            canRefresh = true
            // 个人主页不信获取个人详情
            if (ownerUid != AppPref.instance.uid) {
                // Both requests run at once and both are awaited before either result is used.
                val userInfoRes = async {
                    ServiceLocator.get(UserInfoService::class.java)?.getUserInfo(ownerUid, false)
                }
                val cardRes = async {
                    ServiceLocator.get(FriendCardRepository::class.java)?.fetchFriendList(ownerUid, 0)
                }
                val userInfo = userInfoRes.await()
                val cardInfo = cardRes.await()?.cards
                // sourceInfo changes only when the card list, its first card and the user info are
                // all present; otherwise the old value stays.
                if (cardInfo != null) {
                    if (cardInfo.size > 0) {
                        val card = cardInfo[0]
                        if (userInfo != null && card != null) {
                            val friendsInfo = FriendsInfo(userInfo, CardInfoEx(card))
                            friendsInfo.mIsPublic = true
                            sourceInfo = FriendItem(friendsInfo)
                        }
                    }
                }
            }
            // 分页拉取所有得动态
            val userPostsListDeferred = async {
                ServiceLocator.get(SocialDataSource::class.java)
                    ?.getPostPage(ownerUid, offset, pageSize)
            }

            // 等待动态结果
            val userPostsList = userPostsListDeferred.await()

            // 动态id列表
            val idList: List<Long>? = userPostsList?.postInfos?.map {
                it.postId
            }
            // 动态详情列表
            val detailList = userPostsList?.postInfos?.map {
                it.postId to it
            }

            // The second argument is the same flag loadMoreUserPosts passes as isRefresh, so a
            // first load counts as a refresh.
            appendPostInfos(
                userPostsList?.postInfos ?: ArrayList(),
                true, false
            )
            // If a post id repeats, toMap keeps the last post for it.
            importantFetch(idList ?: ArrayList(), detailList?.toMap(), this, false)
            // True only when isFinish is exactly 1; a null response gives false.
            hasNewData = userPostsList?.isFinish == 1
            // A null response puts offset back to 0.
            offset = userPostsList?.nextOffset ?: 0
            // netError is always sent as false here, while onLoadFinished sends the current flag.
            contentLiveData.value = ListUpdate(
                BroadcastListRes(
                    canRefresh,
                    hasNewData,
                    feedParams,
                    cardItems,
                    false,
                    null,
                    null,
                    sourceInfo
                )
            )
            isLoading = false
        }
    }

    /**
     * Unlike loadContentData, this neither checks nor sets isLoading, and it does not store
     * ownerUid.
     */
    fun loadMoreUserPosts(ownerUid: Long, isRefresh: Boolean) {
        coroutineScope.launch {
            // While netError is set, nothing is fetched or published.
            if (netError) {
                return@launch
            }
            canRefresh = isRefresh
            if (isRefresh) resetOffset()

            // 个人主页不信获取个人详情
            if (ownerUid != AppPref.instance.uid) {
                val userInfoRes = async {
                    ServiceLocator.get(UserInfoService::class.java)?.getUserInfo(ownerUid, false)
                }
                val cardRes = async {
                    ServiceLocator.get(FriendCardRepository::class.java)?.fetchFriendList(ownerUid, 0)
                }
                val userInfo = userInfoRes.await()
                val cardInfo = cardRes.await()?.cards
                if (cardInfo != null) {
                    if (cardInfo.size > 0) {
                        val card = cardInfo[0]
                        if (userInfo != null && card != null) {
                            val friendsInfo = FriendsInfo(userInfo, CardInfoEx(card))
                            friendsInfo.mIsPublic = true
                            sourceInfo = FriendItem(friendsInfo)
                        }
                    }
                }
            }

            // 分页拉取所有得动态
            val userPostsListRes = ServiceLocator.get(SocialDataSource::class.java)
                ?.getPostPage(ownerUid, offset, pageSize)
            // On a null response the list is republished with offset and hasNewData unchanged.
            if (userPostsListRes == null) {
                onLoadFinished()
                return@launch
            } else {
                hasNewData = userPostsListRes.isFinish == 1
                offset = userPostsListRes.nextOffset
            }
            // 动态id列表
            val idList: List<Long>? = userPostsListRes?.postInfos?.map {
                it.postId
            }
            // 动态详情列表
            val detailList = userPostsListRes?.postInfos?.map {
                it.postId to it
            }
            appendPostInfos(userPostsListRes.postInfos, isRefresh, false)
            importantFetch(idList ?: ArrayList(), detailList?.toMap(), this, false)
            onLoadFinished()
            // Runs only after a page has been handled.
            netError = false
        }
    }

    fun refresh() {
        loadMoreUserPosts(ownerUid, true)
    }

    /** Hands the list as it now stands to the fragment. */
    private fun onLoadFinished() {
        contentLiveData.value = ListUpdate(
            BroadcastListRes(canRefresh, hasNewData, feedParams, cardItems, netError, null, null, sourceInfo)
        )
    }


    override fun onUserInfoLoaded(resMap: Map<String, Any>) {
        // For example {"post_id": "42", "update_type": 0} passes; a missing or mistyped key
        // returns before super is called.
        val postId = (resMap["post_id"] as? String)?.toLongOrNull()
        val updateType = resMap["update_type"] as? Int
        if (postId == null || updateType == null) return
        // Type 0 reloads only when the page shown belongs to the logged-in user.
        if (updateType == 0) {
            // 个人主页
            if (ownerUid == AppPref.instance.uid) {
                refresh()
            }
        }
        super.onUserInfoLoaded(resMap)
    }

    /**
     * Removes the subscription made in init.
     */
    override fun onCleared() {
        super.onCleared()
        unregisterEventBus()
    }
}
