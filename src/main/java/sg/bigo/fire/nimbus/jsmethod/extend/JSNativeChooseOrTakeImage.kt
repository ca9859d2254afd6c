/*
 * Takes a web page's image request through album picking or camera capture, cropping and upload. A
 * request enters through handle (bridge call) or openChooser (web file chooser), and each shows
 * the image-select dialog. chooseFromAlbum and takePhoto check permissions and launch the matching
 * activity-result observer. The picked or captured image goes to the clip observer, which hands
 * the cropped file to the web file callbacks, reports status 1, uploads it and reports status 2
 * with the URL. The callbacks stored by the latest request are shared state that every result and
 * error path reads, so a new request replaces them.
 */
package sg.bigo.fire.nimbus.jsmethod.extend

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import app.jsbridge2.BridgeCallback
import app.files.FileUris
import app.upload.image.ImageUploadService
import java.io.File
import app.jsbridge.BaseJsMethod
import app.log.LogFacade
import org.json.JSONObject
import services.ServiceLocator
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.imageprocess.clip.ClipImageLifecycleObserver
import sg.bigo.fire.imageselectservice.ImageSelectBaseActivity
import sg.bigo.fire.imageselectservice.ImageSelectService
import sg.bigo.fire.imageselectservice.fromAlbum.SelectImageFromAlbumLifecycleObserver
import sg.bigo.fire.imageselectservice.takePhoto.TakePhotoLifecycleObserver
import sg.bigo.fire.uploader.listener.UploadState
import app.upload.UploadListener
import app.upload.UploadResult
import app.upload2.ImageCommonResponse
import app.util7.AppContext as AppUtils
import app.util7.PermissionUtils

/**
 * Constructing an instance registers its three result observers on the given activity's lifecycle.
 */
class JSNativeChooseOrTakeImage(val activity: BaseActivity) : BaseJsMethod() {

    /**
     * Target file for the camera capture; clipCapturedImage proceeds only if it is non-null and
     * exists on disk.
     */
    private var cameraFile: File? = null
    /**
     * Output file of the clip step on both the album and the camera path; the clip observer reads
     * it to deliver and upload the result.
     */
    private var albumFile: File? = null
    /**
     * Set only by openChooser and cleared by handle, so a bridge request never answers a file
     * chooser left over from an earlier request.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
        private set
    var fileCallback: ValueCallback<Uri>? = null
        private set
    /**
     * Bridge callback from the latest handle call; sendResult and handleError report to it, and
     * openChooser does not clear it.
     */
    private var callback: BridgeCallback? = null

    override val tag: String = "JSNativeChooseOrTakeImage"

    override fun getMethodName(): String {
        return "chooseOrTakeImage"
    }

    override fun handle(params: JSONObject, callback: BridgeCallback?) {
        LogFacade.info(tag, params.toString())
        this.callback = callback
        filePathCallback = null
        fileCallback = null
        val imageSelectService =
            ServiceLocator.get(ImageSelectService::class.java) ?: return
        // The source value is passed as text; a missing "source" key becomes "0".
        imageSelectService.showFromAlbumOrTakePhotoDialog(
            activity.supportFragmentManager,
            "${params.optInt("source", 0)}"
        )
    }

    fun openChooser(
        uploadFile: ValueCallback<Uri>?,
        filePathCallback: ValueCallback<Array<Uri>>?
    ) {
        this.filePathCallback = filePathCallback
        this.fileCallback = uploadFile

        val imageSelectService =
            ServiceLocator.get(ImageSelectService::class.java) ?: return
        imageSelectService.showFromAlbumOrTakePhotoDialog(activity.supportFragmentManager)
    }

    /**
     * Property initializers and init blocks run in textual order, so these observers exist before
     * the init block below registers them.
     */
    private val fromAlbumObserver = object :
        SelectImageFromAlbumLifecycleObserver(activity.activityResultRegistry) {
        override fun onResult(
            resultCode: Int,
            paths: List<String>,
            uris: java.util.ArrayList<String>
        ) {
            LogFacade.info(ImageSelectBaseActivity.TAG, "fromAlbumObserver onResult: $resultCode")
            // A cancelled or failed album pick reports error -1 instead of the default -4.
            if (resultCode != Activity.RESULT_OK) {
                handleError(-1)
                return
            }
            LogFacade.verbose(
                ImageSelectBaseActivity.TAG,
                "$paths"
            )
            // Only a single selected path moves on to clipping.
            if (paths != null && paths.size == 1) {
                clipPickedImage(paths[0])
            }
        }
    }

    private val takePhotoObserver = object : TakePhotoLifecycleObserver(activity.activityResultRegistry) {
        override fun onResult(resultCode: Int) {
            LogFacade.info(ImageSelectBaseActivity.TAG, "takePhotoObserver onResult: $resultCode")
            if (resultCode != Activity.RESULT_OK) {
                handleError()
                return
            }
            LogFacade.verbose(ImageSelectBaseActivity.TAG, cameraFile?.absolutePath)
            clipCapturedImage()
        }
    }

    /**
     * Final step of both the album and camera paths: delivers the cropped file, then uploads it.
     */
    private val clipImageObserver = object :
        ClipImageLifecycleObserver(activity.activityResultRegistry) {
        override fun onResult(resultCode: Int) {
            LogFacade.info(this@JSNativeChooseOrTakeImage.tag, "clipImageObserver onResult: $resultCode")
            if (resultCode != Activity.RESULT_OK) {
                handleError()
                return
            }
            var handled = false
            // With no clip output file the block is skipped and handled stays false, so
            // handleError reports -4.
            albumFile?.let { clippedFile ->
                filePathCallback?.onReceiveValue(
                    arrayOf(
                        FileUris.getUri(
                            AppUtils.getContext(),
                            File(clippedFile.path)
                        )
                    )
                )
                fileCallback?.onReceiveValue(
                    FileUris.getUri(
                        AppUtils.getContext(),
                        File(clippedFile.path)
                    )
                )
                // Status 1 tells the page the cropped image is ready before the upload starts;
                // status 2 follows with the URL.
                sendResult(1, null)
                val disposable = ServiceLocator.get(ImageUploadService::class.java)
                    ?.uploadCommonImage(
                        listOf(clippedFile.absolutePath),
                        1200,
                        1200,
                        800,
                        50,
                        object : UploadListener<ImageCommonResponse> {
                            override fun onUploaded(result: UploadResult<ImageCommonResponse>) {
                                LogFacade.verbose(
                                    this@JSNativeChooseOrTakeImage.tag,
                                    "uploadAvatar state = ${result.uploadState}, responses = ${result.responses}"
                                )
                                // Success needs both the SUCCESS state and at least one response;
                                // only the first response's url is sent, otherwise error -3 goes
                                // to the bridge callback.
                                if (result.uploadState == UploadState.SUCCESS
                                    && result.responses.isNotEmpty()
                                ) {
                                    sendResult(2, result.responses[0].url)
                                } else {
                                    callBackErrorCode(
                                        callback,
                                        -3
                                    )
                                }
                            }
                        })
                // handled is true only when the upload service was found and returned a non-null
                // value.
                handled = disposable != null
            }
            if (!handled) {
                handleError()
            }
        }
    }

    init {
        activity.lifecycle.addObserver(clipImageObserver)
        activity.lifecycle.addObserver(fromAlbumObserver)
        activity.lifecycle.addObserver(takePhotoObserver)
    }

    fun clipPickedImage(path: String) {
        val tempFile = ServiceLocator.get(ImageSelectService::class.java)?.getClipImageTempFile(
            activity
        )
        albumFile = tempFile
        if (tempFile != null) {
            // The clip result comes back in clipImageObserver.onResult, which reads albumFile set
            // just above.
            clipImageObserver.launch(path, tempFile.absolutePath ?: "")
            return
        }
        handleError()
    }

    fun clipCapturedImage() {
        val captureFile = cameraFile
        // A capture file that is missing on disk, or a missing clip temp file, ends in handleError
        // with -4.
        if (captureFile != null && captureFile.exists()) {
            val tempFile = ServiceLocator.get(ImageSelectService::class.java)?.getClipImageTempFile(
                activity
            )
            albumFile = tempFile
            if (tempFile != null) {
                clipImageObserver.launch(captureFile.absolutePath ?: "", tempFile.absolutePath ?: "")
                return
            }
        }
        handleError()
    }

    fun chooseFromAlbum() {
        // With the permission already held, the picker opens at once; otherwise the request result
        // arrives later in onAlbumPermissionResult.
        if (PermissionUtils.hasPermissions(activity, (android.Manifest.permission.READ_EXTERNAL_STORAGE))) {
            fromAlbumObserver.launch(1)
            return
        }

        PermissionUtils.newPermissionHelper(activity)
            .request(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
            )
            .subscribe { this@JSNativeChooseOrTakeImage.onAlbumPermissionResult(it) }
    }

    /**
     * A null result counts as denied, the same as false.
     */
    private fun onAlbumPermissionResult(hasPermission: Boolean?) {
        if (hasPermission == true) {
            fromAlbumObserver.launch(1)
        } else {
            handleError()
        }
    }

    /**
     * Both CAMERA and WRITE_EXTERNAL_STORAGE must be held; the granted branch repeats the launch
     * steps of onCameraPermissionResult.
     */
    fun takePhoto() {
        if (PermissionUtils.hasPermissions(
                activity,
                (Manifest.permission.CAMERA),
                (Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        ) {
            val photoFile =
                ServiceLocator.get(ImageSelectService::class.java)?.getTakePhotoTempFile(activity)
            cameraFile = photoFile
            if (photoFile != null) {
                takePhotoObserver.launch(photoFile)
                return
            }
            handleError()
            return
        }

        PermissionUtils.newPermissionHelper(activity)
            .request(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe { this.onCameraPermissionResult(it) }
    }

    fun onCameraPermissionResult(hasPermission: Boolean?) {
        if (hasPermission == true) {
            val photoFile =
                ServiceLocator.get(ImageSelectService::class.java)?.getTakePhotoTempFile(activity)
            cameraFile = photoFile
            if (photoFile != null) {
                takePhotoObserver.launch(photoFile)
                return
            }
            handleError()
            return
        }
        handleError()
    }

    fun sendResult(status: Int, url: String?) {
        val result = JSONObject()
        result.put("status", status)
        // url is left out when null or empty, so a status 1 result carries only status.
        if (!url.isNullOrEmpty()) {
            result.put("url", url)
        }
        callback?.onSuccess(result)
    }

    /**
     * Sends null to both web file callbacks, since a WebView file chooser expects a value even on
     * cancel, then reports errorCode through the bridge callback; the code is -4 unless a caller
     * passes another.
     */
    private fun handleError(
        errorCode: Int = -4
    ) {
        filePathCallback?.onReceiveValue(null)
        fileCallback?.onReceiveValue(null)
        callBackErrorCode(callback, errorCode)
    }
}
