/*
 * Contract for showing the album-or-camera chooser and for naming temp files for photos and
 * clipped images.
 */
package sg.bigo.fire.imageselectservice

import android.content.Context
import androidx.fragment.app.FragmentManager
import java.io.File

interface ImageSelectService {
    fun showFromAlbumOrTakePhotoDialog(fragmentManager: FragmentManager, chooseType: String = "0")
    /**
     * The default name is computed on every call, so two calls in the same millisecond get the
     * same name.
     */
    fun getTakePhotoTempFile(context: Context, fileName:String = "${System.currentTimeMillis()}.jpg"): File

    fun getClipImageTempFile(context: Context, fileName:String = "${System.currentTimeMillis()}.jpg"): File
}
