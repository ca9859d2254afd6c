/*
 * Queues texture acquisition per key through a TaskQueue on the main looper and calls the callback
 * with the registry when that key's turn comes; cancelAcquire drops a key that is still waiting.
 */
package app.texture

import android.os.Handler
import android.os.Looper
import io.flutter.view.TextureRegistry

class TextureManager(
    private val textureRegistry: TextureRegistry,
    private val onTextureIdAcquired: (TextureKey, TextureRegistry) -> Unit
) {
    private val queue = TaskQueue<TextureKey, Runnable>(Handler(Looper.getMainLooper()))

    fun scheduleAcquire(key: TextureKey) {
        queue.enqueue(key, Runnable {
            onTextureIdAcquired.invoke(key, textureRegistry)
        })
    }

    fun cancelAcquire(key: TextureKey) {
        queue.cancel(key)
    }
}
