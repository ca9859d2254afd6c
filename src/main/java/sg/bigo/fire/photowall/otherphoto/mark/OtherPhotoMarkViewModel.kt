/*
 * Loads one photo card by id for display, and holds its load state and like state as observable
 * values. requestPhotoInfo checks on the calling thread for a load already in flight and for a
 * missing auth connection. It then marks loading and fetches on the IO scope, posting the outcome
 * back.
 */
package sg.bigo.fire.photowall.otherphoto.mark

import app.livedata.SafeLiveData
import app.log.LogFacade
import app.photowall2.PhotoWallCardBean
import kotlinx.coroutines.launch
import sg.bigo.fire.photowall.main.BasePhotoWallViewModel

class OtherPhotoMarkViewModel : BasePhotoWallViewModel() {

    companion object {
         private const val TAG = "OtherPhotoMarkViewModel"
    }

    val photoInfo = SafeLiveData<PhotoWallCardBean>()

    // 加载状态：0 加载中，1 成功，2 未连接，3 数据为空
    val loadState = SafeLiveData<Int>()

    // 点赞状态
    val likeState = SafeLiveData<Boolean>()

    fun requestPhotoInfo(photoId: Long) {
        LogFacade.info(TAG, "requestPhotoInfo() photoId = $photoId")
        // A state of 0 means a fetch is in flight, so a repeat call returns here instead of
        // launching a second request.
        if (loadState.value != null && loadState.value == 0) {
            LogFacade.debug(TAG, "requestPhotoInfo() requesting, do nothing")
            return
        }

        if (!isAuthed()) {
            LogFacade.debug(TAG, "requestPhotoInfo() linkd disonnected")
            loadState.value = (2)
            return
        }

        // Set synchronously before launching, so an immediate second call already sees 0 and is
        // rejected.
        loadState.value = (0)

        ioScope.launch {
            // 这里只需要传入一个 id
            val photoIds = arrayListOf(photoId)

            val cardBeanList = requestHelper.getPhotoCardList(photoIds)
            // A null or empty result maps to state 3, and photoInfo is left unchanged.
            if (cardBeanList.isNullOrEmpty()) {
                LogFacade.debug(TAG, "requestPhotoInfo() cardBeanList is empty")
                loadState.postValue(3)
                return@launch
            }
            // The state is posted before the card, and only the first card of the result is used.
            loadState.postValue(1)

            photoInfo.postValue(cardBeanList[0])
        }


    }

    /**
     * 点赞失败，重置点赞状态
     */
    override fun notifyLikeFailed(photoId: Long) {
        LogFacade.debug(TAG, "notifyLikeFailed() photoId = $photoId")
        // Resets to false whatever photoId failed.
        likeState.value = (false)
    }

    override fun getLogTag(): String {
        return TAG
    }

}
