/*
 * Backs a user's contact-info screen with LiveData for the header, background picture, photo wall,
 * combined content and blocked flag, and with paged post and photo loading. The constructor
 * registers a broadcast receiver and an observer, and onCleared removes both. getContentData does
 * the first combined load. getMoreUserPostList and getUserPhotoWallInfo then page each list
 * through the shared offsets, pageSize and photoWallList. Post list state (isLoading, hasMore,
 * postList and related fields) is inherited from BaseBroadcastViewModel and shared by both
 * post-loading paths.
 */
package sg.bigo.fire.contactinfo.viewmodel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import social.remote.SocialDataSource as BroadcastInteractionService
import common.base.app.contactinfo.fetch
import common.base.app.contactinfo.fetchCached
import common.base.app.contactinfo.model.ContactInfoContent
import common.base.app.contactinfo.model.ContactInfoHeaderData
import common.base.app.image.ImagePreloader
import app.livedata.SafeLiveData
import common.base.app.photowall.PhotoItem
import photowall.service.PhotoWallService
import common.base.app.post.list.model.PostListState
import app.prefs.AppPref
import app.util7.ToastUtils
import common.base.app.url.ImageUrlBuilder
import common.base.app.userinfo.ContactInfoConstants
import common.base.app.userinfo.ContactInfoPublisher
import userinfo.UserInfoService
import zt.Logger
import services.ServiceLocator
import app.util7.ResourceUtils
import app.util7.AppContext
import app.util7.ScreenUtils as DimensionUtils
import common.base.util.ReceiverUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import sg.bigo.core.task.AppExecutors
import sg.bigo.core.task.TaskType
import sg.bigo.fire.R
import sg.bigo.fire.broadcast.browse.viewmodel.BaseBroadcastViewModel
import sg.bigo.fire.event.addObserver
import sg.bigo.fire.event.removeObserver
import sg.bigo.fire.radarserviceapi.proto.BlackOptionType
import sg.bigo.fire.radarserviceapi.proto.BlackType

/**
 * Every request and refresh triggered internally (receiver, post updates, header reload) targets
 * the constructor uid, so one instance serves exactly one profile.
 */
class ContactInfoViewModel(private val uid: Long) : BaseBroadcastViewModel(),
    ContactInfoPublisher {
    companion object {
        private const val TAG = "ContactInfoViewModel"
    }

    //首页头部数据
    val headerData = SafeLiveData<ContactInfoHeaderData>()

    //内容数据
    val contentData = SafeLiveData<ContactInfoContent>()

    /**
     * Emits the same photoWallList instance each time, after appending to it, so observers see a
     * list that is mutated in place.
     */
    val photoWallData = SafeLiveData<List<PhotoItem>>()
    val isBlocked = SafeLiveData<Boolean>()

    /**
     * Set once a photo page returns fewer than pageSize items. While set, getUserPhotoWallInfo
     * does nothing unless it is called with isRefresh.
     */
    private var photoListEnd = false

    /**
     * Stops getContentData from running twice at once; it is separate from the inherited isLoading
     * used for post paging.
     */
    private var mContentLoading = false

    //帖子列表偏移
    private var mPostOffset = 0

    //照片墙列表偏移
    private var mPhotoOffset = 0

    //背景图
    val mBackgroundPic = SafeLiveData<String>()

    /**
     * Holds photos from all pages loaded so far; both loaders append to it and clear it when they
     * restart from offset 0.
     */
    val photoWallList: MutableList<PhotoItem> = mutableListOf()

    //分页大小
    private var pageSize = 10

    /**
     * Both registered actions reload the photo wall from offset 0, so uploads and deletions
     * rebuild the list instead of patching it.
     */
    private val mUploadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Logger.d(TAG, "onReceive ACTION_UPLOAD_PHOTO_FINISHED")
            getUserPhotoWallInfo(uid, true)
        }
    }

    /**
     * The receiver is registered here and unregistered in onCleared, so its lifetime matches the
     * ViewModel's.
     */
    init {
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_upload_photo_finished")
        intentFilter.addAction("action_photo_deleted")
        ReceiverUtils.register(mUploadReceiver, intentFilter)
        addObserver(this)
        // For the user's own profile, a non-empty cached picture URL is shown at once. Otherwise
        // mBackgroundPic is left unset until getHeaderData runs.
        var bgUrl: String? = ""
        if (uid == AppPref.instance().currentUid()) {
            val service = ServiceLocator.get(UserInfoService::class.java)
            val contactInfo =
                service?.fetchCached(AppPref.instance().currentUid())
            bgUrl = contactInfo?.detail?.picUrl()
            if (!bgUrl.isNullOrEmpty()) {
                mBackgroundPic.value = bgUrl
            }
        } else {
            // For other profiles, the first element of the first preset pair is shown until the
            // real header loads; it is null if the preset list is empty.
            mBackgroundPic.value = ContactInfoConstants.PRESET_BACKGROUNDS.firstOrNull()?.first
        }
        Logger.d("ContactInfoViewModel", "init mBackgroundPic = ${mBackgroundPic.value}")
    }

    override fun onCleared() {
        super.onCleared()
        ReceiverUtils.unregister(mUploadReceiver)
        removeObserver(this)
    }

    /**
     * Fetches user info and block status concurrently and waits for both before publishing. A
     * later getHeaderData always overwrites the background that init chose.
     */
    fun getHeaderData() {
        Logger.i(TAG, "getHeaderData uid = $uid")
        viewModelScope.launch {
            val extraInfoDeferred = async {
                ServiceLocator.get(UserInfoService::class.java)
                    ?.fetch(uid, true)
            }
            val blackCheckMapDef = async {
                val result =
                    getRelationService()?.checkBlack(listOf(uid), BlackType.BroadcastAndMessage)
                result
            }
            val extraInfo = extraInfoDeferred.await()
            val blackCheckMap = blackCheckMapDef.await()
            // The user counts as blocked only when the map holds exactly 1 for this uid; a null
            // map, a missing entry or any other value gives false.
            val isBlack = blackCheckMap?.get(uid)
            headerData.value = ContactInfoHeaderData(
                extraInfo,
                isBlack != null && isBlack == 1
            )

            val bgUrl = extraInfo?.detail?.picUrl()
            Logger.i(TAG, "getHeaderData backgroundPic = $bgUrl")
            // An empty or missing picture URL falls back to defaultBackground(null), so the
            // background is reset on every header load.
            mBackgroundPic.value = if (bgUrl.isNullOrEmpty()) {
                ContactInfoConstants.defaultBackground(null)
            } else {
                bgUrl
            }
            // Only on the user's own profile, the preset backgrounds are preloaded on a background
            // task 2000 ms later, so they are ready if the user opens the background picker.
            if (uid == AppPref.instance().currentUid()) {
                AppExecutors.instance()
                    .executeDelayed(TaskType.BACKGROUND, 2000) {
                        ContactInfoConstants.PRESET_BACKGROUNDS.forEach {
                            ImagePreloader.preload(
                                AppContext.get(),
                                ImageUrlBuilder.build(
                                    it.first,
                                    DimensionUtils.defaultSize()
                                ),
                                4
                            )
                        }
                    }
            }
        }
    }

    /**
     * Pages posts using mPostOffset, and the inherited isLoading flag drops overlapping calls. The
     * uid parameter shadows the constructor uid.
     */
    fun getMoreUserPostList(uid: Long, isRefresh: Boolean) {
        viewModelScope.launch {
            if (isLoading) {
                return@launch
            }
            isLoading = true
            isRefreshing = isRefresh
            if (isRefresh) {
                mPostOffset = 0
            }
            val postList =
                ServiceLocator.get(BroadcastInteractionService::class.java)
                    ?.fetchUserPosts(uid, mPostOffset, pageSize)
            // A null result (no service or failed call) releases the loading flag and republishes,
            // leaving hasMore and the offset unchanged.
            if (null == postList) {
                isLoading = false
                publishState()
                return@launch
            }

            // hasMore is true only when the response code is 1. The next offset is taken from the
            // server rather than computed locally.
            hasMore = (1 == postList.code)
            mPostOffset = postList.offset
            val idList = postList.list.map { it.id }
            val postMap = postList.list.map { it.id to it }.toMap()
            addPostInfos(postList.list, isRefresh, false)
            importantFetch(idList, postMap, this, false)
            publishState()
            isLoading = false
        }
    }

    /**
     * Appends the next page of type-1 photos. With isRefresh, the offset, end flag and list are
     * reset before the end check, so a refresh always fetches.
     */
    fun getUserPhotoWallInfo(uid: Long, isRefresh: Boolean) {
        viewModelScope.launch {
            if (isRefresh) {
                mPhotoOffset = 0
                photoListEnd = false
                photoWallList.clear()
            }
            if (photoListEnd) {
                return@launch
            }
            val photoInfoList =
                ServiceLocator.get(PhotoWallService::class.java)
                    ?.fetchPhotos(uid, mPhotoOffset, pageSize)
            // A null result or any code other than 200 leaves the offset and list unchanged, so
            // the same page can be retried.
            if (photoInfoList == null || 200 != photoInfoList.code) {
                return@launch
            }
            // With pageSize 10, a page of 7 items marks the end; a full page of 10 allows one more
            // request, which may come back empty.
            if (photoInfoList.list.size < pageSize) {
                photoListEnd = true
            }
            mPhotoOffset = photoInfoList.offset
            // Only items with info.type == 1 are kept, but the end check above counts the
            // unfiltered page.
            val photoWallData = photoInfoList.list.filter { it.info.type == 1 }
            photoWallList.addAll(photoWallData)
            this@ContactInfoViewModel.photoWallData.value = photoWallList
        }
    }

    /**
     * Any contact-info change reloads the whole header, including the block status and background.
     */
    override fun notifyContactInfoChanged() {
        getHeaderData()
    }

    /**
     * Ignores updates unless post_id parses as a Long and update_type is an Int. For update type
     * 0, the post list is also refetched from offset 0 before the base class handles the update.
     */
    override fun onPostUpdate(resMap: Map<String, *>) {
        val postId = (resMap["post_id"] as? String)?.toLongOrNull()
        val updateType = (resMap["update_type"] as? Int)
        if (postId != null && updateType != null) {
            if (updateType == 0) {
                getMoreUserPostList(uid, true)
            }
            super.onPostUpdate(resMap)
        }
    }

    /**
     * Changes the displayed background only after the server returns 200; on any other result, or
     * with no service, the old picture stays.
     */
    fun updateBackgroundPic(newBackgroundPic: String) {
        viewModelScope.launch {
            val map = HashMap<String, String>()
            map["background_pic"] = newBackgroundPic
            val res =
                ServiceLocator.get(UserInfoService::class.java)?.updateUserInfo(map)
            Logger.i(
                TAG,
                "updateBackgroundPic: res = $res newBacBackkgroundPic = $newBackgroundPic"
            )
            if (res == 200) {
                mBackgroundPic.value = newBackgroundPic
            }
        }
    }

    /**
     * First combined load: resets both offsets and the photo list, then fetches posts and photos
     * concurrently from offset 0.
     */
    fun getContentData() {
        viewModelScope.launch {
            if (mContentLoading) {
                return@launch
            }

            photoWallList.clear()
            mPostOffset = 0
            mPhotoOffset = 0
            photoListEnd = false
            mContentLoading = true
            //获取帖子
            val userPostListResultDeferred = async {
                ServiceLocator.get(BroadcastInteractionService::class.java)
                    ?.fetchUserPosts(uid, mPostOffset, pageSize)
            }
            //获取照片墙
            val photoInfoDeferred = async {
                ServiceLocator.get(PhotoWallService::class.java)?.fetchPhotos(uid, mPhotoOffset, pageSize)
            }
            val userPostListResult = userPostListResultDeferred.await()
            val photoInfo = photoInfoDeferred.await()
            val idList = userPostListResult?.list?.map { it.id }
            val postMap = userPostListResult?.list?.map { it.id to it }?.toMap()
            addPostInfos(userPostListResult?.list ?: arrayListOf(), true, false)
            // The post results go through the same inherited addPostInfos and importantFetch steps
            // as paging. A null result is treated as an empty list with refresh semantics.
            importantFetch(idList ?: arrayListOf(), postMap, this, false)
            //添加列表滑动加载逻辑
            hasMore = userPostListResult != null && (1 == userPostListResult.code)
            // A missing photo response counts as size 0, so photoListEnd is set and later photo
            // paging stops until a refresh.
            if ((photoInfo?.list?.size ?: 0) < pageSize) {
                photoListEnd = true
            }

            mPhotoOffset = photoInfo?.offset ?: 0
            mPostOffset = userPostListResult?.offset ?: 0
            val photoWallData = photoInfo?.list?.filter { it.info.type == 1 } ?: arrayListOf()
            this@ContactInfoViewModel.photoWallList.addAll(photoWallData)
            // The combined content uses the inherited post list state at this moment, with the two
            // trailing PostListState arguments fixed to false and null.
            this@ContactInfoViewModel.contentData.value =
                ContactInfoContent(
                    this@ContactInfoViewModel.photoWallList,
                    PostListState(
                        isRefreshing,
                        hasMore,
                        extraState,
                        postList,
                        false,
                        null
                    )
                )
            mContentLoading = false
        }
    }

    /**
     * Reports the current user as visiting targetUid; the call is skipped if the service is
     * unavailable.
     */
    fun visitorEventNotify(targetUid: Long) {
        viewModelScope.launch {
            val service = ServiceLocator.get(UserInfoService::class.java)
            service?.notifyVisitor(AppPref.instance().currentUid(), targetUid)
        }
    }

    /**
     * The uid parameter, not the constructor uid, is the one blocked or unblocked. blackFlag only
     * chooses which toast is shown.
     */
    override fun blackUser(uid: Long, nickName: String, blackUserOptionType: BlackOptionType) {
        viewModelScope.launch {
            val blackFlag = blackUserOptionType == BlackOptionType.AddBlack
            val relationService = getRelationService()
            // The same failure toast is shown when there is no relation service and when
            // updateBlackState returns false.
            if (relationService == null) {
                ToastUtils.showRes(R.string.b2)
                return@launch
            }
            val updateBlackState =
                relationService.updateBlackState(
                    listOf(uid),
                    BlackType.BroadcastAndMessage,
                    blackUserOptionType
                )
            if (updateBlackState) {
                if (blackFlag) {
                    ToastUtils.showText(ResourceUtils.getString(R.string.a9, nickName))
                    isBlocked.value = true
                } else {
                    ToastUtils.showText(ResourceUtils.getString(R.string.bj, nickName))
                    isBlocked.value = true
                }
            } else {
                ToastUtils.showRes(R.string.b2)
            }
        }
    }
}
