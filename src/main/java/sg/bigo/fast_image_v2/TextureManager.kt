/*
 * Keeps one TextureNode per TextureKey and guards every map access with this instance's monitor.
 * An acquire first stores a placeholder from TextureNode.create and schedules work on the imported
 * queue. When the queue calls back, the placeholder is replaced with a node owning a new surface
 * texture, its id is reported, and fetching starts. Disposal cancels the pending acquire and
 * removes the node, so a late callback finds nothing. The manager also serves as the nodes'
 * BitmapLoader, delegating to the plugin's configured provider, and relays node events to the
 * lifecycle listener.
 */
package sg.bigo.fast_image_v2

import app.log.LogFacadeLite
import app.texture.BitmapLoader
import app.texture.DecodedImage
import app.texture.TextureEventListener
import app.texture.TextureKey
import app.texture.TextureLifecycleListener
import app.texture.TextureManager as TextureQueue
import app.texture.TextureStateListener
import app.texture.UrlConverter
import io.flutter.view.TextureRegistry

class TextureManager(
        textureRegistry: TextureRegistry,
        private val listener: TextureLifecycleListener,
        private val flutterUrlConverter: UrlConverter
) : BitmapLoader, TextureStateListener, TextureEventListener {

    /**
     * A key whose node is still the default placeholder means an acquire is pending; a missing key
     * means the texture was disposed or never requested.
     */
    private var nodes: MutableMap<TextureKey, TextureNode> = mutableMapOf()

    // Invoked by the queue when a surface texture can be created for the key
    private val queue = TextureQueue(textureRegistry) { key, textureRegistry ->
        synchronized(this) {
            // A missing key means disposeTexture ran after scheduling, so no surface texture is
            // created.
            if (nodes.containsKey(key)) {
                val node = nodes[key]!!
                // A real node means a texture already exists for this key, so its state is
                // replayed instead of making a second one.
                if (!node.isDefaultNode()) {
                    LogFacadeLite.error("flutter_ext_texture", "$key already have one in id map, something may be wrong")
                    reportState(node)
                    return@synchronized
                }
                val surfaceTextureEntry = textureRegistry.createSurfaceTexture()
                // On failure the placeholder is left in the map and the listener gets onStop.
                if (surfaceTextureEntry == null) {
                    listener.onStop(key)
                    return@synchronized
                }
                val textureId = surfaceTextureEntry.id()
                val newNode = TextureNode(key, textureId, surfaceTextureEntry, this, this, this, flutterUrlConverter)
                nodes[key] = newNode
                // The id is reported before fetching starts, so Dart learns the texture id before
                // any event the node raises from that start.
                listener.onPositionChanged(key, textureId)
                newNode.startFetchAndRender()
            } else {
                LogFacadeLite.info("flutter_ext_texture", "already disposed, no need to gen new texture id, key = $key")
            }
        }
    }

    /**
     * A repeated request for a known key schedules nothing; it replays the node's current state
     * through reportState instead.
     */
    fun postAcquireTask(key: TextureKey) {
        synchronized(this) {
            if (!nodes.containsKey(key)) {
                nodes[key] = TextureNode.create(key)
                queue.scheduleAcquire(key)
            } else {
                reportState(nodes[key]!!)
                LogFacadeLite.info("flutter_ext_texture", "#postTextureIdAcquireTask ${key} already have one in id map")
            }
        }
    }

    fun disposeTexture(key: TextureKey) {
        synchronized(this) {
            // Cancelling and removing under the same lock as the queue callback means the callback
            // sees either the placeholder or no entry.
            queue.cancelAcquire(key)
            nodes.remove(key)?.dispose()
        }
    }


    fun reloadTexture(key: TextureKey) {
        synchronized(this) {
            // Unknown keys are ignored.
            nodes[key]?.startFetchAndRender()
        }
    }

    fun controlTexture(key: TextureKey, action: Int) {
        synchronized(this) {
            nodes[key]?.control(action)
        }
    }

    /**
     * Matches the text of Dart's AppLifecycleState values. Any other value, such as
     * "AppLifecycleState.inactive", yields null, and no node is notified.
     */
    fun updateLifecycleState(state: String) {
        synchronized(this) {
            when (state) {
                "AppLifecycleState.resumed" -> {
                    FlutterAppLifecycleState.RESUMED
                }

                "AppLifecycleState.paused" -> {
                    FlutterAppLifecycleState.PAUSED
                }

                else -> {
                    null
                }
            }?.apply {
                nodes.values.forEach {
                    it.onLifecycleChanged(this)
                }
            }
        }
    }


    override fun loadBitmap(url: String, onSuccess: (decodedImage: DecodedImage) -> Unit, onError: (msg: String, throwable: Throwable?) -> Unit) {
        // The provider is read on every call, so configure may run after this manager is built.
        // Without a provider, onError runs at once.
        FastImageV2Plugin.bitmapProvider?.apply {
            loadBitmap(url, onSuccess, onError)
        } ?: run {
            onError("bitmapProvider not set", null)
        }
    }

    override fun cancelLoad(url: String) {
        // Without a provider, a cancel is only logged.
        FastImageV2Plugin.bitmapProvider?.apply { cancelLoad(url) } ?: run {
            LogFacadeLite.error("flutter_ext_texture", "bitmapProvider not set")
        }
    }

    /**
     * Size, duration, error and created events keep their names when forwarded.
     */
    override fun onSizeChanged(key: TextureKey, bitmapWidth: Int, bitmapHeight: Int, isStatic: Boolean, isCache: Boolean) {
        listener.onSizeChanged(key, bitmapWidth, bitmapHeight, isStatic, isCache)
    }

    override fun onDurationKnown(key: TextureKey, duration: Long) {
        listener.onDurationKnown(key, duration)
    }

    override fun onError(key: TextureKey, msg: String, throwable: Throwable?) {
        listener.onError(key, msg, throwable)
    }

    override fun onCreated(key: TextureKey) {
        listener.onCreated(key)
    }

    /**
     * These three are renamed when forwarded: onPlay goes to onPause, onPause to onComplete, and
     * onRelease to onPlay. The plugin emits those as controller_play_to_end, controller_start and
     * controller_finish.
     */
    override fun onPlay(key: TextureKey) {
        listener.onPause(key)
    }

    override fun onPause(key: TextureKey) {
        listener.onComplete(key)
    }

    override fun onRelease(key: TextureKey) {
        listener.onPlay(key)
    }

    /**
     * Replays what the listener has already seen for a node. It always sends the id first, then
     * adds events according to state. INIT adds nothing. DRAW adds size and duration. BITMAP_GET
     * adds size only. BITMAP_GET_ERROR adds an error with message "nodeExist". DRAW_ERROR goes
     * through onCreated, which the plugin sends as bitmap_draw_error.
     */
    private fun reportState(node: TextureNode) {
        listener.onPositionChanged(node.key, node.id)
        when (node.getTextureState()) {
            TextureState.INIT -> {
                //nothing
            }

            TextureState.DRAW -> {
                node.getStats().apply {
                    // isCache is always true here because the bitmap was already obtained.
                    listener.onSizeChanged(node.key, imageWidth, imageHeight, isStatic, true)
                    listener.onDurationKnown(node.key, duration)
                }
            }

            TextureState.BITMAP_GET -> {
                node.getStats().apply {
                    listener.onSizeChanged(node.key, imageWidth, imageHeight, isStatic, true)
                }
            }

            TextureState.BITMAP_GET_ERROR -> {
                listener.onError(node.key, "nodeExist", null)
            }

            TextureState.DRAW_ERROR -> {
                listener.onCreated(node.key)
            }

            TextureState.DISPOSED -> {
                LogFacadeLite.error("flutter_ext_texture", "error, node disposed but still in map, key = ${node.key}")
            }

            else -> {
                // Any other state is only logged and sends nothing past the id.
                LogFacadeLite.error("flutter_ext_texture", "unknown node state = ${node.getTextureState()}")
            }
        }
    }

}
