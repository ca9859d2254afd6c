/*
 * Base activity for chat screens that routes album picks and camera shots to the subclass's
 * sendPictureMsg. onCreate makes a timestamped temp file in the image cache and registers three
 * observers on the activity result registry and the lifecycle. An album pick is scaled into a new
 * cache file when possible and then sent. A camera shot goes to the temp file and then through a
 * picture-selection step before it is sent. The public check methods ask for storage or camera
 * permission first and show a deny dialog if it is refused. Subclasses supply text, voice and
 * picture sending, panel hiding and the input field.
 */
package sg.bigo.fire.im.chat

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import app.resources.BitmapUtil
import app.util7.PermissionUtils
import app.voice.VoiceRecorder
import java.io.File
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.im.picture.TakePhotoSelectPictureLifecycleObserver
import sg.bigo.fire.imageselectservice.fromAlbum.SelectImageFromAlbumLifecycleObserver
import sg.bigo.fire.imageselectservice.takePhoto.TakePhotoLifecycleObserver
import sg.bigo.fire.permission.PermissionUtil
import sg.bigo.fire.utils.StorageManager
import app.log.LogFacade

/**
 * 聊天类型页面基类
 */
abstract class BaseChatActivity : WhiteStatusBarActivity() {

    /**
     * One file is chosen per activity creation, so every photo taken during this activity's life
     * reuses the same path. initLifecycleObserver sets it before any observer can use it.
     */
    internal lateinit var takePhotoTempFile: File

    private lateinit var fromAlbumObserver: SelectImageFromAlbumLifecycleObserver
    private lateinit var takePhotoObserver: TakePhotoLifecycleObserver
    lateinit var takePhotoSelectPictureLifecycleObserver: TakePhotoSelectPictureLifecycleObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initLifecycleObserver()
    }

    private fun initLifecycleObserver() {
        takePhotoTempFile = File(
            StorageManager.getCacheSubDir(this, "image"),
            StorageManager.createTimestampName(".jpg")
        )

        fromAlbumObserver = object : SelectImageFromAlbumLifecycleObserver(activityResultRegistry) {
            override fun onResult(resultCode: Int, paths: List<String>, uris: ArrayList<String>) {
                // Only the first picked path is used, and an empty result sends nothing.
                if (paths.isEmpty()) return
                var localImagePath = paths[0]
                val imageDir = StorageManager.getCacheSubDir(this@BaseChatActivity, "image")
                val originPhoto = File(
                    imageDir,
                    StorageManager.createTimestampName(".jpg")
                )
                // If scaling succeeds the scaled copy is sent; otherwise the original album path
                // is sent unchanged.
                if (BitmapUtil.scaleAndSave(localImagePath, originPhoto)) {
                    localImagePath = originPhoto.absolutePath
                }
                sendPictureMsg(localImagePath)
            }
        }

        takePhotoObserver = object : TakePhotoLifecycleObserver(activityResultRegistry) {
            override fun onResult(resultCode: Int) {
                LogFacade.info(TAG, "takePhotoObserver onResult: $resultCode")
                // Only an OK result whose temp file exists moves on to the selection step, which
                // gets the file's absolute path.
                if (resultCode != Activity.RESULT_OK) return
                LogFacade.verbose(TAG, takePhotoTempFile.absolutePath)
                if (takePhotoTempFile.exists()) {
                    takePhotoSelectPictureLifecycleObserver.launch(takePhotoTempFile.absolutePath)
                }
            }
        }

        takePhotoSelectPictureLifecycleObserver =
            object : TakePhotoSelectPictureLifecycleObserver(activityResultRegistry) {
                override fun onResult(resultCode: Int, action: Int, path: String?) {
                    LogFacade.info(TAG, "takePhotoSelectPictureLifecycleObserver -> onResult: $resultCode, action: $action, path: $path")

                    if (resultCode != RESULT_OK) return

                    // Action 1 is the original-image choice; other actions and a null path are
                    // ignored, so nothing is sent for them.
                    if (1 == action) {
                        // 选择原图
                        if (path != null) {
                            sendPictureMsg(path)
                        }
                    }
                }

            }

        // The check methods and takePhotoObserver call launch on these observers, so all three
        // must exist before any launch; onCreate guarantees this.
        lifecycle.addObserver(fromAlbumObserver)
        lifecycle.addObserver(takePhotoObserver)
        lifecycle.addObserver(takePhotoSelectPictureLifecycleObserver)
    }

    /**
     * 检查文件读取权限，并打开相册
     */
    fun checkPermissionAndSelectImageFromAlbum() {
        // If read-storage permission is already held, the album opens at once with argument 1;
        // otherwise it opens only after the user grants it.
        if (PermissionUtils.hasPermissions(this, READ_EXTERNAL_STORAGE)) {
            fromAlbumObserver.launch(1)
        } else {
            PermissionUtils.newPermissionHelper(this)
                .permissions(READ_EXTERNAL_STORAGE)
                .request { allow ->
                    if (allow) {
                        fromAlbumObserver.launch(1)
                    } else {
                        PermissionUtil.showStoragePermissionDenyDialog(this)
                    }
                }
        }
    }

    /**
     * 检查相机权限，并打开拍照
     */
    fun checkPermissionAndTakePhoto() {
        // Both camera and write-storage permission are required, and each capture is launched with
        // the same takePhotoTempFile.
        if (PermissionUtils.hasPermissions(this, CAMERA, WRITE_EXTERNAL_STORAGE)) {
            takePhotoObserver.launch(takePhotoTempFile)
        } else {
            PermissionUtils.newPermissionHelper(this)
                .permissions(CAMERA, WRITE_EXTERNAL_STORAGE)
                .request { allow ->
                    if (allow) {
                        takePhotoObserver.launch(takePhotoTempFile)
                    } else {
                        PermissionUtil.showCameraPermissionDenyDialog(this)
                    }
                }
        }
    }

    /**
     * 发送文本消息
     */
    abstract fun sendTextMsg(text: String)

    /**
     * 发送图片消息
     */
    abstract fun sendPictureMsg(path: String)

    /**
     * 发送语音消息
     */
    abstract fun sendVoiceMsg(voice: VoiceRecorder.VoiceFile)

    /**
     * 隐藏底部面板
     */
    abstract fun hideBottomPanel()

    /**
     * 获取输入框对象
     */
    abstract fun getEditText(): EditText

    companion object {

        private const val TAG = "BaseChatActivity"

        const val INDEX_NONE: Int = -1
        const val INDEX_ANIM: Int = 0
        const val INDEX_CANCEL: Int = 1
        const val INDEX_TOO_SHORT: Int = 2
    }
}
