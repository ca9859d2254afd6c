/*
 * Draws bitmaps onto a Flutter texture through a Surface created lazily from the registry entry
 * and sized to the first bitmap. The rendering flag allows only one render at a time and lets
 * dispose wait for a render in progress. The disposed flag makes later renders fail with
 * ALREADY_DISPOSE. dispose waits up to 60 s, then marks the renderer disposed, releases the
 * surface and posts the entry's release to the front of the main queue.
 */
package app.texture

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.SystemClock
import android.view.Surface
import app.log.LogFacade
import sg.bigo.fast_image_v2.TextureRenderErrCode
import io.flutter.view.TextureRegistry
import java.util.concurrent.atomic.AtomicBoolean

class TextureRenderer(
    private val key: TextureKey,
    private val surfaceTextureEntry: TextureRegistry.SurfaceTextureEntry
) : RenderTarget {

    private var surface: Surface? = null
    /**
     * Taken by getAndSet when a render starts and cleared on every exit path that took it,
     * including the disposed and exception paths; a render that overlaps another gets
     * STILL_RENDERING.
     */
    private val rendering = AtomicBoolean(false)
    private val disposed = AtomicBoolean(false)

    //  销毁时等待渲染结束的超时时间 60s
    private val disposeTimeoutMs = 60 * 1000

    override fun render(
        bitmap: Bitmap,
        onRenderSuc: (() -> Unit)?,
        onRenderErr: ((TextureRenderErrCode, String?) -> Unit)?
    ) {
        if (rendering.getAndSet(true)) {
            onRenderErr?.invoke(TextureRenderErrCode.STILL_RENDERING, "still runnning url = ${key.url}")
            return
        }
        if (disposed.get()) {
            LogFacade.debug("flutter_ext_texture", "already dispose, url = ${key.url}")
            onRenderErr?.invoke(TextureRenderErrCode.ALREADY_DISPOSE, "already dispose, url = ${key.url}")
            rendering.set(false)
            return
        }
        val width = bitmap.width
        val height = bitmap.height
        val sourceRect = Rect(0, 0, width, height)
        try {
            // The buffer size is set only when the surface is created, so it stays at the first
            // bitmap's width and height.
            if (surface == null) {
                surfaceTextureEntry.surfaceTexture()
                    .setDefaultBufferSize(width, height)
                surface = Surface(surfaceTextureEntry.surfaceTexture())
            }
            val canvas: Canvas = surface!!.lockCanvas(sourceRect)
            // Clearing to transparent first stops pixels from the previous frame showing through
            // transparent areas of the new bitmap.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            surface!!.unlockCanvasAndPost(canvas)
            onRenderSuc?.invoke()
        } catch (e: Exception) {
            onRenderErr?.invoke(TextureRenderErrCode.RENDER_ERROR_OCCUR, e.message)
        }
        rendering.set(false)
    }

    override fun dispose(
        onDisposeSuc: (() -> Unit)?,
        onDisposeErr: ((TextureRenderErrCode, String?) -> Unit)?
    ) {
        val firstDisposeTime = SystemClock.elapsedRealtime()
        // Spins without sleeping. If a render still holds the flag after 60000 ms, dispose reports
        // DISPOSE_ERROR, and disposed stays false with the surface still unreleased.
        while (rendering.get()) {
            if (SystemClock.elapsedRealtime() - firstDisposeTime >= disposeTimeoutMs) {
                onDisposeErr?.invoke(
                    TextureRenderErrCode.DISPOSE_ERROR,
                    "dispose failed after try ${disposeTimeoutMs} ms"
                )
                return
            }
        }
        // 真正销毁
        disposed.set(true)
        surface?.release()
        if (surface == null) {
            LogFacade.info("flutter_ext_texture", "surface is null, url = ${key.url}")
        }
        releaseTextureEntry()
        LogFacade.debug("flutter_ext_texture", "mRenderRunning releaseTextureEntry, url = ${key.url}.")
        onDisposeSuc?.invoke()
    }

    private fun releaseTextureEntry() {
        mainHandler.postAtFrontOfQueue {
            LogFacade.debug("flutter_ext_texture", "release url = ${key.url}")
            surfaceTextureEntry.release()
        }
    }
    
}
