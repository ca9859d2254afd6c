/*
 * Launches MyPhotoDeleteActivity with the photo id and URL from a PreviewRequest as extras, and
 * turns the activity's result into a PreviewResult with the returned photo id.
 */
package app.photo.preview

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import sg.bigo.fire.photowall.myphoto.delete.MyPhotoDeleteActivity

class MyPhotoDeleteContract : ActivityResultContract<PreviewRequest, PreviewResult>() {
    override fun createIntent(context: Context, input: PreviewRequest): Intent {
        val intent = Intent(context, MyPhotoDeleteActivity::class.java)
        intent.putExtra("extra_photo_id", input.photoId)
        intent.putExtra("extra_photo_url", input.photoUrl)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PreviewResult {
        // A missing intent or a missing id extra both give 0, the same as a real id of 0. The
        // result code is passed through unchanged.
        return PreviewResult(resultCode, intent?.getLongExtra("extra_photo_id", 0L) ?: 0L)
    }
}
