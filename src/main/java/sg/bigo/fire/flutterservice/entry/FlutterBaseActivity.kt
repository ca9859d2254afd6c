/*
 * Hosts one Flutter page in a TerraFragment chosen by the intent's uri extra, and for a fixed set
 * of page uris also serves album and camera image picking. onCreate reads the uri and params,
 * creates or restores the fragment, and for those uris registers two result observers. The check
 * methods store a session id, check or request permissions, then launch an observer. The
 * observer's onResult builds a SelectImageResult and passes it to FlutterPageNavigator, reporting
 * under the stored id. Friends-card callbacks finish the activity for some uris, and EventCenter
 * registration in onCreate is undone in onDestroy.
 */
package sg.bigo.fire.flutterservice.entry

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import flutter.callback.FlutterPageNavigator
import flutter.callback.FriendsCardListener
import app.friendcard2.PreviewPublishListener
import app.event.EventCenter
import app.log.LogFacade
import app.util7.PermissionUtils
import app.util7.ThreadUtils
import flutter.bridge2.UploadImageReport
import java.util.HashMap
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.flutterserviceapi.protos.MomentModule
import sg.bigo.fire.imageselectservice.ImageSelectService
import sg.bigo.fire.imageselectservice.fromAlbum.SelectImageFromAlbumLifecycleObserver
import sg.bigo.fire.imageselectservice.takePhoto.TakePhotoLifecycleObserver
import sg.bigo.fire.permission.PermissionUtil
import sg.bigo.mobile.android.flutter.terra.container.TerraFragment
import ui.flutter.FlutterLayoutBinding

class FlutterBaseActivity : BaseActivity(), FriendsCardListener, PreviewPublishListener {

    /**
     * Assigned first thing in onCreate, so it must not be read before that.
     */
    private lateinit var binding: FlutterLayoutBinding
    /**
     * Set in onCreate, either newly created or found in the fragment manager, and may stay null if
     * the found fragment is not a TerraFragment; back presses go to it.
     */
    var mFragment: TerraFragment? = null

    private var params: Bundle? = null
    /**
     * Empty when the extra is missing; no uri comparison then matches, so no image observers are
     * set up and the friends-card callbacks never finish the activity.
     */
    private var uri: String = ""
    private var takePhotoObserver: TakePhotoLifecycleObserver? = null
    private var fromAlbumObserver: SelectImageFromAlbumLifecycleObserver? = null
    /**
     * Resolved once on first access and reused by the launch and the result handler, so both see
     * the same file; if the lookup yields null, camera launches are skipped.
     */
    internal val takePhotoTempFile by lazy {
        ServiceLocator.get(ImageSelectService::class.java)?.getTakePhotoTempFile(this)
    }
    /**
     * Overwritten by each check call before launching, so observer reports are filed under the
     * most recent session.
     */
    internal var uploadImageSessionId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FlutterLayoutBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        configureStatusBarForFullscreenFlutterExperience()

        uri = intent.getStringExtra(PARAM_URI)?: ""
        params = intent.getBundleExtra(PARAM_PARAMS)
        LogFacade.verbose(TAG, "onCreate uri = $uri")
        EventCenter.register(this)

        // A fresh start builds the fragment; on recreation the fragment manager has already
        // restored it, and building another would replace its state. commitNow attaches it
        // synchronously, so mFragment is in place before onCreate continues.
        if (savedInstanceState == null) {
            val prePageObject = intent.getSerializableExtra(PARAM_PREOBJ)
            val engineType = 2
            mFragment =
                TerraFragment.newInstance(this.uri, convertBundleToMap(params), prePageObject, engineType)
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.flutter, mFragment!!)
                .commitNow()
        } else {
            mFragment = supportFragmentManager.findFragmentById(R.id.flutter) as? TerraFragment
        }
        // Only these five pages get image observers; for any other uri both observers stay null
        // and the ?.launch calls in the check methods do nothing.
        if (uri == "flutter://page/momentPublish" || uri == "flutter://page/schoolAuth"
            || uri == "flutter://page/publishFriendsCard"
            || uri == "flutter://page/publishSocialCard" || uri == "flutter://page/anonymousQuestionBox"
        ) {
            fromAlbumObserver =
                object : SelectImageFromAlbumLifecycleObserver(activityResultRegistry) {
                    override fun onResult(
                        resultCode: Int,
                        filePaths: List<String>,
                        saveToUris: java.util.ArrayList<String>
                    ) {
                        LogFacade.info(TAG, "fromAlbumObserver onResult: $resultCode")
                        // A non-OK result sends no report and no result to Flutter.
                        if (resultCode != Activity.RESULT_OK) {
                            return
                        }
                        LogFacade.debug(TAG, filePaths?.toString())
                        // An empty selection is still delivered below, with isCancel false and no
                        // paths; only the report differs from the non-empty case.
                        if (!filePaths.isNullOrEmpty()) {
                            UploadImageReport(
                                uploadImageSessionId,
                                3,
                                0,
                                filePaths.size
                            ).report()
                        } else {
                            UploadImageReport(
                                uploadImageSessionId,
                                5,
                                3
                            ).report()
                        }
                        val selectImageResultBuilder =
                            MomentModule.SelectImageResult.newBuilder()
                        selectImageResultBuilder.isCancel = false
                        selectImageResultBuilder.addAllSelectedImgFilePaths(filePaths)
                        // Delivery goes through the navigator service rather than the fragment; if
                        // it is not registered, the result is dropped.
                        ServiceLocator.get(FlutterPageNavigator::class.java)
                            ?.onImageSelected(selectImageResultBuilder.build())
                    }
                }
            lifecycle.addObserver(fromAlbumObserver!!)
            takePhotoObserver =
                object : TakePhotoLifecycleObserver(activityResultRegistry) {
                    override fun onResult(resultCode: Int) {
                        LogFacade.info(TAG, "takePhotoObserver onResult: $resultCode")
                        // Unlike the album path, a non-OK camera result is reported before
                        // returning.
                        if (resultCode != Activity.RESULT_OK) {
                            UploadImageReport(
                                uploadImageSessionId,
                                5,
                                4
                            ).report()
                            return
                        }
                        UploadImageReport(
                            uploadImageSessionId,
                            3,
                            1,
                            1
                        ).report()

                        LogFacade.debug(TAG, takePhotoTempFile?.absolutePath)
                        // The photo is delivered only if the temp file exists. The success report
                        // above has already been sent when the file is absent.
                        if (takePhotoTempFile?.exists() == true) {
                            val selectImageResultBuilder =
                                MomentModule.SelectImageResult.newBuilder()
                            selectImageResultBuilder.isCancel = false
                            takePhotoTempFile?.path?.let {
                                selectImageResultBuilder.addAllSelectedImgFilePaths(
                                    listOf(it)
                                )
                                ServiceLocator.get(FlutterPageNavigator::class.java)
                                    ?.onImageSelected(selectImageResultBuilder.build())
                            }
                        }
                    }
                }
            lifecycle.addObserver(takePhotoObserver!!)
        }
    }

    // Lays the content out behind a transparent status bar.
    private fun configureStatusBarForFullscreenFlutterExperience() {
        val window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * Copies each non-null value into a map for the fragment and drops null values; for example
     * {a=1, b=null} becomes {a=1}. A null bundle gives an empty map.
     */
    private fun convertBundleToMap(bundle: Bundle?): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        if (null == bundle) {
            return map
        }
        for (key in bundle.keySet()) {
            val value = bundle.get(key)
            if (value != null) {
                map[key] = value
            }
        }
        return map
    }

    /**
     * maxSelectCount is passed straight to the album observer's launch. The session id is stored
     * before anything else so that later callbacks report under it.
     */
    fun checkPermissionAndSelectImageFromAlbum(maxSelectCount: Int, sessionId: String) {
        uploadImageSessionId = sessionId
        if (PermissionUtils.hasPermissions(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            // With permission already held, the launch happens before the report. On the
            // granted-later path below, the report comes first.
            fromAlbumObserver?.launch(maxSelectCount)
            UploadImageReport(
                sessionId,
                2,
                0
            ).report()
        } else {
            UploadImageReport(
                sessionId,
                2,
                1
            ).report()
            // The request is asynchronous, and the subscribe block runs once the user answers.
            // Because it == true is tested, a null answer is handled as a denial.
            PermissionUtils.newPermissionHelper(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    if (it == true) {
                        UploadImageReport(
                            sessionId,
                            2,
                            2
                        ).report()
                        fromAlbumObserver?.launch(maxSelectCount)
                    } else {
                        UploadImageReport(
                            sessionId,
                            5,
                            1
                        ).report()
                        PermissionUtil.showStoragePermissionDenyDialog(this)
                    }
                }
        }
    }

    /**
     * Both CAMERA and WRITE_EXTERNAL_STORAGE must be held; if either is missing, both are
     * requested together.
     */
    fun checkPermissionAndTakePhoto(sessionId: String) {
        uploadImageSessionId = sessionId
        if (PermissionUtils.hasPermissions(
                this,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            UploadImageReport(
                sessionId,
                2,
                3
            ).report()
            // Nothing is launched when the temp file could not be obtained, and no failure is
            // reported in that case.
            takePhotoTempFile?.let { takePhotoObserver?.launch(it) }
        } else {
            UploadImageReport(
                sessionId,
                2,
                4
            ).report()
            PermissionUtils.newPermissionHelper(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    if (it == true) {
                        UploadImageReport(
                            sessionId,
                            2,
                            5
                        ).report()
                        takePhotoTempFile?.let { takePhotoObserver?.launch(it) }
                    } else {
                        UploadImageReport(
                            sessionId,
                            5,
                            2
                        ).report()
                        PermissionUtil.showCameraPermissionDenyDialog(this)
                    }
                }
        }
    }

    /**
     * Only forwards to super; image results arrive through the two observers instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * super is not called, so the default back handling never runs here; with mFragment null, a
     * back press does nothing.
     */
    override fun onBackPressed() {
        mFragment?.onBackPressed()
    }

    /**
     * Matches the EventCenter.register call in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventCenter.unregister(this)
    }

    /**
     * Finishes only on the publish-friends-card and my-friends-card-list pages; other pages ignore
     * the callback.
     */
    override fun onPublishedOrUpdatedAtPreview() {
        LogFacade.verbose(TAG, "onPublishedOrUpdatedAtPreview uri = $uri")
        if (uri == "flutter://page/publishFriendsCard" || uri == "flutter://page/myFriendsCardList") {
            finish()
        }
    }

    override fun onFriendsCardChange(op: Int, id: Long?) {
        LogFacade.verbose(TAG, "onFriendsCardChange op = $op, uri = $uri")
        // Only op values 1 and 2 act. The publish page finishes after a 1200 ms delay, while the
        // list page finishes at once.
        if (op == 1 || op == 2) {
            if (uri == "flutter://page/publishFriendsCard") {
                ThreadUtils.postDelayedTimeFirst(1200L) {
                    finish()
                }
            } else if (uri == "flutter://page/myFriendsCardList") {
                finish()
            }
        }
    }

    /**
     * Intent extra keys read in onCreate; launchers must use the same keys.
     */
    companion object {
        const val TAG = "FlutterBaseActivity"
        const val PARAM_PREOBJ = "preObj"
        const val PARAM_PARAMS = "params"
        const val PARAM_URI = "uri"
    }
}
