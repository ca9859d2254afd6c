/*
 * Activity contract that starts the camera capture intent and asks the camera app to write the
 * photo to a Uri built for the request's file. The result carries only the result code, so callers
 * read the image from that file themselves.
 */
package app.takephoto

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import app.files.FileUris
import app.util7.AppContext
import app.contract.ActivityContract
import sg.bigo.fire.utils.StorageManager

class TakePhotoContract : ActivityContract<TakePhotoRequest, TakePhotoResult>() {

    override fun createIntent(context: Context, input: TakePhotoRequest): Intent {
        val intentTakePicture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // When no SD card is mounted, a fixed content Uri is used in place of one for input.file.
        val mImageCaptureUri: Uri = if (StorageManager.isSdCardMounted()) {
            FileUris.getUri(AppContext.getAppContext(), input.file)
        } else {
            Uri.parse("content://eu.janmuller.android.simplecropimage.example/")
        }
        intentTakePicture.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri)
        intentTakePicture.putExtra("return-data", true)

        return intentTakePicture
    }

    override fun parseResult(resultCode: Int, intent: Intent?): TakePhotoResult {
        // The returned intent is ignored.
        return TakePhotoResult(resultCode)
    }
}
