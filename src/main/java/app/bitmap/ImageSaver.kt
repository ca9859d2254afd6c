/*
 * Saves a network image into the public Pictures directory. saveImage accepts only HTTP URLs, asks
 * the top activity for write-storage permission, and starts the download only when the permission
 * is granted. The file name is ImageDownloader.hashKey of the URL plus an extension.
 * ImageSaveCallback gets the result: on success it adds the file to the gallery and shows a toast,
 * and on failure it logs the URL.
 */
package app.bitmap

import android.app.Activity
import android.content.Context
import android.Manifest
import android.os.Environment
import app.log.LogFacade
import app.resources.NetworkUtils
import app.resources.ToastUtil
import app.util7.AppContext
import app.util7.MediaUtils
import app.util7.PermissionUtils
import java.io.File

object ImageSaver {

    @JvmStatic
    fun saveImage(imageUrl: String, extensionName: String, tag: Any?) {
        if (!NetworkUtils.isHttpUrl(imageUrl)) {
            LogFacade.info("ImageUtilsEx", "invalid network image: $imageUrl")
            return
        }

        // With no top activity, the save is dropped silently, because the permission helper needs
        // an activity.
        val activity: Activity = AppContext.getTopActivity() ?: return
        PermissionUtils.newPermissionHelper(activity)
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request { granted ->
                if (granted == true) {
                    downloadImage(imageUrl, extensionName, tag)
                }
            }
    }

    private fun downloadImage(imageUrl: String, extensionName: String, tag: Any?) {
        val picName = ImageDownloader.hashKey(imageUrl)
        // A blank extension falls back to .jpg. Any other value is appended right after the hash,
        // so it must carry its own dot, as in hash + ".png".
        val fileExtensionName = if (extensionName.isBlank()) ".jpg" else extensionName
        // The same URL always hashes to the same name, so saving it again targets the same path.
        val destFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + File.separator + picName + fileExtensionName

        ImageDownloader.download(
            imageUrl,
            destFile,
            fileExtensionName,
            ImageSaveCallback(
                destFile,
                imageUrl
            ),
            tag
        )
    }

    private class ImageSaveCallback(
        private val destFile: String,
        private val imageUrl: String
    ) : ImageDownloader.DownloadListener {

        override fun onSuccess() {
            val context: Context? = AppContext.appContext
            if (context != null) {
                val file = File(destFile)
                // The saved file is put in the gallery. With no app context, both the gallery row
                // and the toast are skipped.
                MediaUtils.insertImageToGallery(file.absolutePath)
                ToastUtil.showToast("图片已保存")
            }
        }

        override fun onFailure() {
            LogFacade.error("ImageUtilsEx", "imageUrl: $imageUrl download failed")
        }
    }
}
