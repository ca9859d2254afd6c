/*
 * Defines how to launch PublishPhotoActivity with a file path and how to turn its returned intent
 * back into a PublishPhotoResult.
 */
package app.photowall.publish

import android.content.Context
import android.content.Intent
import app.contract.ActivityContract
import sg.bigo.fire.photowall.publish.PublishPhotoActivity

class PublishPhotoContract : ActivityContract<PublishPhotoInput, PublishPhotoResult>() {

  companion object {
    /**
     * The same key sends the path out and reads it back from the result intent.
     */
    const val EXTRA_FILE_PATH = "extra_filepath"
  }

  override fun createIntent(context: Context, input: PublishPhotoInput): Intent {
    return Intent(context, PublishPhotoActivity::class.java).apply {
      putExtra(EXTRA_FILE_PATH, input.filePath)
    }
  }

  /**
   * A null intent yields null filePath and syncBroadcast, leaving only resultCode set.
   */
  override fun parseResult(resultCode: Int, intent: Intent?): PublishPhotoResult {
    return PublishPhotoResult(
      resultCode = resultCode,
      filePath = intent?.getStringExtra(EXTRA_FILE_PATH),
      syncBroadcast = intent?.getBooleanExtra("extra_sync_broadcast", false)
    )
  }
}
