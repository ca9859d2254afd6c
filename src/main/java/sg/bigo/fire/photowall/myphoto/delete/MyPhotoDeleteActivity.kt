/*
 * Shows one photo full screen from intent extras and lets the user delete it after confirming.
 * onCreate reads the id and URL, loads the image through a Fresco controller whose listener hides
 * the loading view, and wires the back and delete buttons. The delete path runs from the confirm
 * dialog to MyPhotoDeleteViewModel.deletePhoto and then to the deleteResult observer. On true,
 * that observer broadcasts, returns the id with RESULT_OK and finishes; a false result leaves the
 * screen open.
 */
package sg.bigo.fire.photowall.myphoto.delete

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import app.binding3.ImagePreviewBinding
import app.device2.StatusBarUtils
import app.photowall.PhotoWallReport
import app.stats.ViewPageTracker
import app.util7.ResourceUtils
import app.util7.ViewUtils
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.ui.dialog.CommonDialog

class MyPhotoDeleteActivity : BaseActivity() {

    /**
     * Intent keys shared with callers; EXTRA_PHOTO_ID is also the key for the id handed back in
     * the result Intent.
     */
    companion object {
        const val EXTRA_PHOTO_ID = "extra_photo_id"
        const val EXTRA_PHOTO_URL = "extra_photo_url"
    }

    private lateinit var mBinding: ImagePreviewBinding

    /**
     * Stays 0 when the intent carries no id, and that 0 is what deletePhoto would then receive.
     */
    private var mPhotoId = 0L

    private lateinit var mPhotoUrl: String

    /**
     * Created on first access and scoped to this activity's ViewModel store; the nullable type
     * makes every use below a safe call.
     */
    private val mViewModel: MyPhotoDeleteViewModel? by lazy {
        ViewModelProviders.of(this).get(MyPhotoDeleteViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T3_Undefined")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ImagePreviewBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        StatusBarUtils.setStatusBar(this, ResourceUtils.getColor(R.color.aa), 255, false)

        mPhotoId = intent.getLongExtra(EXTRA_PHOTO_ID, 0)
        // mPhotoUrl is lateinit, so it must be assigned here before the controller below reads it;
        // a missing extra falls back to an empty string.
        mPhotoUrl = intent.getStringExtra(EXTRA_PHOTO_URL) ?: ""

        mBinding.back.setOnClickListener {
            finish()
        }

        mBinding.delete.setOnClickListener {
            showDeleteConfirmDialog()
        }

        mBinding.loading.setForceStaticImage(false)
        mBinding.loading.imageUrl = "res://app.example/${R.drawable.rr}"

        // Both the final-image and failure callbacks hide the loading view, so it goes away
        // whether the load succeeds or fails.
        mBinding.image.controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(object : BaseControllerListener<ImageInfo?>() {
                    override fun onFinalImageSet(
                            id: String,
                            imageInfo: ImageInfo?,
                            animatable: Animatable?
                    ) {
                        super.onFinalImageSet(id, imageInfo, animatable)
                        ViewUtils.setVisibilityIfChanged(mBinding.loading, View.GONE)
                    }

                    override fun onFailure(id: String, throwable: Throwable) {
                        super.onFailure(id, throwable)
                        ViewUtils.setVisibilityIfChanged(mBinding.loading, View.GONE)
                    }
                })
                .setImageRequest(ImageRequest.fromUri(mPhotoUrl))
                .setAutoPlayAnimations(true)
                .build()

        // Only a true result acts: the broadcast goes to any registered receivers, and the result
        // Intent carries the id back to whoever launched this screen, for example
        // MyPhotoDeleteLifecycleObserver.onResult.
        mViewModel?.deleteResult?.observeSafely(this) {
            if (it) {
                sendBroadcast(Intent("action_photo_deleted"))

                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra(EXTRA_PHOTO_ID, mPhotoId)
                })

                finish()
            }
        }
    }

    /**
     * Reports one event before and one after showing the dialog; the delete request goes out only
     * when the positive button is pressed.
     */
    private fun showDeleteConfirmDialog() {
        PhotoWallReport().PhotoWallEvent(20).report()
        CommonDialog.Builder().apply {
            setTitle(ResourceUtils.getString(R.string.rf))
            setMessage(ResourceUtils.getString(R.string.rd))
            setPositiveText(ResourceUtils.getString(R.string.re))
            setNegativeText(ResourceUtils.getString(R.string.rc))
            setOnPositive {
                mViewModel?.deletePhoto(mPhotoId)
            }
            build().show(supportFragmentManager)
        }
        PhotoWallReport().PhotoWallEvent(21).report()
    }
}
