/*
 * Connects Flutter method and event channels to a TextureManager that owns the native textures.
 * onAttachedToEngine builds both channels on one codec, registers this object as the call handler
 * and stream handler, and creates the manager with this object as its lifecycle listener. Calls
 * that name a texture go through runWithKey, which reads the "key" argument before handing work to
 * the manager. Manager callbacks come back through the listener overrides, which turn them into
 * maps or error events on the event sink. The loader and cache live in the companion, so configure
 * sets them for every plugin instance at once.
 */
package sg.bigo.fast_image_v2

import androidx.annotation.NonNull
import app.texture.BitmapLoader
import app.texture.BitmapLoaderConfig
import app.texture.CacheChecker
import app.texture.FlutterAssetUrlConverter
import app.texture.ImageMessageCodec
import app.texture.runOnMainThread
import app.texture.TextureKey
import app.texture.TextureLifecycleListener
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.StandardMethodCodec
import io.flutter.view.TextureRegistry

class FastImageV2Plugin : FlutterPlugin, MethodCallHandler, EventChannel.StreamHandler,
        TextureLifecycleListener {

    companion object {

        /**
         * Shared by all instances and replaced on every attach.
         */
        private var textureRegistry: TextureRegistry? = null

        var bitmapProvider: BitmapLoader? = null

        var imageCache: CacheChecker? = null

        /**
         * TextureManager.loadBitmap reads bitmapProvider on each load, so until this runs every
         * load fails with "bitmapProvider not set", and cache queries answer false.
         */
        fun configure(config: BitmapLoaderConfig, callback: CacheChecker) {
            this.bitmapProvider = config.bitmapLoader
            this.imageCache = callback
        }
    }

    /**
     * Non-null only between onListen and onCancel; every callback below uses a safe call, so
     * events raised while Dart is not listening are dropped.
     */
    private var eventSink: EventChannel.EventSink? = null
    private var textureManager: TextureManager? = null


    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPluginBinding) {
        // Both channels share this codec, so call arguments and event payloads are encoded by the
        // same rules.
        val codec = StandardMethodCodec(ImageMessageCodec.instance)
        val channel = MethodChannel(flutterPluginBinding.binaryMessenger, "external_texture_image", codec)
        val eventChannel = EventChannel(
                flutterPluginBinding.binaryMessenger,
                "external_texture_image_event",
                codec)
        channel.setMethodCallHandler(this)
        eventChannel.setStreamHandler(this)
        val registrar = flutterPluginBinding.flutterAssets
        textureRegistry = flutterPluginBinding.textureRegistry
        // Passing this object as the listener routes all texture events back to the overrides
        // below.
        textureManager = TextureManager(textureRegistry!!, this,
                FlutterAssetUrlConverter(flutterPluginBinding.flutterAssets))
    }


    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "acquire_texture_id" -> runWithKey(call, result) {
                // The texture id is not in this reply; it arrives later as a texture_id_acquired
                // event. The reply only says whether the url is cached. It is posted to the main
                // thread because Flutter results must be answered there. When imageCache is null
                // the reply is false.
                textureManager?.postAcquireTask(it)
                imageCache?.queryCache(it.url) {
                    runOnMainThread {
                        result.success(it)
                    }
                } ?: result.success(false)
            }

            "reload_texture" -> runWithKey(call, result) {
                textureManager?.reloadTexture(it)
                result.success(null)
            }

            "get_memory" -> {
                // Replies {"cache_size": n}, with n = 0 when no cache is configured.
                val map = HashMap<String, Int>()
                map["cache_size"] =
                        (imageCache?.currentSize ?: 0)
                result.success(map)
            }

            "dispose_texture" -> runWithKey(call, result) {
                textureManager?.disposeTexture(it)
                result.success(null)
            }

            "app_lifecycle_state" -> {
                (call.argument<String>("lifecycle_state"))?.apply {
                    textureManager?.updateLifecycleState(this)
                }
                result.success(null)
            }

            "controller_action" -> {
                runWithKey(call, result) {
                    (call.argument<Int>("controller_action"))?.apply {
                        textureManager?.controlTexture(it, this)
                    }
                    result.success(null)
                }
            }

            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
    }

    /**
     * Invokes block only when a key is present, and block must answer result itself. Otherwise it
     * replies with an error whose code and message are both "task key is null".
     */
    private fun runWithKey(
            @NonNull call: MethodCall,
            @NonNull result: Result,
            block: (key: TextureKey) -> Unit) {

        val key = call.argument<TextureKey>("key")
        if (key != null) {
            block.invoke(key)
        } else {
            result.error("task key is null", "task key is null", null)
        }
    }

    override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink?) {
        this.eventSink = eventSink
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    /**
     * Each override below sends a fixed msg_type. TextureManager forwards its node events onto
     * these overrides under different names, so its forwarding decides which Dart message a node
     * event produces.
     */
    override fun onPlay(key: TextureKey) {
        eventSink?.success(mapOf(
                "msg_type" to "controller_finish",
                "key" to key
        ))
    }

    override fun onPause(key: TextureKey) {
        eventSink?.success(mapOf(
                "msg_type" to "controller_play_to_end",
                "key" to key
        ))
    }

    override fun onComplete(key: TextureKey) {
        eventSink?.success(mapOf(
                "msg_type" to "controller_start",
                "key" to key
        ))
    }

    /**
     * Sent both for a freshly created texture and when an existing node's state is replayed.
     */
    override fun onPositionChanged(key: TextureKey, textureId: Long) {
        eventSink?.success(mapOf(
                "msg_type" to "texture_id_acquired",
                "key" to key,
                "params" to mapOf(
                        "texture_id" to textureId
                )
        ))
    }

    /**
     * isCache is true when TextureManager replays an existing node, not a new load.
     */
    override fun onSizeChanged(
            key: TextureKey, bitmapWidth: Int, bitmapHeight: Int, isStatic: Boolean,
            isCache: Boolean) {

        eventSink?.success(mapOf(
                "msg_type" to "texture_bitmap_get",
                "key" to key,
                "params" to mapOf(
                        "w" to bitmapWidth,
                        "h" to bitmapHeight,
                        "is_static_bitmap" to isStatic,
                        "is_cache" to isCache
                )
        ))
    }

    override fun onDurationKnown(key: TextureKey, duration: Long) {
        eventSink?.success(
                mapOf(
                        "msg_type" to "texture_draw",
                        "key" to key,
                        "params" to mapOf(
                                "duration" to duration
                        )
                )
        )
    }

    /**
     * This and the next two arrive in Dart as stream errors with the key in the details. This one
     * follows a null result from createSurfaceTexture.
     */
    override fun onStop(key: TextureKey) {
        eventSink?.error(
                "texture_id_acquired_error",
                null,
                mapOf("key" to key)
        )
    }

    override fun onCreated(key: TextureKey) {
        eventSink?.error(
                "bitmap_draw_error",
                null,
                mapOf("key" to key)
        )
    }

    /**
     * The throwable is reduced to its message, or an empty string when it or its message is null.
     */
    override fun onError(
            key: TextureKey, msg: String, throwable: Throwable?) {
        eventSink?.error(
                "bitmap_get_error",
                msg, mapOf("key" to key,
                "throwable" to (throwable?.message ?: ""))
        )
    }

}
