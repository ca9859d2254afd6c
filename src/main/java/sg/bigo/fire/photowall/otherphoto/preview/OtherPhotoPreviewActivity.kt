/*
 * Shows one photo full screen from a URL passed as an intent extra. An animated loading view stays
 * visible until Fresco reports the image loaded or failed. The back button just finishes the
 * activity.
 */
package sg.bigo.fire.photowall.otherphoto.preview

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.View
import app.binding3.PhotowallOtherPreviewBinding
import app.device2.StatusBarUtils
import app.stats.ViewPageTracker
import app.util7.ResourceUtils
import app.util7.ViewUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity

class OtherPhotoPreviewActivity : BaseActivity() {

    companion object {
        const val EXTRA_PHOTO_URL = "extra_photo_url"
    }

    override fun onResume() {
        super.onResume()
        // Page tracking runs on every resume, not only on first creation.
        ViewPageTracker.obtainInstance().onNewPage("T3_Undefined")
    }

    private lateinit var mBinding: PhotowallOtherPreviewBinding
    private lateinit var mPhotoUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = PhotowallOtherPreviewBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        StatusBarUtils.setStatusBar(this, ResourceUtils.getColor(R.color.aa), 255, false)

        // A missing extra becomes an empty string, so the image request is still built and only
        // the listener decides when loading ends.
        mPhotoUrl = intent.getStringExtra(EXTRA_PHOTO_URL) ?: ""

        mBinding.ivBack.setOnClickListener {
            finish()
        }

        // The loading view shows a local drawable resource, with static-image mode turned off.
        mBinding.ivLoading.apply {
            setForceStaticImage(false)
            imageUrl = "res://app.example/${R.drawable.rr}"
        }

        val builder = Fresco.newDraweeControllerBuilder()
        // Both outcomes hide the loading view, so it never stays on screen after the request ends,
        // whether it succeeds or fails.
        builder.setControllerListener(object : BaseControllerListener<ImageInfo?>() {

            override fun onFinalImageSet(
                id: String,
                imageInfo: ImageInfo?,
                animatable: Animatable?
            ) {
                super.onFinalImageSet(id, imageInfo, animatable)
                ViewUtils.setVisibilityIfChanged(mBinding.ivLoading, View.GONE)
            }

            override fun onFailure(id: String, throwable: Throwable) {
                super.onFailure(id, throwable)
                ViewUtils.setVisibilityIfChanged(mBinding.ivLoading, View.GONE)
            }
        })
        // The request URI comes from the extra read above, so mPhotoUrl must be set before this
        // line.
        builder.setImageRequest(ImageRequest.fromUri(mPhotoUrl))
        // Animated images such as GIF start playing as soon as they load, without a separate start
        // call.
        builder.setAutoPlayAnimations(true)
        mBinding.iv.controller = builder.build()
    }
}
