/*
 * Base activity for picking one image from the album or the camera. showImageSelectDialog opens a
 * chooser through ImageSelectService, and the choice comes back to onResult. onResult checks
 * runtime permissions, then launches the album observer or gets a temp file and launches the
 * camera observer. Those observers, attached in onCreate, pass success on to the subclass hooks
 * handleFromAlbum and handleTakePhoto. The camera path shares takePhotoTempFile, which is set
 * before the launch and read when the result arrives.
 */
package sg.bigo.fire.imageselectservice

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import app.log.LogFacade
import app.util7.PermissionUtils
import app.util7.ResourceUtils
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.imageselectservice.dialog.FromAlbumOrTakePhotoDialogFragment
import sg.bigo.fire.imageselectservice.fromAlbum.SelectImageFromAlbumLifecycleObserver
import sg.bigo.fire.imageselectservice.takePhoto.TakePhotoLifecycleObserver
import sg.bigo.fire.ui.dialog.CommonDialog
import services.ServiceLocator
import java.io.File

abstract class ImageSelectBaseActivity : BaseActivity(), ResultListener {

    lateinit var fromAlbumObserver: SelectImageFromAlbumLifecycleObserver
    /**
     * Set on each camera attempt just before the launch and replaced by the next one.
     * handleTakePhoto takes no argument, so subclasses read the photo location here.
     */
    var takePhotoTempFile: File? = null
    lateinit var takePhotoObserver: TakePhotoLifecycleObserver
    /**
     * Holds the latest chooser outcome, CANCEL included. Reading it before the first onResult
     * throws, since it is lateinit.
     */
    lateinit var lastSelectItem: FromAlbumOrTakePhotoResult

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromAlbumObserver = object : SelectImageFromAlbumLifecycleObserver(activityResultRegistry) {
            override fun onResult(
                resultCode: Int,
                paths: List<String>,
                uris: ArrayList<String>
            ) {
                LogFacade.info(TAG, "fromAlbumObserver onResult: $resultCode")
                // A cancelled or failed pick stops here, and no hook is called.
                if (resultCode != Activity.RESULT_OK) {
                    return
                }
                LogFacade.verbose(TAG, paths.toString())
                // Only a single selected path is passed on; an empty or multi-image selection is
                // dropped.
                if (paths?.size == 1) {
                    handleFromAlbum(paths[0])
                }
            }
        }
        takePhotoObserver = object : TakePhotoLifecycleObserver(activityResultRegistry) {
            override fun onResult(resultCode: Int) {
                LogFacade.info(TAG, "takePhotoObserver onResult: $resultCode")
                if (resultCode != Activity.RESULT_OK) {
                    return
                }
                LogFacade.verbose(TAG, takePhotoTempFile?.absolutePath)
                // takePhotoTempFile still holds the file that checkPermissionAndTakePhoto passed
                // to the camera launch.
                handleTakePhoto()
            }
        }
        // Both observers are attached during onCreate, so they get ON_CREATE before any user
        // choice can call launch.
        lifecycle.addObserver(fromAlbumObserver)
        lifecycle.addObserver(takePhotoObserver)
    }

    abstract fun handleFromAlbum(uriPath: String)
    abstract fun handleTakePhoto()


    /**
     * Shows nothing if the locator has no ImageSelectService; otherwise it uses the default choose
     * type "0".
     */
    fun showImageSelectDialog() {
        val imageSelectService = ServiceLocator.get(ImageSelectService::class.java)
        imageSelectService
            ?.showFromAlbumOrTakePhotoDialog(this.supportFragmentManager)
    }


    /**
     * Called with the chooser outcome through ResultListener; CANCEL only updates lastSelectItem.
     */
    override fun onResult(result: FromAlbumOrTakePhotoResult) {
        lastSelectItem = result
        when (result) {
            FromAlbumOrTakePhotoResult.FROM_ALBUM -> {
                //从相册获取先检查权限
                checkPermissionAndSelectImageFromAlbum()
            }
            FromAlbumOrTakePhotoResult.TAKE_PHOTO -> {
                //调用相机，首先检查相机相关权限，然后申请图片文件名，再调起系统相机
                checkPermissionAndTakePhoto()
            }
            FromAlbumOrTakePhotoResult.CANCEL -> {
            }
        }
    }

    open fun checkPermissionAndSelectImageFromAlbum() {
        val that = this
        // If read-storage permission is already held, the album opens at once. Otherwise it opens
        // only after a granted request. A null or false result shows the storage denial dialog.
        if (PermissionUtils.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            fromAlbumObserver.launch(1)
        } else {
            PermissionUtils.newPermissionHelper(that)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request { aBoolean ->
                    if (aBoolean == true) {
                        fromAlbumObserver.launch(1)
                    } else {
                        //用户拒绝授权
                        showStoragePermissionDenyDialog()
                    }
                }
        }
    }

    open fun checkPermissionAndTakePhoto() {
        val that = this
        if (PermissionUtils.hasPermissions(
                this,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            // Each attempt asks the service for a new file, named from the current time by
            // default. If the service is missing, the file stays null and the camera is not
            // launched.
            takePhotoTempFile = ServiceLocator.get(ImageSelectService::class.java)?.getTakePhotoTempFile(that)
            if (takePhotoTempFile != null) {
                takePhotoObserver.launch(takePhotoTempFile!!)
            }
        } else {
            // Camera and write-storage are requested together; any result other than true shows
            // the camera denial dialog.
            PermissionUtils.newPermissionHelper(that)
                .permissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .request { aBoolean ->
                    if (aBoolean == true) {
                        takePhotoTempFile =
                            ServiceLocator.get(ImageSelectService::class.java)?.getTakePhotoTempFile(that)
                        if (takePhotoTempFile != null) {
                            takePhotoObserver.launch(takePhotoTempFile!!)
                        }
                    } else {
                        //弹出权限拒绝提示
                        showCameraPermissionDenyDialog()
                    }
                }
        }
    }

    /**
     * The positive button opens this app's system settings page, where the user can grant the
     * permission by hand.
     */
    private fun showCameraPermissionDenyDialog() {
        CommonDialog.Builder()
            .apply {
                setTitle(ResourceUtils.getString(R.string.cz))
                setMessage(ResourceUtils.getString(R.string.c9))
                setPositiveText(ResourceUtils.getString(R.string.ce))
                setNegativeText(ResourceUtils.getString(R.string.c_))
                setOnPositive {
                    startAppSettingActivity(this@ImageSelectBaseActivity, this@ImageSelectBaseActivity.packageName)
                }
            }
            .build()
            .show(supportFragmentManager)
    }

    /**
     * Same as the camera dialog except for the message string.
     */
    private fun showStoragePermissionDenyDialog() {
        CommonDialog.Builder()
            .apply {
                setTitle(ResourceUtils.getString(R.string.cz))
                setMessage(ResourceUtils.getString(R.string.c7))
                setPositiveText(ResourceUtils.getString(R.string.ce))
                setNegativeText(ResourceUtils.getString(R.string.c_))
                setOnPositive {
                    startAppSettingActivity(this@ImageSelectBaseActivity, this@ImageSelectBaseActivity.packageName)
                }
            }
            .build()
            .show(supportFragmentManager)
    }

    private fun startAppSettingActivity(context: Context?, pckName: String?) {
        // Returns without starting anything if the context is null or the package name is null or
        // empty.
        if (context == null || TextUtils.isEmpty(pckName)) return
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:$pckName")
        context.startActivity(intent)
    }

    override fun onStop() {
        super.onStop()
        // Closes the chooser when the activity stops. dismissAllowingStateLoss avoids the
        // exception a plain dismiss can throw after state is saved. If no fragment of this type
        // has the tag, nothing happens.
        supportFragmentManager.findFragmentByTag("FromAlbumOrTakePhotoDialogFragment")
            ?.let { fragment -> if (fragment is FromAlbumOrTakePhotoDialogFragment) fragment else null }
            ?.dismissAllowingStateLoss()
    }

    companion object {
        val TAG = "ImageSelectBaseActivity"
    }
}
