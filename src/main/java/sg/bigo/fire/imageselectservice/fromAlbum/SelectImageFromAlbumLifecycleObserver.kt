/*
 * Wraps the album-picker result contract in a lifecycle observer. onCreate registers a launcher
 * under the key "SelectImageFromAlbum", launch(maxNum) starts a pick, and subclasses receive the
 * outcome in onResult. The observer must be added to the owner's lifecycle before launch is
 * called, or the lateinit launcher throws.
 */
package sg.bigo.fire.imageselectservice.fromAlbum

import app.norvotia.SelectImageFromAlbumContract
import app.norvotia.SelectImageFromAlbumRequest
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

abstract class SelectImageFromAlbumLifecycleObserver(private val registry: ActivityResultRegistry) :
    DefaultLifecycleObserver {
    lateinit var selectImageFromAlbumLauncher: ActivityResultLauncher<SelectImageFromAlbumRequest>

    override fun onCreate(owner: LifecycleOwner) {
        selectImageFromAlbumLauncher =
            registry.register("SelectImageFromAlbum", owner, SelectImageFromAlbumContract()) {
                // Null paths or uris are replaced by empty lists, so onResult never receives null.
                onResult(it.resultCode, it.paths ?: emptyList(), it.uris ?: arrayListOf())
            }
    }

    fun launch(maxNum : Int) {
        val request = SelectImageFromAlbumRequest(maxNum)
        selectImageFromAlbumLauncher.launch(request)
    }

    abstract fun onResult(
        resultCode: Int,
        paths: List<String>,
        uris: ArrayList<String>
    )
}
