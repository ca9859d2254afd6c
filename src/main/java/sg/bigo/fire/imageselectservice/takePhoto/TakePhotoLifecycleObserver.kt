/*
 * Wraps the take-photo result contract in a lifecycle observer. onCreate registers a launcher
 * under the key "TakePhoto", launch(file) starts the capture, and subclasses receive the result
 * code in onResult. onCreate must run before launch, or the lateinit launcher throws.
 */
package sg.bigo.fire.imageselectservice.takePhoto

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.takephoto.TakePhotoContract
import app.takephoto.TakePhotoRequest
import java.io.File

abstract class TakePhotoLifecycleObserver(private val registry: ActivityResultRegistry) :
    DefaultLifecycleObserver {
    lateinit var takePhotoLauncher: ActivityResultLauncher<TakePhotoRequest>

    override fun onCreate(owner: LifecycleOwner) {
        takePhotoLauncher = registry.register("TakePhoto", owner, TakePhotoContract()) {
            // Only the result code is forwarded. The File given to launch is not returned here, so
            // callers that need it keep their own reference.
            onResult(it.resultCode)
        }
    }

    fun launch(file: File) {
        val request = TakePhotoRequest(file)
        takePhotoLauncher.launch(request)
    }

    abstract fun onResult(resultCode: Int)
}
