/*
 * Activity result contract that opens TakePhotoSelectPicturePreviewActivity with the input path
 * and converts the activity's reply into a TakePhotoResult.
 */
package picture2

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract
import sg.bigo.fire.im.picture.TakePhotoSelectPicturePreviewActivity

class TakePhotoSelectContract : ActivityResultContract<TakePhotoSelectInput, TakePhotoResult>() {

    override fun createIntent(context: Context, input: TakePhotoSelectInput): Intent {
        val intent = Intent(context, TakePhotoSelectPicturePreviewActivity::class.java)
        // The extra "from" is always 1 for launches through this contract.
        intent.putExtra("from", 1)
        intent.putExtra("path", input.path)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): TakePhotoResult {
        // With a null intent or no "action" extra, action is -1; path is null when absent.
        return TakePhotoResult(
            resultCode,
            intent?.getIntExtra("action", -1) ?: -1,
            intent?.getStringExtra("path")
        )
    }
}
