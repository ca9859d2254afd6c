/*
 * Shows the signed-in user's own photo wall as a two-column grid and drives adding new photos to
 * it. A MyPhotoViewModel supplies the list, auth state and item actions as observed values, which
 * this activity turns into view changes or result-launcher calls. The upload path runs through the
 * add buttons, the view model's upload check, the image-select dialog, the handleFromAlbum or
 * handleTakePhoto callbacks, the clip launcher, the publish launcher, and finally the bound
 * MyPhotoUploadService. The service reports progress back through the MyPhotoUploadListener
 * callbacks, and each callback hands the service's current items to the view model. Result
 * observers must exist before the view model is observed, and the service stays bound from
 * onCreate to onDestroy.
 */
package sg.bigo.fire.photowall.myphoto

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Typeface
import android.os.Bundle
import android.os.IBinder
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import app.binding3.FeedAddBinding
import app.bitmap.BitmapUtils
import app.device2.StatusBarStyles
import app.layout.LayoutSizes
import app.layout.TimestampedItem
import app.log.LogFacade
import app.photowall.PhotoWallReport
import app.photowall.SessionReport
import app.photowall.upload.MyPhotoUploadListener
import app.resources.ToastUtil
import app.stats.ViewPageTracker
import app.util7.ResourceUtils
import app.util7.ScreenUtils
import push.GuideDialogService
import decoration.GridSpacingItemDecoration
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.R
import sg.bigo.fire.imageprocess.clip.ClipImageLifecycleObserver
import sg.bigo.fire.imageselectservice.FromAlbumOrTakePhotoResult
import sg.bigo.fire.imageselectservice.ImageSelectBaseActivity
import sg.bigo.fire.imageselectservice.ImageSelectService
import sg.bigo.fire.photowall.handleCheckUploadResult
import sg.bigo.fire.photowall.openSchoolAuth
import sg.bigo.fire.photowall.myphoto.delete.MyPhotoDeleteLifecycleObserver
import sg.bigo.fire.photowall.myphoto.deletelocal.MyPhotoLocalPreviewLifecycleObserver
import sg.bigo.fire.photowall.myphoto.upload.service.MyPhotoUploadService
import sg.bigo.fire.photowall.publish.PublishPhotoLifecycleObserver
import sg.bigo.fire.photowall.share.dialog.PhotoWallShareDialog
import sg.bigo.fire.photowallserviceapi.PhotoInfo
import sg.bigo.fire.photowallserviceapi.result.AuthStatus
import sg.bigo.fire.photowallserviceapi.result.CheckCanUploadPhotoResult
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout
import services.ServiceLocator
import listener.longclick.MyPhotoAddAdapter
import listener.longclick.MyPhotoAddItem
import listener.longclick.MyPhotoImageAdapter
import listener.longclick.MyPhotoImageItem
import listener.longclick.MyPhotoTextAdapter
import listener.longclick.MyPhotoTextItem
import listener.longclick.MyPhotoVideoAdapter
import listener.longclick.MyPhotoVideoItem
import java.io.File

class MyPhotoActivity : ImageSelectBaseActivity(), MyPhotoUploadListener {

    /**
     * Assigned once in initView; the photoList observer submits every new list to it.
     */
    var mRvAdapter: MultiTypeListAdapter<TimestampedItem>? = null
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so every use goes
     * through a safe call and is skipped while unbound.
     */
    var mUploadService: MyPhotoUploadService? = null
    /**
     * Clip output file shared between the handleFromAlbum/handleTakePhoto steps, which create it,
     * and the clip observer's onResult, which reads it after the clip screen returns.
     */
    var mClipImageFile: File? = null

    lateinit var mBinding: FeedAddBinding

    private val mConnection = UploadServiceConnection()
    /**
     * Set from the launch intent in onCreate and cleared by the first onStart, so the image
     * selector opens once per launch rather than on every restart.
     */
    private var mPendingOpenImageSelector = false

    private lateinit var mClipImageObserver: ClipImageLifecycleObserver

    lateinit var mPublishPhotoObserver: PublishPhotoLifecycleObserver

    lateinit var mDeleteObserver: MyPhotoDeleteLifecycleObserver

    lateinit var mLocalPreviewObserver: MyPhotoLocalPreviewLifecycleObserver

    companion object {
        const val EXTRA_OPEN_IMAGE_SELECTOR = "extra_open_image_selector"
        private const val tag = "MyPhotoActivity"
    }

    /**
     * Created lazily on first access, with a null factory passed to ViewModelProviders. The
     * declared type is nullable, so every caller uses safe calls.
     */
    val mViewModel: MyPhotoViewModel? by lazy {
        ViewModelProviders.of(this, null).get(MyPhotoViewModel::class.java)
    }

    private fun initView() {
        // Gives the add frame the same size as a grid item, so it lines up with the photo cells.
        mBinding.addFrame.layoutParams.width = LayoutSizes.getItemWidth()
        mBinding.addFrame.layoutParams.height = LayoutSizes.getItemHeight()

        mBinding.addFrame.setOnClickListener {
            // The selector opens only when the upload check returns OK; any other result goes to
            // the shared failure handling in handleCheckUploadPhotoResult.
            mViewModel?.checkCanUploadPhoto {
                handleCheckUploadPhotoResult(it)
            }
            PhotoWallReport().PhotoWallEvent(11).report()

            mViewModel?.touchLastUpdateTime()
            // The third argument tells apart the add frame (0), the floating add icon (1) and the
            // intent-driven open in onStart (2).
            SessionReport().SessionStepEvent(
                mViewModel?.lastUpdateTime,
                0,
                0
            ).report()
        }

        (mBinding.tipsArrow.layoutParams as ConstraintLayout.LayoutParams).also {
            // Places the arrow's start edge half of 24dp before the item's midpoint. For example,
            // with a 300px item width and 24dp mapping to 72px, the margin is 150 - 36 = 114px.
            it.marginStart = LayoutSizes.getItemWidth() / 2 - (ScreenUtils.dp2px(24f) / 2)
        }

        val builder = SpannableStringBuilder()
        val tips1 = ResourceUtils.getString(R.string.sa)
        val tips2 = ResourceUtils.getString(R.string.sb)
        builder.append(tips1)
        builder.append(tips2)
        // Bolds only the first string, covering characters 0 to tips1.length - 1. Exclusive bounds
        // keep text later inserted at either edge from turning bold.
        builder.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            tips1.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mBinding.tipsText.text = builder

        mBinding.authButton.setOnClickListener {
            openSchoolAuth(this)
            PhotoWallReport().PhotoWallEvent(23).report()
        }

        // Each item class is bound to its own adapter, and every adapter shares the view model so
        // item actions can report back through it.
        val adapter = MultiTypeListAdapter<TimestampedItem>()
        adapter.register(
            MyPhotoImageItem::class.java,
            MyPhotoImageAdapter(
                mViewModel
            )
        )


        adapter.register(
            MyPhotoAddItem::class.java,
            MyPhotoAddAdapter(
                mViewModel
            )
        )

        adapter.register(
            MyPhotoTextItem::class.java,
            MyPhotoTextAdapter(
                mViewModel
            )
        )


        adapter.register(
            MyPhotoVideoItem::class.java,
            MyPhotoVideoAdapter(
                mViewModel
            )
        )

        mRvAdapter = adapter

        mBinding.recyclerView.apply {
            // The column count here must match the span count given to the spacing decoration
            // below.
            layoutManager = GridLayoutManager(context, 2)
            addItemDecoration(
                GridSpacingItemDecoration(
                    2,
                    ScreenUtils.dp2px(10f),
                    ScreenUtils.dp2px(10f),
                    false
                )
            )
            this.adapter = mRvAdapter
        }

        mBinding.refresh.setPullAndPushListener(object :
            CollegeSwipeRefreshLayout.RefreshListener {
            override fun onRefresh() {
                // true reloads from the start on pull-to-refresh; false asks for the next page on
                // push-to-load.
                mViewModel?.getMyPhotos(true)
            }

            override fun onPushLoadMore() {
                mViewModel?.getMyPhotos(false)
            }
        })

        mBinding.floatAddIcon.setOnClickListener {
            mViewModel?.checkCanUploadPhoto {
                handleCheckUploadPhotoResult(it)
            }
            PhotoWallReport().PhotoWallEvent(11).report()
            mViewModel?.touchLastUpdateTime()
            SessionReport().SessionStepEvent(
                mViewModel?.lastUpdateTime,
                0,
                1
            ).report()
        }
    }

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T3_PrivatePhotoWall")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarStyles.applyLightStatusBar(this)
        // The binding must be inflated before initView, initViewModel and the result observers
        // touch mBinding.
        mBinding = FeedAddBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        intent?.apply {
            // Defaults to false when the extra is absent.
            mPendingOpenImageSelector = getBooleanExtra(EXTRA_OPEN_IMAGE_SELECTOR, false)
        }

        // Result observers are created first because the view model observers call
        // mDeleteObserver.launch and mLocalPreviewObserver.launch, and those lateinit fields would
        // throw if read before assignment. initView runs before initViewModel so mRvAdapter exists
        // when the first list arrives.
        initResultObserver()
        initView()
        initViewModel()
        doBindService()
        mViewModel?.getMyPhotos(true)
        PhotoWallReport().PhotoWallEvent(10)
            .report()
    }

    private fun initViewModel() {
        mViewModel?.photoList?.observeSafely(this) {
            // Any list emission ends the refresh spinner, whether it came from a pull-to-refresh
            // or a load-more.
            mBinding.refresh.isRefreshing = false
            mRvAdapter?.submitList(it)
        }

        mViewModel?.authStatus?.observeSafely(this) {
            when (it) {
                AuthStatus.AUTH_SUCCESS -> {
                    mBinding.needAuthLayout.visibility = View.GONE
                }
                // Both states show the auth prompt with a visible button to start school auth.
                // AUTHING below shows the prompt but hides the button.
                AuthStatus.NOT_AUTH, AuthStatus.AUTH_FAILED -> {
                    mBinding.needAuthLayout.visibility = View.VISIBLE
                    mBinding.authButton.visibility = View.VISIBLE
                    mBinding.authText.text = ResourceUtils.getString(R.string.s4)
                    PhotoWallReport().PhotoWallEvent(22)
                        .report()
                }
                AuthStatus.AUTHING -> {
                    mBinding.needAuthLayout.visibility = View.VISIBLE
                    mBinding.authButton.visibility = View.GONE
                    mBinding.authText.text = ResourceUtils.getString(R.string.s5)
                    PhotoWallReport().PhotoWallEvent(22)
                        .report()
                }
                else -> {

                }
            }
        }

        mViewModel?.emptyState?.observeSafely(this) {
            // While empty, the tips group shows and both the list and the floating add icon are
            // hidden. Otherwise the reverse holds.
            mBinding.addTipsGroup.visibility = if (it) View.VISIBLE else View.GONE
            mBinding.refresh.visibility = if (it) View.GONE else View.VISIBLE
            mBinding.floatAddIcon.visibility = if (it) View.GONE else View.VISIBLE
        }

        mViewModel?.photoInfo?.observeSafely(this) {
            // Opens the delete screen for that photo. A successful result comes back to
            // mDeleteObserver, which removes the photo by id.
            mDeleteObserver.launch(it.baseInfo.photoId, it.baseInfo.photoUrl)
        }

        mViewModel?.itemEvent?.observeSafely(this) {
            PhotoWallShareDialog.showFromProfile(supportFragmentManager, it)

            PhotoWallReport().PhotoWallEvent(16)
                .report()
        }
        mViewModel?.errorMessage?.observeSafely(this) {
            // Passes the emitted value straight to the service. It is dropped if the service is
            // not bound yet.
            mUploadService?.retryUpload(it)
        }
        mViewModel?.tipMessage?.observeSafely(this) {
            // Opens the local preview for the emitted value. A successful result returns a path
            // that mLocalPreviewObserver asks the service to delete.
            mLocalPreviewObserver.launch(it)
        }
    }

    /**
     * 相机（剪切图片）、相册选择（剪切图片）、上传图片、删除图片
     */
    private fun initResultObserver() {
        mClipImageObserver = object : ClipImageLifecycleObserver(activityResultRegistry) {
            override fun onResult(resultCode: Int) {
                LogFacade.info(tag, "clipImageObserver onResult: $resultCode")
                // On success the step event is reported even if the clip file is missing or was
                // never created, in which case nothing is published.
                if (resultCode == RESULT_OK) {
                    mClipImageFile?.apply {
                        if (exists()) {
                            LogFacade.verbose(
                                tag, "mClipImageObserver() path = $absolutePath, size = ${
                                    BitmapUtils.getFileSize(absolutePath)
                                }")
                            // Hands the clipped image to the publish screen, whose result
                            // continues in mPublishPhotoObserver.
                            mPublishPhotoObserver.launch(mClipImageFile!!.absolutePath)
                        }
                    }
                    SessionReport().SessionStepEvent(
                        mViewModel?.lastUpdateTime,
                        3
                    ).report()
                } else {
                    SessionReport().SessionStepEvent(
                        mViewModel?.lastUpdateTime,
                        6,
                        3
                    ).report()
                }
            }
        }
        mPublishPhotoObserver =
            object : PublishPhotoLifecycleObserver(activityResultRegistry) {
                override fun onResult(
                    resultCode: Int,
                    filePath: String?,
                    syncBroadcast: Boolean?
                ) {
                    if (resultCode == RESULT_OK && filePath != null) {
                        SessionReport().SessionStepEvent(
                            mViewModel?.lastUpdateTime,
                            4,
                            0
                        ).report()
                        // A null syncBroadcast is treated as false. The upload is tagged with the
                        // same lastUpdateTime used by the session step events.
                        mUploadService?.upload(mViewModel?.lastUpdateTime, filePath, syncBroadcast ?: false)
                    } else if (resultCode == -2) {
                        SessionReport().SessionStepEvent(
                            mViewModel?.lastUpdateTime,
                            4,
                            1
                        ).report()
                        when (lastSelectItem) {
                            FromAlbumOrTakePhotoResult.TAKE_PHOTO -> checkPermissionAndTakePhoto()
                            FromAlbumOrTakePhotoResult.FROM_ALBUM -> checkPermissionAndSelectImageFromAlbum()
                            else -> {
                            }
                        }
                    }
                }
            }
        mDeleteObserver = object : MyPhotoDeleteLifecycleObserver(activityResultRegistry) {
            override fun onResult(resultCode: Int, photoId: Long) {
                if (resultCode == RESULT_OK) {
                    mViewModel?.removeServerPhoto(photoId)
                }

            }
        }

        mLocalPreviewObserver = object : MyPhotoLocalPreviewLifecycleObserver(activityResultRegistry) {
            override fun onResult(resultCode: Int, photoPath: String?) {
                if (resultCode == RESULT_OK && !photoPath.isNullOrEmpty()) {
                    mUploadService?.delete(photoPath)
                }
            }
        }

        // Registered in onCreate so the result launchers are attached to the lifecycle before the
        // activity starts.
        lifecycle.addObserver(mClipImageObserver)
        lifecycle.addObserver(mPublishPhotoObserver)
        lifecycle.addObserver(mDeleteObserver)
        lifecycle.addObserver(mLocalPreviewObserver)
    }

    override fun onStart() {
        super.onStart()
        // Cleared before the dialog opens, so an exception or a later restart cannot open it a
        // second time.
        if (mPendingOpenImageSelector) {
            mPendingOpenImageSelector = false
            LogFacade.info(
                tag,
                "showImageSelectDialog onStart mPendingOpenImageSelector = $mPendingOpenImageSelector"
            )
            showImageSelectDialog()

            mViewModel?.touchLastUpdateTime()
            SessionReport().SessionStepEvent(
                mViewModel?.lastUpdateTime, 0, 2
            ).report()
        }
        // Runs on every start, so the auth status is refreshed after returning from the school
        // auth screen.
        mViewModel?.getNeedAuth()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding here pairs with the bind call in onCreate.
        doUnbindService()
    }

    override fun handleFromAlbum(path: String) {
        LogFacade.verbose(tag, "handleFromAlbum() path = $path, size = ${BitmapUtils.getFileSize(path)}")
        SessionReport().SessionStepEvent(
            mViewModel?.lastUpdateTime,
            2,
            0
        ).report()
        // The file name includes the current time in milliseconds, so each clip gets its own temp
        // file. If ImageSelectService cannot be found, mClipImageFile stays null and the clip step
        // is skipped.
        mClipImageFile = ServiceLocator.get(ImageSelectService::class.java)
            ?.getClipImageTempFile(this, "${System.currentTimeMillis()}_cliped.jpg")
        mClipImageFile?.let {
            mClipImageObserver.launch(path, it.absolutePath, true)
        }
    }

    override fun handleTakePhoto() {
        SessionReport().SessionStepEvent(
            mViewModel?.lastUpdateTime,
            2,
            1
        ).report()
        // takePhotoTempFile comes from the base activity. The clip starts only if the camera
        // actually wrote that file.
        takePhotoTempFile?.apply {
            if (exists()) {
                LogFacade.verbose(
                    tag, "handleTakePhoto() path = ${takePhotoTempFile?.absolutePath}, size = ${
                        BitmapUtils.getFileSize(takePhotoTempFile?.absolutePath)
                    }")
                mClipImageFile = ServiceLocator.get(ImageSelectService::class.java)
                    ?.getClipImageTempFile(this@MyPhotoActivity)
                mClipImageFile?.let {
                    mClipImageObserver.launch(
                        takePhotoTempFile!!.absolutePath,
                        it.absolutePath,
                        true
                    )
                }
            }
        }
    }

    inner class UploadServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // If the binder is not a MyPhotoUploadService.LocalBinder, the cast yields null and
            // the listener and item load are skipped.
            mUploadService = (service as? MyPhotoUploadService.LocalBinder)?.getService()
            mUploadService?.addListener(this@MyPhotoActivity)
            // On connect the service items are loaded with true. The later listener callbacks call
            // loadItems without that argument.
            mViewModel?.updateUploadingItems(mUploadService?.loadItems(true))
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Only the reference is cleared; the listener stays registered with the old service
            // instance.
            mUploadService = null
        }

    }

    private fun doBindService() {
        // BIND_AUTO_CREATE creates the service if it is not already running, and the connection
        // callbacks then fill in mUploadService.
        bindService(
            Intent(
                this,
                MyPhotoUploadService::class.java
            ), mConnection, Context.BIND_AUTO_CREATE
        )
    }

    private fun doUnbindService() {
        // The listener is removed before unbinding so the service stops calling into a destroyed
        // activity.
        mUploadService?.removeListener(this)
        unbindService(mConnection)
    }

    override fun onUploading() {
        // Uploading, failure and delete callbacks all refresh the view model from the service's
        // current item list, so the grid reflects the service's queue.
        mViewModel?.updateUploadingItems(mUploadService?.loadItems())
    }

    override fun onUploadSuccess(photoInfo: PhotoInfo) {
        mViewModel?.updateUploadSuccessItem(photoInfo, mUploadService?.loadItems())
        // After a successful upload, the guide service is asked to check the notification
        // permission, with an empty completion callback.
        ServiceLocator.get(GuideDialogService::class.java)
            ?.checkNotificationPermission(2) {}
    }

    override fun onUploadFail() {
        ToastUtil.showToastResWithDuration(R.string.te)
        mViewModel?.updateUploadingItems(mUploadService?.loadItems())
    }

    override fun onUploadDelete() {
        mViewModel?.updateUploadingItems(mUploadService?.loadItems())
    }

    fun handleCheckUploadPhotoResult(result: CheckCanUploadPhotoResult) {
        when (result) {
            CheckCanUploadPhotoResult.OK -> {
                LogFacade.info(tag, "showImageSelectDialog handleCheckUploadPhotoResult")
                showImageSelectDialog()
            }
            else -> {
                handleCheckUploadResult(this, result)
                // Maps failures to report codes: NOT_AUTH and AUTH_FAILED give 1, COUNT_LIMIT
                // gives 2, AUTHING gives 4, and anything else gives null. For example, COUNT_LIMIT
                // is reported as event 14 with failedReason 2.
                val failReason = when (result) {
                    CheckCanUploadPhotoResult.NOT_AUTH, CheckCanUploadPhotoResult.AUTH_FAILED -> {
                        1
                    }
                    CheckCanUploadPhotoResult.COUNT_LIMIT -> {
                        2
                    }
                    CheckCanUploadPhotoResult.AUTHING -> {
                        4
                    }
                    else -> {
                        null
                    }
                }
                PhotoWallReport().PhotoWallEvent(
                    14,
                    failedReason = failReason
                ).report()
            }
        }
    }

    override fun checkPermissionAndTakePhoto() {
        // The base permission and camera flow runs first, and the events are reported after it.
        // The same order holds for the album override below.
        super.checkPermissionAndTakePhoto()
        PhotoWallReport().PhotoWallEvent(12)
            .report()
        SessionReport().SessionStepEvent(
            mViewModel?.lastUpdateTime,
            1,
            1
        ).report()
    }

    override fun checkPermissionAndSelectImageFromAlbum() {
        super.checkPermissionAndSelectImageFromAlbum()
        PhotoWallReport().PhotoWallEvent(13)
            .report()
        SessionReport().SessionStepEvent(
            mViewModel?.lastUpdateTime,
            1,
            0
        ).report()
    }
}
