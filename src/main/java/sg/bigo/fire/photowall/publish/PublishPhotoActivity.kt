/*
 * Confirmation screen that previews an image file and reports the user's choice back to the caller
 * through the activity result. Publishing returns the same path plus the checkbox state, and
 * deleting returns a custom code.
 */
package sg.bigo.fire.photowall.publish

import android.content.Intent
import android.os.Bundle
import app.binding3.PublishBinding
import app.device2.StatusBarUtils
import app.files.FileUris
import app.stats.ViewPageTracker
import java.io.File
import sg.bigo.fire.component.BaseActivity

class PublishPhotoActivity : BaseActivity() {
    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T3_Undefined")
    }

    private lateinit var binding: PublishBinding
    private lateinit var filePath: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PublishBinding.inflate(layoutInflater)
        setContentView(binding.root)
        StatusBarUtils.clearStatusBar(this)
        // The path is read under the same key it is echoed back with, so the caller gets back
        // exactly what it sent.
        filePath = intent?.getStringExtra("extra_filepath").toString()
        binding.image.setImageURI(FileUris.getUri(this, File(filePath)))
        binding.btnPublish.setOnClickListener {
            val intent = Intent().apply {
                putExtra("extra_filepath", filePath)
                // The checkbox value is read at click time, not at creation.
                putExtra("extra_sync_broadcast", binding.checkBox.isChecked)
            }
            // RESULT_OK carries both extras, while the delete branch returns an empty Intent.
            setResult(RESULT_OK, intent)
            finish()
        }
        binding.tvPublishDelete.setOnClickListener {
            // -2 表示删除
            setResult(-2, Intent())
            finish()
        }
    }
}
