package sg.bigo.fire.imagepreviewservice

import android.view.View
import app.bitmap.ImageSaver
import dialog.OptionDialog
import app.resources.NetworkUtil
import sg.bigo.fire.imageselectservice.ImageFileExtensions

class SaveImageMenuListener(
    val imageMimeType: String?,
    val fragment: ImagePreviewFragment,
    val imageUrl: String,
    val tag: Any?
) : OptionDialog.OptionListenerAdapter() {

    override fun onOptionSelected(itemView: View, optionCode: Int) {
        // Image/gif gives ".gif"; any other or null mime type gives ".png".
        var fileExtension = ".png"
        if (imageMimeType != null && imageMimeType == "image/gif") {
            fileExtension = ".gif"
        }
        // only the save-image option (35) is handled, and only with a network connection
        if (optionCode != 35 || !NetworkUtil.checkNetwork(fragment.context)
        ) {
            return
        }
        val url = imageUrl
        // The saved extension comes from the mime type here, or from the fallback above when it is null.
        val fileExtension2: String = if (imageMimeType != null) ImageFileExtensions.getFileExtension(imageMimeType) else fileExtension

        ImageSaver.saveImage(url, fileExtension2, tag)
    }
}
