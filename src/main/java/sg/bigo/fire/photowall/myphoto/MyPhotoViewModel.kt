/*
 * Keeps the current user's photo wall as one list built from two sources: photos fetched from
 * PhotoWallService and local upload entries passed in by callers. getMyPhotos fills serverPhotos
 * one offset at a time and sets loaded. updateUploadingItems, updateUploadSuccessItem and
 * removeServerPhoto each change one of the two lists and then rebuild. The rebuild does nothing
 * until the first fetch has finished; after that it maps both lists to timestamped items, sorts
 * them newest first and publishes the result through photoList and emptyState. Service calls run
 * in coroutineScope and report back through LiveData fields or a callback.
 */
package sg.bigo.fire.photowall.myphoto

import app.layout.TimestampedItem
import app.log.LogFacade
import app.livedata.SafeLiveData
import app.photowall.upload.MyPhotoUploadItem
import app.prefs.AppPref
import listener.longclick.MyPhotoAddItem
import listener.longclick.MyPhotoImageItem
import listener.longclick.MyPhotoTextItem
import listener.longclick.MyPhotoVideoItem
import photowall.service.PhotoWallService
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.photowallserviceapi.PhotoInfo
import sg.bigo.fire.photowallserviceapi.result.AuthStatus
import sg.bigo.fire.photowallserviceapi.result.CheckCanUploadPhotoResult
import kotlinx.coroutines.launch

class MyPhotoViewModel : ScopeViewModel() {

    var loaded = false
    /**
     * Holds the nextOffset from the last successful fetch; a non-refresh call sends it as the
     * offset, while a refresh sends 0.
     */
    var page = 0

    val emptyState = SafeLiveData<Boolean>()

    val authStatus = SafeLiveData<AuthStatus?>()

    val photoInfo = SafeLiveData<PhotoInfo>()
    val itemEvent = SafeLiveData<MyPhotoImageItem>()

    val errorMessage = SafeLiveData<String>()
    val tipMessage = SafeLiveData<String>()

    /**
     * 每个 item 有时间排序标识
     */
    val photoList = SafeLiveData<List<TimestampedItem>>()

    /**
     * 记录从服务端获取的照片列表
     */
    private val serverPhotos = mutableListOf<PhotoInfo>()

    /**
     * 记录正在上传和上传失败的列表
     * 上传成功后，会被清空
     */
    private val uploadingItems = mutableListOf<MyPhotoUploadItem>()

    var lastUpdateTime = 0L

    fun getNeedAuth() {
        coroutineScope.launch {
            // If the service cannot be found, result is null and authStatus is set to null.
            val result = ServiceLocator.get(PhotoWallService::class.java)?.getAuthStatus()
            authStatus.value = result
        }
    }

    fun getMyPhotos(isRefresh: Boolean) {
        coroutineScope.launch {
            val uid = AppPref.instance.uid
            val offset = if (isRefresh) 0 else page
            val result = ServiceLocator.get(PhotoWallService::class.java)?.getUserPhotoWallInfo(uid, offset)
            // Set even when the fetch fails, so later upload updates can still rebuild the list
            // from upload items alone.
            loaded = true
            if (result != null && result.resultCode == 200) {
                page = result.nextOffset
                if (isRefresh) {
                    serverPhotos.clear()
                }
                serverPhotos.addAll(result.phtotInfos)
                assembleAndUpdatePhotoList()
            } else {
                // On failure serverPhotos and page stay unchanged, and photoList is re-posted with
                // its current value, or an empty list the first time, so observers still get a
                // value.
                photoList.value = photoList.value ?: mutableListOf()
            }
        }
    }

    /**
     * 上传中 (uploading)
     * 上传失败 (unload failed; or upload fail)
     */
    fun updateUploadingItems(items: List<MyPhotoUploadItem>?) {
        uploadingItems.clear()
        items?.let {
            uploadingItems.addAll(it)
        }
        assembleAndUpdatePhotoList()
    }

    fun updateUploadSuccessItem(successPhotoInfo: PhotoInfo, uploadingAndUploadFailItems: List<MyPhotoUploadItem>?) {
        LogFacade.verbose(TAG, "updateUploadSuccessItem: successPhotoInfo = $successPhotoInfo")

        // 当前服务端 list 中没有此条数据，则添加之
        if (!serverPhotos.contains(successPhotoInfo)) {
            serverPhotos.add(successPhotoInfo)
        }
        // The upload list is replaced as a whole, so the caller must pass every item that is still
        // uploading or has failed.
        uploadingItems.clear()
        uploadingAndUploadFailItems?.let {
            uploadingItems.addAll(it)
        }
        assembleAndUpdatePhotoList()
    }

    /**
     * 以时间逆序整合列表
     *
     * 1. 服务端数据：已审(包含未通过审核)+待审
     * 2. 本地上传数据：上传中 + 上传失败
     */
    private fun assembleAndUpdatePhotoList() {

        if (!loaded) {
            // 防止服务端列表加载完毕之前触发此方法
            // 等待服务端数据加载完成之后，再触发
            return
        }

        // 1. 服务端图片、视频
        val tempServerItems: List<TimestampedItem> = serverPhotos.map {
            // A photoTheme of 0 becomes a video item and any other value becomes an image item;
            // both use createTs as their timestamp.
            if (it.baseInfo.photoTheme == 0) {
                MyPhotoVideoItem(
                    it.baseInfo.createTs,
                    it
                )
            } else {
                MyPhotoImageItem(
                    it.baseInfo.createTs,
                    it
                )
            }
        }

        // 2. 本地上传数据
        val tempUploadingAndUploadFailItems: List<TimestampedItem> = uploadingItems.map {
            // Status 1 becomes an add item and any other status becomes a text item; both use
            // uploadTime as their timestamp.
            if (it.status == 1) {
                MyPhotoAddItem(
                    it.uploadTime,
                    it.filePath
                )
            } else {
                MyPhotoTextItem(
                    it.uploadTime,
                    it.filePath
                )
            }
        }

        // 3. 组合并按本地时间排序
        val items = ArrayList<TimestampedItem>().apply {
            // Server and upload items are merged only by their timestamps, so with values 300, 100
            // and 200 the order becomes 300, 200, 100 whatever their source.
            addAll(tempServerItems)
            addAll(tempUploadingAndUploadFailItems)
        }.sortedByDescending { it.timestamp }.toMutableList()

        // 日志
        LogFacade.verbose(
            TAG,
            "assembleAndUpdatePhotoList: server(include under auditing) = ${tempServerItems.size}, uploadingAndUnloadFailed = ${tempUploadingAndUploadFailItems.size}"
        )

        // On empty, photoList is not updated and keeps its last non-empty value, so observers
        // should check emptyState first.
        if (items.isEmpty()) {
            emptyState.value = true
        } else {
            emptyState.value = false
            photoList.value = items
        }
    }

    override fun onCleared() {
        super.onCleared()
        serverPhotos.clear()
        uploadingItems.clear()
    }

    fun checkCanUploadPhoto(onResult: (CheckCanUploadPhotoResult) -> Unit) {
        coroutineScope.launch {
            val result = ServiceLocator.get(PhotoWallService::class.java)?.checkCanUploadPhoto()
            // A missing service is reported as OK.
            onResult(result ?: CheckCanUploadPhotoResult.OK)
        }
    }

    fun removeServerPhoto(photoId: Long) {
        // first throws NoSuchElementException when no server photo has this id, and then nothing
        // is rebuilt.
        serverPhotos.remove(serverPhotos.first { it.baseInfo.photoId == photoId })
        assembleAndUpdatePhotoList()
    }

    fun touchLastUpdateTime() {
        // Stores wall-clock milliseconds.
        lastUpdateTime = System.currentTimeMillis()
    }

    companion object {
        private const val TAG = "MyPhotoViewModel"
    }

}
