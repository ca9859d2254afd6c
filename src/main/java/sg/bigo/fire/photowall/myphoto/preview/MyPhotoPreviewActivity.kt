/*
 * Shows a remote photo full screen, with an animated loading placeholder until Fresco finishes.
 * onCreate reads the URL from the intent and wires the back icon and a text link to the my-photo
 * route. It then attaches a controller whose listener hides the placeholder when the request ends,
 * whether it succeeds or fails.
 */
package sg.bigo.fire.photowall.myphoto.preview

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.View
import app.binding3.MyPhotoBinding
import app.device2.StatusBarUtils
import app.router.SRouter
import app.stats.ViewPageTracker
import app.util7.ResourceUtils
import app.util7.ViewUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity

class MyPhotoPreviewActivity: BaseActivity() {

    companion object {
        const val EXTRA_PHOTO_URL = "extra_photo_url"
    }

    private lateinit var mBinding: MyPhotoBinding

    private lateinit var mPhotoUrl: String

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T3_Undefined")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = MyPhotoBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        StatusBarUtils.setStatusBar(this, ResourceUtils.getColor(R.color.aa), 255, false)

        // A missing extra yields an empty string, so the lateinit field is always set before the
        // image request is built from it.
        mPhotoUrl = intent.getStringExtra(EXTRA_PHOTO_URL) ?: ""

        mBinding.backIcon.setOnClickListener { finish() }
        mBinding.myPhotoText.setOnClickListener {
            SRouter.getInstance().build("/fire/myPhoto").navigate(this)
        }

        mBinding.loadingImage.setForceStaticImage(false)
        // The placeholder is loaded from a drawable through a res URI built from its resource id.
        // Turning off the forced static image lets it animate.
        mBinding.loadingImage.setImageUrl("res://app.example/" + R.drawable.rr)

        // Hide the loading animation once the photo has loaded or failed
        val draweeController = Fresco.newDraweeControllerBuilder()
            .setControllerListener(object : BaseControllerListener<ImageInfo?>() {
                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                    super.onFinalImageSet(id, imageInfo, animatable)
                    ViewUtils.setVisibilityIfChanged(mBinding.loadingImage, View.GONE)
                }

                // Failure also hides the placeholder, so a bad URL does not leave the loading
                // animation running.
                override fun onFailure(id: String, throwable: Throwable) {
                    super.onFailure(id, throwable)
                    ViewUtils.setVisibilityIfChanged(mBinding.loadingImage, View.GONE)
                }
            })
            .setImageRequest(ImageRequest.fromUri(mPhotoUrl))
            .setAutoPlayAnimations(true)
            .build()
        mBinding.image.setController(draweeController)
    }
}
