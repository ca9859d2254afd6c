/*
 * TextureNode connects one image key to a Flutter surface texture: it loads the image on a shared
 * background queue, then builds a renderer and a playback controller and starts playback.
 * startFetchAndRender queues fetchBitmap, and the loader's success callback stores the decoded
 * image, sets BITMAP_GET, reports the size, then calls initRenderAndController before
 * startPlayback, since startPlayback does nothing while the controller is null. Controller events
 * come back through renderCallback, and draw or error results are posted to the main thread, where
 * state becomes DRAW, DRAW_ERROR or BITMAP_GET_ERROR. dispose sets DISPOSED first, and nearly
 * every entry point and callback checks for it and returns with an error log, so late callbacks
 * are ignored.
 */
package sg.bigo.fast_image_v2

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import io.flutter.view.TextureRegistry
import app.log.LogFacadeLite
import app.texture.BitmapLoader
import app.texture.DecodedImage
import app.texture.FrameInfo
import app.texture.executor
import app.texture.runOnMainThread
import app.texture.NoOpPlayController
import app.texture.PlayController
import app.texture.PlayerConfigImpl
import app.texture.PlayerListener
import app.texture.RenderTarget
import app.texture.SinglePlayController
import app.texture.TaskQueue
import app.texture.TextureEventListener
import app.texture.TextureKey
import app.texture.TextureRenderer
import app.texture.TextureStateListener
import app.texture.UrlConverter

class TextureNode(
    val key: TextureKey,
    val id: Long,
    private val surfaceTextureEntry: TextureRegistry.SurfaceTextureEntry?,
    private var bitmapProvider: BitmapLoader?,
    private val textureStateListener: TextureStateListener?,
    private val dynamicImageListener: TextureEventListener?,
    private val flutterUrlConverter: UrlConverter?
) {

    /**
     * Created once in initRenderAndController after a bitmap arrives; null before that and after
     * dispose, so playback calls do nothing then.
     */
    private var controller: PlayController? = null
    /**
     * Created lazily and reused; if it is still null at dispose, the surface entry is released
     * directly instead.
     */
    private var textureSink: RenderTarget? = null
    /**
     * Set by the loader's success callback and closed on bitmap or render errors, on static
     * playback and on dispose.
     */
    private var bitmapPipe: DecodedImage? = null
    /**
     * Every assignment other than the one in dispose follows a DISPOSED check, so once disposed
     * the node stays disposed.
     */
    private var state: TextureState = TextureState.INIT

    // Playback events reported by the controller
    private val renderCallback = object: PlayerListener {
        // Has no disposed check; after dispose bitmapPipe is null, so the close call does nothing.
        override fun onBitmapError(frameIndex: Int, totalFrame: Int) {
             bitmapPipe?.close()
        }

        override fun onPlayStateChanged(isStaticImage: Boolean) {
            if(state == TextureState.DISPOSED) {
                LogFacadeLite.error(TAG, "node already disposed, key = ${key}")
                return
            }

            // A static image closes its decoded data at once; an animated one calls onRelease on
            // the event listener with the key.
            if(isStaticImage) {
                bitmapPipe?.close()
            } else {
                dynamicImageListener?.onRelease(key)
            }
        }

        // loopPlayed is not passed on; each call only forwards the key to onPlay.
        override fun onLoop(loopPlayed: Int) {
            if(state == TextureState.DISPOSED) {
                LogFacadeLite.error(TAG, "node already disposed, key = ${key}")
                return
            }

            dynamicImageListener?.onPlay(key)
        }

        override fun onError(
            frameIndex: Int, totalFrame: Int,
            errorCode: TextureRenderErrCode, errMsg: String?
        ) {
            if(state == TextureState.DISPOSED) {
                LogFacadeLite.error(TAG, "node already disposed, key = ${key}")
                return
            }

            // The state change is posted to the main thread, while the decoded image is closed
            // right away on the calling thread.
            onTextureDrawError(key)
            bitmapPipe?.close()
        }

        override fun onStart() {
            if(state == TextureState.DISPOSED) {
                LogFacadeLite.error(TAG, "node already disposed, key = ${key}")
                return
            }

            dynamicImageListener?.onPause(key)
        }

        override fun onFrame(
            firstFrame: Boolean,
            frameIndex: Int,
            totalFrame: Int,
            loopPlayed: Int,
            totalDuration: Long
        ) {
            if(state == TextureState.DISPOSED) {
                LogFacadeLite.error(TAG, "node already disposed, key = ${key}")
                return
            }

            // Only the first frame matters here: it posts the DRAW state and reports the total
            // duration; later frames are ignored.
            if (firstFrame) {
                onTextureDraw(key, totalDuration)
            }
        }
    }
    companion object {
        private const val TAG = "flutter_ext_texture"

        /**
         * Shared by all nodes: a single HandlerThread is started when the companion is first used,
         * and tasks are keyed by TextureKey so dispose can cancel a pending fetch for its key.
         */
        val fetchExecutor = TaskQueue<TextureKey, Runnable>(
            Handler(
                HandlerThread("bitmap-fetch-thread")
                    .apply {
                        start()
                    }
                    .looper
            )
        )
        /**
         * Builds a placeholder with id -1 and no collaborators; isDefaultNode is true for it, so
         * it never fetches or renders.
         */
        fun create(key: TextureKey): TextureNode {
            return TextureNode(key, -1, null, null, null, null, null)
        }

    }

    fun getTextureState(): TextureState = state

    fun startFetchAndRender() {
        if(state == TextureState.DISPOSED) {
            LogFacadeLite.error(TAG, "node already disposed, key = ${key}")
            return
        }

        // Only a node with a real id and a surface entry queues a fetch; the fetch itself runs
        // later on the bitmap-fetch thread.
        if (isDefaultNode().not() && surfaceTextureEntry != null) {
            fetchExecutor.enqueue(key) {
                fetchBitmap()
            }
        } else {
            LogFacadeLite.debug(TAG, "default node, key = ${key}, can't startFetchAndRender")
        }
    }

    /**
     * State is set first so callbacks already in flight bail out. The load is cancelled with the
     * same converted URL that fetchBitmap used. The controller is released before the image is
     * closed.
     */
    fun dispose() {
        state = TextureState.DISPOSED
        fetchExecutor.cancel(key)
        bitmapProvider?.cancelLoad(flutterUrlConverter?.convertUrl(key.url) ?: key.url)
        controller?.release()
        bitmapPipe?.close()
        // The render target is released on the main executor
        textureSink?.let {
            Runnable {
                it.dispose(onDisposeSuccess, onDisposeError)
            }.also {
                executor.execute(it)
            }
        } ?: surfaceTextureEntry?.release()

        // Clearing the fields makes getStats return defaults and later calls find nothing to act
        // on.
        controller = null
        bitmapPipe = null
        textureSink = null
        LogFacadeLite.debug(TAG, "$key dispose")
    }

    fun getStats(): FrameInfo {
        // Before a bitmap arrives or after dispose this gives height 0, width 0, single frame true
        // and duration 0; height is passed before width.
        return FrameInfo(
            bitmapPipe?.getHeight() ?: 0,
            bitmapPipe?.getWidth() ?: 0,
            bitmapPipe?.isSingleFrame() ?: true,
            bitmapPipe?.getDurationMs() ?: 0L,
        )
    }

    fun onLifecycleChanged(state: FlutterAppLifecycleState) {
        if(this.state == TextureState.DISPOSED) {
            LogFacadeLite.error(TAG, "node already disposed, key = ${key}")
            return
        }

        // The parameter shadows the field, so the disposed check reads this.state.
        controller?.onLifecycleChanged(state)
    }

    private fun fetchBitmap() {
        if(state == TextureState.DISPOSED) {
            LogFacadeLite.error(TAG, "node already disposed, key = ${key}")
            return
        }

        // The same fallback is used in dispose, so a cancel targets the URL that was actually
        // loaded.
        val convertedUrl = flutterUrlConverter?.convertUrl(key.url) ?: key.url
        LogFacadeLite.debug(
            TAG,
            "start fetch url = ${key.url}, after converted = $convertedUrl"
        )
        // The success callback checks for DISPOSED because dispose can run while the load is in
        // flight; the error callback needs no check here because onBitmapGetError checks on the
        // main thread.
        bitmapProvider?.loadBitmap(
            convertedUrl,
            onLoaded = { pipe ->
                if(state == TextureState.DISPOSED) {
                    LogFacadeLite.error(TAG, "node already disposed, key = ${key}")
                    return@loadBitmap
                }

                this@TextureNode.bitmapPipe = pipe
                val time = SystemClock.elapsedRealtime()
                state = TextureState.BITMAP_GET
                val isFinalStaticPic = isStaticImage()
                textureStateListener?.onSizeChanged(key, pipe.getWidth(), pipe.getHeight(), isFinalStaticPic, pipe.isCache())
                LogFacadeLite.debug(TAG, "notify cost = ${SystemClock.elapsedRealtime() - time}")
                initRenderAndController()
                startPlayback()
            },
            onError = { msg, throwable ->
                LogFacadeLite.errorWithThrowable(
                    TAG,
                    "url = ${key.url}, msg = $msg ${throwable?.message}",
                    throwable
                )
                onBitmapGetError(key, msg, throwable)
            },
        )
    }

    /**
     * Both dispose callbacks only log.
     */
    private val onDisposeSuccess: () -> Unit = {
        LogFacadeLite.debug(TAG, "onDisposeSuc")
    }

    private val onDisposeError: (TextureRenderErrCode, String?) -> Unit =
         { textureRenderErrCode, msg -> LogFacadeLite.error(TAG, "onDisposeErr") }

    /**
     * This parses as (bitmapPipe?.isStatic ?: true) || key.onlyGifFirstFrame, so a missing image
     * counts as static.
     */
    private fun isStaticImage() = bitmapPipe?.isSingleFrame() ?: true || key.onlyGifFirstFrame

    // A node without a texture id is only a placeholder and never renders
    fun isDefaultNode() = id == -1L

    private fun initRenderAndController() {
        if(state == TextureState.DISPOSED) {
            LogFacadeLite.error(TAG, "node already disposed, key = ${key}")
            return
        }

        // A placeholder node or one without a surface entry gets neither renderer nor controller.
        if(isDefaultNode() || surfaceTextureEntry == null) {
            LogFacadeLite.debug(TAG, "default node, key = $key, can't initRenderAndController")
            return
        }
        // A missing image is reported as a bitmap error rather than rendering nothing.
        if (bitmapPipe == null) {
            onBitmapGetError(key, "bitmapPipe null", null)
            return
        }

        if (textureSink == null) {
            textureSink = TextureRenderer(key, surfaceTextureEntry)
        }

        // Repeated calls keep the first controller and do not rebuild it for a new image.
        if(controller == null) {
            val pipe = bitmapPipe!!
            val player = TexturePlayerImpl(key, pipe, textureSink!!)

            val isStaticImage = isStaticImage()
            // Static images, including GIFs limited to their first frame, get NoOpPlayController
            // capped at one frame; others get SinglePlayController.
            controller = if(isStaticImage) {
                NoOpPlayController(
                    player,
                    renderCallback,
                    PlayerConfigImpl.Builder()
                        .gifOnlyFirstFrame(key.onlyGifFirstFrame)
                        .autoPlay(key.autoPlay)
                        .playOnce(key.playOnce)
                        .maxPlayFrame(1)
                        .build()
                )
            } else {
                SinglePlayController(
                    player,
                    renderCallback,
                    PlayerConfigImpl.Builder()
                        .gifOnlyFirstFrame(key.onlyGifFirstFrame)
                        .autoPlay(key.autoPlay)
                        .playOnce(key.playOnce || bitmapPipe?.getLoopCount() == 1)
                        .build()
                )
            }
        }
    }


    /**
     * This and the three wrappers below do nothing before a controller exists.
     */
    private fun startPlayback() {
        if(state == TextureState.DISPOSED) {
            LogFacadeLite.error(TAG, "node already disposed, key = ${key}")
            return
        }

        controller?.start()
    }

    private fun stopPlayback() {
        if(state == TextureState.DISPOSED) {
            LogFacadeLite.error(TAG, "node already disposed, key = ${key}")
            return
        }

        controller?.stop()
    }

    private fun pausePlayback() {
        if(state == TextureState.DISPOSED) {
            LogFacadeLite.error(TAG, "node already disposed, key = ${key}")
            return
        }

        controller?.pause()
    }

    private fun resumePlayback() {
        if(state == TextureState.DISPOSED) {
            LogFacadeLite.error(TAG, "node already disposed, key = ${key}")
            return
        }

        controller?.resume()
    }

    fun control(action: Int) {
        if(state == TextureState.DISPOSED) {
            LogFacadeLite.error(TAG, "node already disposed, key = ${key}")
            return
        }

        // Actions are matched against ControlAction ordinals, so reordering that enum changes the
        // mapping; an unknown value is ignored.
        if (action == ControlAction.START.ordinal) {
            startPlayback()
        } else if (action == ControlAction.STOP.ordinal) {
            stopPlayback()
        } else if (action == ControlAction.PAUSE.ordinal) {
            pausePlayback()
        } else if (action == ControlAction.RESUME.ordinal) {
            resumePlayback()
        }
    }

    private fun onTextureDraw(key: TextureKey, duration: Long) {
        // DISPOSED is checked again inside the posted block because dispose can run between
        // posting and running.
        runOnMainThread {
            if(state == TextureState.DISPOSED) {
                LogFacadeLite.error(TAG, "node already disposed, key = ${key}")
                return@runOnMainThread
            }

            state = TextureState.DRAW
            textureStateListener?.onDurationKnown(key, duration)
        }
    }

    /**
     * Sets DRAW_ERROR on the main thread and notifies the state listener's onCreated with the key.
     */
    private fun onTextureDrawError(key: TextureKey) {
        runOnMainThread {
            if(state == TextureState.DISPOSED) {
                LogFacadeLite.error(TAG, "node already disposed, key = ${key}")
                return@runOnMainThread
            }

            state = TextureState.DRAW_ERROR
            textureStateListener?.onCreated(key)
        }
    }

    /**
     * Posted to the main thread; the message and throwable go to the state listener unchanged.
     */
    private fun onBitmapGetError(key: TextureKey, msg: String, throwable: Throwable?) {
        runOnMainThread {
            if(state == TextureState.DISPOSED) {
                LogFacadeLite.error(TAG, "node already disposed, key = ${key}, msg = ${msg}")
                return@runOnMainThread
            }

            state = TextureState.BITMAP_GET_ERROR
            textureStateListener?.onError(key, msg, throwable)
        }
    }



}
