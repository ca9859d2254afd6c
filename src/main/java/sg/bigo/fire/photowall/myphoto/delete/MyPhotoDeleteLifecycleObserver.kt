/*
 * Wraps an activity-result launcher for the photo preview screen so a lifecycle owner can open it
 * and receive the outcome. The launcher is registered in onCreate under the key "MyPhotoPreview",
 * so launch works only after the owner has been created. Subclasses get the result code and photo
 * id through onResult.
 */
package sg.bigo.fire.photowall.myphoto.delete

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.photo.preview.MyPhotoDeleteContract
import app.photo.preview.PreviewRequest

abstract class MyPhotoDeleteLifecycleObserver(
        private val registry: ActivityResultRegistry) : DefaultLifecycleObserver {

    lateinit var previewPhotoLauncher: ActivityResultLauncher<PreviewRequest>

    override fun onCreate(owner: LifecycleOwner) {
        previewPhotoLauncher = registry.register("MyPhotoPreview", owner, MyPhotoDeleteContract()) {
            onResult(it.resultCode, it.photoId)
        }
    }

    fun launch(photoId: Long, photoUrl: String) {
        previewPhotoLauncher.launch(PreviewRequest(photoId, photoUrl))
    }

    abstract fun onResult(resultCode: Int, photoId: Long)
}
