/*
 * Writes bitmaps to content URIs on the IO dispatcher from coroutines launched in the view model's
 * scope and reports each outcome as a Boolean. Single-bitmap saves use the JPEG writer, and the
 * two-bitmap save uses the PNG writer. An IOException from a write is reported as false. The
 * writers recycle the bitmaps after writing, so callers must not reuse a bitmap passed in.
 */
package sg.bigo.fire.imageprocess.clip

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import callback.EventListener
import java.io.IOException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import scopes.ScopeViewModel
import sg.bigo.kt.coroutine.AppDispatchers
import app.util7.AppContext

class BitmapViewModel : ScopeViewModel() {
    val bitmapResult = MutableLiveData<Bitmap>()

    private val saveResult = MutableLiveData<Boolean>()
    private val extraResult = MutableLiveData<Boolean>()
    private val notifyResult = MutableLiveData<Boolean>()

    /**
     * Read-only view of saveResult, which only saveBitmap updates.
     */
    val saveResultView: LiveData<Boolean> = saveResult

    // Results are only posted to notifyResult when notify is set.
    fun coverSaveBitmap(notify: Boolean, bitmap: Bitmap, saveTo: Uri) {
        coroutineScope.launch {
            try {
                val success = withContext(AppDispatchers.io()) { writeBitmapJpeg(bitmap, saveTo) }
                if (notify) {
                    notifyResult.value = success
                }
            } catch (e: IOException) {
                if (notify) {
                    notifyResult.value = false
                }
            }
        }
    }

    /**
     * Delivers the outcome through the consumer rather than LiveData, so one call yields exactly
     * one onResult, true only if both streams opened and neither write threw.
     */
    fun coverSave2Bitmap(
        consumer: EventListener<Boolean>,
        bitmap1: Bitmap,
        bitmap2: Bitmap,
        saveTo1: Uri,
        saveTo2: Uri
    ) {
        coroutineScope.launch {
            try {
                val success =
                    withContext(AppDispatchers.io()) { writeBitmapPair(bitmap1, bitmap2, saveTo1, saveTo2) }
                consumer.onResult(success)
            } catch (e: IOException) {
                consumer.onResult(false)
            }
        }
    }

    fun saveBitmap(bitmap: Bitmap, saveTo: Uri) {
        coroutineScope.launch {
            try {
                val success = withContext(AppDispatchers.io()) { writeBitmapJpeg(bitmap, saveTo) }
                saveResult.value = success
            } catch (e: IOException) {
                saveResult.value = false
            }
        }
    }

    /**
     * Returns false, leaving the bitmap unrecycled, when the resolver gives no stream. The Boolean
     * from compress is ignored, so true means only that the stream opened and nothing threw.
     */
    private fun writeBitmapJpeg(bitmap: Bitmap, saveTo: Uri): Boolean {
        val outputStream =
            AppContext.appContext.contentResolver.openOutputStream(saveTo) ?: return false
        outputStream.use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
        // Runs after use has closed the stream. If compress throws, this line is skipped and the
        // bitmap stays usable.
        bitmap.recycle()
        return true
    }

    // Writes both bitmaps as PNG and recycles them once both are written.
    private fun writeBitmapPair(
        bitmap1: Bitmap, bitmap2: Bitmap, saveTo1: Uri, saveTo2: Uri
    ): Boolean {
        val contentResolver = AppContext.appContext.contentResolver
        val outputStream1 = contentResolver.openOutputStream(saveTo1) ?: return false
        val outputStream2 = contentResolver.openOutputStream(saveTo2) ?: return false
        outputStream1.use {
            bitmap1.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        outputStream2.use {
            bitmap2.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Recycling waits until both writes finish, so a throw while writing the second image
        // leaves both bitmaps intact.
        bitmap1.recycle()
        bitmap2.recycle()
        return true
    }
}
