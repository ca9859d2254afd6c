/*
 * Builds a square QR code for a share link carrying a photo id and owner uid, and saves a share
 * image to storage. Each runs on a background dispatcher inside the view model's coroutine scope,
 * then reports through a callback.
 */
package sg.bigo.fire.photowall.share

import android.graphics.Bitmap
import app.config4.UrlConfig
import app.resources.UrlBuilder
import app.share.QrCodeUtil
import app.share.ShareUtil
import app.util7.AppContext
import scopes.ScopeViewModel
import sg.bigo.kt.coroutine.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GenSharePosterViewModel : ScopeViewModel() {

    companion object

    fun createqQRCode(photoId: Long, ownerUid: Long, codeWidth: Int, onResult: ((Bitmap?) -> Unit)) {
        coroutineScope.launch {
            // The QR work runs on the compute dispatcher, and onResult runs only after it returns.
            val bitmap = withContext(AppDispatchers.compute()) {
                UrlConfig.getActiveUrl()
                val shareUrl =
                    UrlBuilder.appendParams("https://h5-static.example/live/fire/app-36197/index.html", mutableMapOf<String, String>().also {
                        it["id"] = photoId.toString()
                        it["uid"] = ownerUid.toString()
                    })
                // The same codeWidth is passed for both size arguments, so 300 asks for 300 by
                // 300.
                QrCodeUtil.createQrCode(shareUrl, codeWidth, codeWidth)
            }

            onResult(bitmap)
        }
    }

    fun saveShareImage(bitmap: Bitmap?, onResult: ((Boolean) -> Unit)) {
        coroutineScope.launch {
            val uri = withContext(AppDispatchers.io()) {
                ShareUtil.saveBitmap(AppContext.getContext(), bitmap)
            }

            // Success means only that saveBitmap returned a non-null uri; a null bitmap is passed
            // to it unchanged.
            onResult(uri != null)
        }
    }

}
