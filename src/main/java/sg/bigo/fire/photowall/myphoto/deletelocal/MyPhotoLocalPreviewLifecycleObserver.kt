/*
 * Wraps an activity-result launcher for the local photo preview, so a screen can start the preview
 * and hear back through onResult. The observer must be added to the owner's lifecycle so onCreate
 * registers the launcher under a fixed key. Each result is unpacked into its code and its path.
 */
package sg.bigo.fire.photowall.myphoto.deletelocal

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import photo.delete.DeleteLocalContract
import photo.delete.DeleteLocalInput

abstract class MyPhotoLocalPreviewLifecycleObserver(
    private val registry: ActivityResultRegistry
) : DefaultLifecycleObserver {

    lateinit var previewPhotoLauncher: ActivityResultLauncher<DeleteLocalInput>

    abstract fun onResult(resultCode: Int, photoPath: String?)

    override fun onCreate(owner: LifecycleOwner) {
        // Registering against a lifecycle owner has to happen before that owner reaches STARTED,
        // which is why it sits in onCreate.
        previewPhotoLauncher = registry.register("MyPhotoLocalPreview", owner, DeleteLocalContract()) { result ->
            onResult(result.resultCode, result.photoPath)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    /**
     * Calling this before onCreate fails, because the lateinit launcher is still uninitialized.
     */
    fun launch(photoPath: String) {
        previewPhotoLauncher.launch(DeleteLocalInput(photoPath))
    }
}
