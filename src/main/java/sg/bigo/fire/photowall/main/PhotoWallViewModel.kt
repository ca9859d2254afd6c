/*
 * Keeps a local cache of photo-wall cards and publishes a display list built from it to
 * cardListLiveData, with a shared empty-state item always appended last. checkCardListMore fetches
 * recommended cards in a coroutine, guarded by isRequestingCardList and by the cache size.
 * addCardToFirst inserts one requested photo at the front, and swipeCard removes a card; both then
 * call checkCardListMore to top the cache up. The mark, ignore and skip overrides call the base
 * class first and then send a report event.
 */
package sg.bigo.fire.photowall.main

import app.photowall2.PhotoWallCardBean
import env.FeatureFlags
import app.fresco.ImageLoader
import app.ui.item.ItemTypeProvider
import kotlinx.coroutines.launch
import app.livedata.SafeLiveData
import app.log.LogFacade
import app.prefs.AppPref
import app.photowall.PhotoWallReport
import sg.bigo.fire.R
import app.photowall3.PhotoWallEmptyState
import app.resources.ToastUtil
import app.util7.AppContext
import app.util7.ResourceUtils

class PhotoWallViewModel : BasePhotoWallViewModel() {
    /**
     * Set to true before each fetch is launched and reset to false on every exit path of the
     * coroutine, so a second call made while a fetch is running returns early.
     */
    var isRequestingCardList = SafeLiveData<Boolean>()
    private val cardCacheList = mutableListOf<PhotoWallCardBean>()
    val cardListLiveData = SafeLiveData<MutableList<ItemTypeProvider>>()
    /**
     * The single instance appended after the cards in every display list; updateEmptyBean sets its
     * two flags.
     */
    private val emptyState = PhotoWallEmptyState()

    companion object {
        private val TAG = "PhotoWallViewModel"
    }

    override fun getLogTag(): String {
        return TAG
    }

    /**
     * check whether CardListMore
     */
    fun checkCardListMore() {
        FeatureFlags.isAlwaysTrue()
        // With 11 cards cached no request is made; with 10 or fewer cards a request goes out.
        if (isRequestingCardList.value == true || cardCacheList.size > 10) {
            LogFacade.info(TAG, "checkCardListMore, mIsRequestingCardList:${isRequestingCardList.value},cardListSize: ${cardCacheList.size} return;")
            return
        }
        isRequestingCardList.value = true
        // Clears both empty-state flags before the request starts; the display list is republished
        // only when the cache is empty.
        updateEmptyBean(false, false)
        coroutineScope.launch {
            val (nResCode, cardBeanList) = requestHelper.getRecommendPhotoCardListEnhanced()
            // A null or non-200 code sets emptyState.empty to true and loading to false.
            if (nResCode == null || nResCode != 200) {
                LogFacade.error(TAG, "checkCardListMore() linkd disonnected")
                isRequestingCardList.value = false
                updateEmptyBean(false, true)
                return@launch
            }
            // An empty result sets emptyState.loading to true and empty to false, the reverse of
            // the failure case above.
            if (cardBeanList.isNullOrEmpty()) {
                LogFacade.error(TAG, "checkCardListMore() cardBeanList is empty")
                FeatureFlags.isAlwaysTrue()
                isRequestingCardList.value = false
                updateEmptyBean(true, false)
                return@launch
            }
            LogFacade.info(TAG, "checkCardListMore() size = ${cardBeanList.size}, beans = $cardBeanList")
            FeatureFlags.isAlwaysTrue()
            cardBeanList.forEach {
                if (!it.imageUrl.isNullOrEmpty()) {
                    // 预加载
                    ImageLoader.loadImage(AppContext.getContext(), it.imageUrl, 3)
                }
            }
            // Read before the append so that the check below sees the count from before this
            // fetch.
            val oldCardCount = cardCacheList.size
            synchronized(cardCacheList) {
                cardCacheList.addAll(cardBeanList)
            }
            // Republishes only when 0 or 1 cards were cached. With 3 cards cached, the new cards
            // go into the cache silently and appear at the next rebuild, for example a swipe.
            if (oldCardCount == 0 || oldCardCount == 1) {
                //只有一个时候更新列表
                cardListLiveData.value = getCardShowList()
            }
            isRequestingCardList.value = false
            return@launch
        }
    }

    /**
     * 更新 bean 信息
     */
    private fun updateEmptyBean(isRequestError: Boolean, isNetworkError: Boolean) {
        // The first argument is stored in loading and the second in empty.
        emptyState.loading = isRequestError
        emptyState.empty = isNetworkError
        if (cardCacheList.isEmpty()) {
            LogFacade.debug(TAG, "updateEmptyBean() cardCacheList is empty, refresh list")
            cardListLiveData.value = getCardShowList()
        }
    }

    /**
     * 添加卡片到第一个
     */
    fun addCardToFirst(photoId: Long) {
        LogFacade.debug(TAG, "addCardToFirst() photoId = $photoId")
        coroutineScope.launch {
            val firstCard = getFirstCard()
            // A null first card never matches, so an empty cache always goes on to the request.
            if (firstCard?.photoWallId == photoId) {
                // 已经在显示了，不需要添加
                LogFacade.debug(TAG, "addCardToFirst() showing now")
                return@launch
            }
            val cardBeanList = requestHelper.getPhotoCardList(arrayListOf(photoId))
            // A null result shows the network toast, and an empty list shows the load-error toast.
            if (cardBeanList == null) {
                LogFacade.debug(TAG, "addCardToFirst() cardBeanList is null")
                ToastUtil.showToast(ResourceUtils.getString(R.string.string_network_noconnect_tryagain))
                return@launch
            }

            if (cardBeanList.isEmpty()) {
                LogFacade.debug(TAG, "addCardToFirst() cardBeanList is empty")
                ToastUtil.showToast(ResourceUtils.getString(R.string.string_guide_data_loaderror))
                return@launch
            }

            val cardBean = cardBeanList[0]
            // Only the first returned bean is checked against the current user, but the whole list
            // is inserted at index 0.
            if (isSelf(cardBean?.uid)) {
                // 不显示自己
                LogFacade.debug(TAG, "addCardToFirst() is user self")
                ToastUtil.showToast(ResourceUtils.getString(R.string.string_photoppage_notselfpic))
                return@launch
            }
            synchronized(cardCacheList) {
                cardCacheList.addAll(0, cardBeanList)
            }
            cardListLiveData.value = getCardShowList()
            // After the insertion this may fetch more cards if the cache holds 10 or fewer.
            checkCardListMore()
        }
    }

    /**
     * 通知卡片移除
     */
    fun swipeCard(position: Int, autoSwipe: Boolean, isAlreadyMarked: Boolean): List<ItemTypeProvider> {
        LogFacade.debug(TAG, "swipeCard() autoSwipe = $autoSwipe, isAlreadyMarked = $isAlreadyMarked")
        // 汇报跳过状态
        if (!autoSwipe && !isAlreadyMarked) {
            // The card reported as skipped is always the first cached card, whatever the position
            // argument is.
            val card = getFirstCard()
            if (card != null) {
                skipPhoto(card.photoWallId, card.uid)
            }
        }
        // An out-of-range position removes nothing, but the list is still rebuilt and returned.
        if (position in cardCacheList.indices) cardCacheList.removeAt(position)
        val cardShowList = getCardShowList()
        this.checkCardListMore()
        return cardShowList
    }

    /**
     * 重置点赞状态
     */
    override fun notifyLikeFailed(photoId: Long) {
        LogFacade.debug(TAG, "notifyLikeFailed() photoId = $photoId")
        // Only the first card with a matching id is reverted, with its like count lowered by one.
        cardCacheList.firstOrNull { it.photoWallId == photoId }?.apply {
            isLiked = false
            likeNum -= 1
        }
        cardListLiveData.value = getCardShowList()
    }

    /**
     * 上报标注分数
     */
    override fun markPhoto(photoId: Long, ownerUid: Long, score: Int) {
        super.markPhoto(photoId, ownerUid, score)
        // 汇报标注分数
        reportMark(score, photoId)
    }

    /**
     * 上报不标注
     */
    override fun ignorePhoto(photoId: Long, ownerUid: Long) {
        super.ignorePhoto(photoId, ownerUid)
        reportMark(0, photoId)
    }

    /**
     * 上报跳过本次标注
     */
    override fun skipPhoto(photoId: Long, ownerUid: Long) {
        super.skipPhoto(photoId, ownerUid)
        reportSkip(photoId)
    }

    /**
     * 获取第一张照片卡片信息
     */
    fun getFirstCard(): PhotoWallCardBean? {
        return cardCacheList.firstOrNull()
    }

    /**
     * 获取卡片显示列表
     */
    private fun getCardShowList(): MutableList<ItemTypeProvider> {
        // Reuses the list already held in cardListLiveData and clears it in place, so the list
        // returned by swipeCard is the same object as the published value. With 2 cached cards the
        // result is [card1, card2, emptyState].
        val resList = cardListLiveData.value?.apply { clear() } ?: ArrayList()
        resList.addAll(cardCacheList)
        resList.add(emptyState)
        return resList
    }

    /**
     * 是否是自己
     */
    private fun isSelf(uid: Long?): Boolean {
        return AppPref.instance.uid == uid
    }

    /**
     * 汇报标注分数
     */
    private fun reportMark(score: Int, photoId: Long) {
        // Action 2 carries the score; ignorePhoto sends a score of 0 through this same event.
        PhotoWallReport().PhotoWallEvent(
            action = 2,
            pictureScore = score,
            pictureId = photoId
        ).report()
    }

    /**
     * 上报跳过本次标注
     */
    private fun reportSkip(photoId: Long) {
        // Action 4 marks a skip and sends no score.
        PhotoWallReport().PhotoWallEvent(
            action = 4,
            pictureId = photoId
        ).report()
    }
}
