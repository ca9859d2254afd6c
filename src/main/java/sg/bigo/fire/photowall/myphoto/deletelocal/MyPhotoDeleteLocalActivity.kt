/*
 * Shows one local photo full screen and lets the user ask for it to be deleted. onCreate reads the
 * path from the launching intent, displays the photo and wires the back and delete icons. Only
 * confirming the dialog returns RESULT_OK with the same path under EXTRA_PHOTO_PATH. No file is
 * removed here; the caller acts on the returned path.
 */
package sg.bigo.fire.photowall.myphoto.deletelocal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.binding3.PhotoDeleteBinding
import app.bitmap.BitmapUtils
import app.device2.StatusBarUtils
import app.photowall.PhotoWallReport
import app.stats.ViewPageTracker
import app.util7.ResourceUtils
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.ui.dialog.CommonDialog

class MyPhotoDeleteLocalActivity : BaseActivity() {

    companion object {
        const val EXTRA_PHOTO_PATH = "extra_photo_path"
    }

    private lateinit var mBinding: PhotoDeleteBinding

    private var mPhotoPath : String = ""

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T3_Undefined")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = PhotoDeleteBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        StatusBarUtils.setStatusBar(this, ResourceUtils.getColor(R.color.aa), 255, false)

        // A missing extra leaves the path empty rather than null, so the Uri conversion and the
        // result extra still get a string.
        mPhotoPath = intent.getStringExtra(EXTRA_PHOTO_PATH) ?: ""

        mBinding.backIcon.setOnClickListener { finish() }
        mBinding.deleteIcon.setOnClickListener { showDeleteConfirmDialog() }
        mBinding.image.setImageURI(BitmapUtils.toUri(mPhotoPath))
    }

    private fun showDeleteConfirmDialog() {
        // Event 20 is reported on each tap before the dialog appears. Event 21 below is reported
        // as soon as show returns, whatever the user then picks.
        PhotoWallReport().PhotoWallEvent(20).report()
        CommonDialog.Builder().apply {
            setTitle(ResourceUtils.getString(R.string.rf))
            setMessage(ResourceUtils.getString(R.string.rd))
            setPositiveText(ResourceUtils.getString(R.string.re))
            setNegativeText(ResourceUtils.getString(R.string.rc))
            setOnPositive {
                // Hand the path of the photo to delete back to the caller
                Intent().apply {
                    putExtra(EXTRA_PHOTO_PATH, mPhotoPath)
                    // The result has to be set before finish so the caller receives it.
                    setResult(Activity.RESULT_OK, this)
                    finish()
                }
            }
        }.build().show(supportFragmentManager)
        PhotoWallReport().PhotoWallEvent(21).report()
    }
}
