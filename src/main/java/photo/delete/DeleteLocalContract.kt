package photo.delete

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import sg.bigo.fire.photowall.myphoto.deletelocal.MyPhotoDeleteLocalActivity

/** A local photo that failed to upload, shown so the user can drop it. */
data class DeleteLocalInput(val photoPath: String)

/** The result code, and on RESULT_OK the path of the photo to drop. */
data class DeleteLocalResult(val resultCode: Int, val photoPath: String?)

/**
 * Opens MyPhotoDeleteLocalActivity for one local photo; the activity hands the same path back
 * when the user confirms the deletion.
 */
class DeleteLocalContract : ActivityResultContract<DeleteLocalInput, DeleteLocalResult>() {
    override fun createIntent(context: Context, input: DeleteLocalInput): Intent =
        Intent(context, MyPhotoDeleteLocalActivity::class.java)
            .putExtra(MyPhotoDeleteLocalActivity.EXTRA_PHOTO_PATH, input.photoPath)

    override fun parseResult(resultCode: Int, intent: Intent?): DeleteLocalResult =
        DeleteLocalResult(resultCode, intent?.getStringExtra(MyPhotoDeleteLocalActivity.EXTRA_PHOTO_PATH))
}
