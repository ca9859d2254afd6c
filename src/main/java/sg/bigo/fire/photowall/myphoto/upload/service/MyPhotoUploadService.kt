/*
 * Runs a bound Android service that uploads the user's photos one at a time, oldest first, from a
 * queue kept in an in-memory repository. Callers bind through LocalBinder, then call upload,
 * retryUpload or delete and register listeners for progress callbacks. Each request goes to the
 * repository, and triggerNextUpload then drains every item with status 1 on the main dispatcher,
 * guarded by the uploading flag. doUpload sends the file to the image upload service and registers
 * the returned URL with the photo wall service. The result is reported to listeners and written
 * back to the repository.
 */
package sg.bigo.fire.photowall.myphoto.upload.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import coroutine.AppScope
import app.upload.image.ImageUploadService
import app.log.LogFacade
import app.moment2.MpPostResource
import app.photowall.upload.MyPhotoUploadItem
import app.photowall.upload.MyPhotoUploadListener
import photowall.service.PhotoWallService
import app.prefs.AppPref
import app.photowall.PhotoWallReport
import app.photowall.SessionReport
import repository.RemoteDataSource
import app.util7.ResourceUtils
import services.ServiceLocator
import social.remote.SocialDataSource
import app.upload2.ImageCommonResponse
import app.upload.UploadResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import sg.bigo.fire.R
import sg.bigo.fire.broadcastserviceapi.PostResourceType
import sg.bigo.fire.photowall.myphoto.upload.service.repository.MemoryRepository
import sg.bigo.fire.photowallserviceapi.PhotoInfo
import sg.bigo.fire.uploader.listener.UploadState

/**
 * 我的图片异步上传service
 */

class MyPhotoUploadService : Service() {

    private val TAG = "MyPhotoUploadService"

    private val binder = LocalBinder()
    /**
     * Listeners are notified from coroutines in the main-dispatcher scope. onDestroy empties the
     * list, so callers must register again after the service is recreated.
     */
    private val listeners = ArrayList<MyPhotoUploadListener>()
    /**
     * Checked and set only inside triggerNextUpload on the main dispatcher, so only one doUpload
     * runs at a time.
     */
    private var uploading = false //标识当前是否正在上传

    /**
     * SupervisorJob keeps a failed child coroutine from cancelling the other upload requests in
     * this scope.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    private val repository: RemoteDataSource = MemoryRepository()

    fun getTag(): String = TAG

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    /**
     * Gives same-process clients direct access to this service instance, so they can call its
     * public methods without IPC.
     */
    inner class LocalBinder : Binder() {

        fun getService(): MyPhotoUploadService = this@MyPhotoUploadService

    }

    /**
     * The repository is refreshed before the first trigger, so items queued with status 1 are
     * picked up when the service is created.
     */
    override fun onCreate() {
        super.onCreate()
        scope.launch {
            withContext(Dispatchers.IO) {
                repository.refresh()
            }
            triggerNextUpload()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine launched in scope, including an upload in progress. Broadcast
        // sync runs in AppScope and is not affected.
        job.cancel()
        listeners.clear()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogFacade.info(getTag(), "Received start id $startId: $intent")
        // The system will not recreate the service after killing it. The queue is reread by
        // onCreate only when something binds or starts it again.
        return START_NOT_STICKY
    }

    fun upload(sessionId: Long?, filePath: String, syncBroadcast: Boolean) {
        scope.launch {
            // A path that already has status 1 is ignored, so a double tap does not queue the same
            // file twice.
            val status = loadItems().firstOrNull { it.filePath == filePath && it.status == 1 }
            if (status != null) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                // The upload time is stored in whole seconds, so 1_700_000_000_123 ms becomes
                // 1_700_000_000. This value later decides queue order.
                repository.sendMessage(sessionId, filePath, syncBroadcast, (System.currentTimeMillis() / 1000).toInt())
            }
            notifyUploading()
            triggerNextUpload()
        }
    }

    /**
     * loadItems runs on the caller's thread. Only an item with status 2 can be retried, and any
     * other path is only logged.
     */
    fun retryUpload(filePath: String) {
        val failItem =
            loadItems().firstOrNull { it.filePath == filePath && it.status == 2 }
        if (failItem == null) {
            LogFacade.error(TAG, "retryUpload getFailItem failed")
            return
        }
        scope.launch {
            withContext(Dispatchers.IO) {
                repository.updateDisplayName(filePath)
                // The item is resent with its original uploadTime, so it regains its old queue
                // position. For example, a retried item at 100 uploads before a pending item at
                // 200.
                repository.sendMessage(failItem.sessionId, failItem.filePath, failItem.syncBroadcast, failItem.uploadTime)
            }
            notifyUploading()
            triggerNextUpload()
        }
    }

    fun addListener(listener: MyPhotoUploadListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: MyPhotoUploadListener) {
        listeners.remove(listener)
    }

    /**
     * Each run uploads one item, then clears the flag and calls itself, until findNextUploadItem
     * returns null. A call made while an upload is in progress returns at once, and the running
     * loop later picks up the new item.
     */
    private suspend fun triggerNextUpload() {
        withContext(Dispatchers.Main) {
            if (uploading) {
                return@withContext
            }
            val nextUploadItem = findNextUploadItem() ?: return@withContext
            uploading = true
            LogFacade.verbose(getTag(), "triggerNextUpload nextUploadItem = $nextUploadItem")
            val photoInfo = doUpload(nextUploadItem)
            if (photoInfo != null) {
                withContext(Dispatchers.Main) {
                    repository.updateDisplayName(nextUploadItem.filePath)
                }
                notifyUploadSuccess(photoInfo)
            } else {
                withContext(Dispatchers.Main) {
                    repository.reportStatus(nextUploadItem.filePath, 2)
                }
                // The failure is also set on the in-memory item object, besides reporting status 2
                // to the repository.
                nextUploadItem.status = 2
                notifyUploadFail()
            }
            uploading = false
            triggerNextUpload()
        }
    }

    // status: 1 上传中，2 上传失败
    private fun findNextUploadItem(): MyPhotoUploadItem? {
        // Sorting is stable, so items with equal uploadTime keep the repository's order.
        val uploadingItems = loadItems().filter { it.status == 1 }
        if (uploadingItems.isNotEmpty()) {
            return uploadingItems.sortedWith(UploadTimeComparator()).first()
        }
        return null
    }

    /**
     * Ascending by uploadTime, so the oldest request is uploaded first.
     */
    private class UploadTimeComparator : Comparator<MyPhotoUploadItem> {
        override fun compare(a: MyPhotoUploadItem, b: MyPhotoUploadItem): Int {
            return compareValues(a.uploadTime, b.uploadTime)
        }
    }

    /**
     * Returns null when the upload service is missing or the upload does not succeed. It also
     * returns null unless exactly one response comes back, the URL is empty, or the photo wall
     * result code is not 200. Each outcome sends its own session step report.
     */
    private suspend fun doUpload(uploadItem: MyPhotoUploadItem): PhotoInfo? {
        val responses: UploadResult<ImageCommonResponse>? = withContext(Dispatchers.IO) {
            ServiceLocator.get(ImageUploadService::class.java)
                ?.uploadPhotoWallCoroutine(listOf(uploadItem.filePath))
        }
        // A null responses object, for example from a missing ImageUploadService, fails the first
        // check through the safe call.
        if (responses?.uploadState != UploadState.SUCCESS || responses.responses.size != 1) {
            //photo_upload 上传失败
            SessionReport().SessionStepEvent(
                uploadItem.sessionId,
                6,
                4
            ).report()
            return null
        } else {
            //photo_upload 上传成功
            SessionReport().SessionStepEvent(
                uploadItem.sessionId,
                5
            ).report()
        }
        val responseData = responses.responses[0]
        val url = responseData.url
        // An empty URL returns without any photo wall report.
        if (url.isNullOrEmpty()) {
            return null
        }
        val result = ServiceLocator.get(PhotoWallService::class.java)
            ?.getPhotoList(url, responseData.width, responseData.height)

        // postStatus is 1 when the photo should also be shared to the broadcast feed and 2
        // otherwise.
        PhotoWallReport().PhotoWallEvent(15,
            postStatus = (if (uploadItem.syncBroadcast) {
                1
            } else {
                2
            })
        ).report()

        //photo_add
        if (result?.resultCode == 200) {
            //photo_add 添加图片成功
            SessionReport().SessionStepEvent(
                uploadItem.sessionId,
                6,
                6
            ).report()
            // Sharing happens only after the photo was added with code 200 and the item asked for
            // it.
            if (uploadItem.syncBroadcast) {
                syncBroadcast(result.photoInfo)
            }
        } else {
            //photo_add 添加图片失败
            SessionReport().SessionStepEvent(
                uploadItem.sessionId,
                6,
                5
            ).report()
        }

        return if (result?.resultCode == 200) result.photoInfo else null
    }

    /**
     * Launched in AppScope instead of scope, so the profile update is not tied to this service's
     * lifetime. Its result is only logged.
     */
    private fun syncBroadcast(photoInfo: PhotoInfo) {
        AppScope.getScope().launch {
            val res = ServiceLocator.get(SocialDataSource::class.java)
                ?.updateProfile(getShareContent(),
                    arrayListOf(MpPostResource().apply {
                        type = PostResourceType.Picture.value
                        url = photoInfo.baseInfo.photoUrl
                        width = photoInfo.baseInfo.photoWidth
                        height = photoInfo.baseInfo.photoHeight
                    }),
                    buildPhotoUrl(photoInfo.baseInfo.photoId),
                )
            LogFacade.info(getTag(), "sendBroadcast: res = $res")
        }
    }

    private fun getShareContent(): String =
        ResourceUtils.getString(R.string.photowall_share_broadcast_content_publish)

    /**
     * The link combines the new photo's id with the uid from the app preferences.
     */
    private fun buildPhotoUrl(photoId: Long): String {
        return "fire://pictureWall?picId=${photoId}&picOwnerUid=${AppPref.getInstance().uid}"
    }

    private fun notifyUploading() {
        listeners.forEach {
            it.onUploading()
        }
    }

    private fun notifyUploadFail() {
        listeners.forEach {
            it.onUploadFail()
        }
    }

    private fun notifyUploadSuccess(photo: PhotoInfo) {
        listeners.forEach {
            it.onUploadSuccess(photo)
        }
        // The finished broadcast is sent only when no status-1 items remain after a success.
        val items =
            loadItems().filter { it.status == 1 }
        if (items.isEmpty()) {
            sendBroadcast(Intent("action_upload_photo_finished"))
        }
    }

    /**
     * When forceClearFailedItems is set, it is passed to the repository's cache read.
     */
    fun loadItems(forceClearFailedItems: Boolean = false): List<MyPhotoUploadItem> {
        return repository.getCachedItems(forceClearFailedItems)
    }

    /**
     * The repository update runs on IO, then listeners are told on the main dispatcher.
     */
    fun delete(filePath: String) {
        scope.launch {
            withContext(Dispatchers.IO) {
                repository.updateDisplayName(filePath)
            }
            notifyUploadDelete()
        }
    }

    private fun notifyUploadDelete() {
        listeners.forEach {
            it.onUploadDelete()
        }
    }

}
