/*
 * Wraps an image-clip activity result in a lifecycle observer: onCreate registers
 * ClipImageContract under the key "ClipImage", and launch packs the paths and options into a
 * ClipImageRequest and starts it. Subclasses get only the result code through onResult, and launch
 * must wait until onCreate has assigned the launcher.
 */
package sg.bigo.fire.imageprocess.clip

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.clip.ClipImageContract
import app.clip.ClipImageRequest

abstract class ClipImageLifecycleObserver(private val registry: ActivityResultRegistry) :
    DefaultLifecycleObserver {
    lateinit var selectImageFromAlbumLauncher: ActivityResultLauncher<ClipImageRequest>

    override fun onCreate(owner: LifecycleOwner) {
        //注册回调事件
        selectImageFromAlbumLauncher =
            registry.register("ClipImage", owner, ClipImageContract()) {
                onResult(it.resultCode)
            }
    }

    abstract fun onResult(resultCode: Int)

    /**
     * 裁剪图片
     */
    fun launch(
        inputPath: String,
        outputPath: String,
        useHightQuality: Boolean = false,
        clipParams: Pair<Int, Double> = Pair(0, 0.0)
    ) {
        val input = ClipImageRequest(inputPath, outputPath, useHightQuality, clipParams)
        selectImageFromAlbumLauncher.launch(input)
    }
}
