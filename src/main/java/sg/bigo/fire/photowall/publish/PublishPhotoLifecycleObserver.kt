/*
 * Wraps the publish screen's result contract in a lifecycle observer, so a subclass only handles
 * outcomes. The launcher is registered in onCreate, so launch must not be called before the owner
 * is created.
 */
package sg.bigo.fire.photowall.publish

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.photowall.publish.PublishPhotoContract
import app.photowall.publish.PublishPhotoInput

abstract class PublishPhotoLifecycleObserver(
    private val registry: ActivityResultRegistry
) : DefaultLifecycleObserver {
    lateinit var publishPhotoLauncher: ActivityResultLauncher<PublishPhotoInput>

    override fun onCreate(owner: LifecycleOwner) {
        // A registry registration tied to a LifecycleOwner must happen before the owner reaches
        // STARTED, which is why it is done in onCreate.
        publishPhotoLauncher = registry.register(
            "publishPhoto",
            owner,
            PublishPhotoContract()
        ) {
            onResult(it.resultCode, it.filePath, it.syncBroadcast)
        }
    }

    fun launch(filePath: String) {
        publishPhotoLauncher.launch(PublishPhotoInput(filePath))
    }

    /**
     * mediaType receives the contract's syncBroadcast value.
     */
    abstract fun onResult(resultCode: Int, originPath: String?, mediaType: Boolean?)
}
