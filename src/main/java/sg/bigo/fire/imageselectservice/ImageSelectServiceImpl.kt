/*
 * Default ImageSelectService: shows FromAlbumOrTakePhotoDialogFragment with the choose type in its
 * arguments, and builds temp file paths under StorageManager cache locations.
 */
package sg.bigo.fire.imageselectservice

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import java.io.File
import sg.bigo.fire.imageselectservice.dialog.FromAlbumOrTakePhotoDialogFragment
import sg.bigo.fire.utils.StorageManager

class ImageSelectServiceImpl : ImageSelectService {
    override fun showFromAlbumOrTakePhotoDialog(fragmentManager: FragmentManager, chooseType: String) {
        FromAlbumOrTakePhotoDialogFragment()
            .apply {
                arguments = Bundle()
                    .apply {
                        putString("CHOOSE_TYPE", chooseType)
                    }
            }
            .show(fragmentManager)
    }

    override fun getTakePhotoTempFile(context: Context, fileName :String): File {
       // Only builds the path; no file is created on disk here.
       return File(StorageManager.getCacheDirectory(context), fileName)
    }

    override fun getClipImageTempFile(context: Context, fileName: String): File {
        // Uses getCachePath rather than getCacheDirectory, so clip files and photo files may end
        // up in different folders.
        return File(StorageManager.getCachePath(context), fileName)
    }
}
