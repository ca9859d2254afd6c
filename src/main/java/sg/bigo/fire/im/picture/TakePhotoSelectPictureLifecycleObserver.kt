/*
 * Registers a take-photo-or-select contract with the given ActivityResultRegistry when its owner
 * is created, and passes each result's code, action and path to the subclass's onResult. launch
 * works only after onCreate has run, because the launcher is lateinit and reading it earlier
 * throws. The other lifecycle overrides only call through to super.
 */
package sg.bigo.fire.im.picture

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import picture2.TakePhotoSelectContract
import picture2.TakePhotoSelectInput

abstract class TakePhotoSelectPictureLifecycleObserver(private val registry: ActivityResultRegistry) : DefaultLifecycleObserver {

    lateinit var takePhotoSelectPictureLauncher: ActivityResultLauncher<TakePhotoSelectInput>

    override fun onCreate(owner: LifecycleOwner) {
        // Registering with the owner ties the callback to the owner's lifecycle under the fixed
        // key "takePhotoSelectPicture".
        takePhotoSelectPictureLauncher = registry.register(
            "takePhotoSelectPicture",
            owner,
            TakePhotoSelectContract()
        ) {
            onResult(it.resultCode, it.action, it.path)
        }
    }

    /**
     * Wraps the file path in the contract's input type; the result comes back later through
     * onResult.
     */
    fun launch(filePath:String) {
        takePhotoSelectPictureLauncher.launch(TakePhotoSelectInput(filePath))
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
     * Receives each result unpacked from the contract output; the path may be null.
     */
    abstract fun onResult(resultCode: Int, action: Int, path: String?)
}
