package app.texture

import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import sg.bigo.fast_image_v2.TextureRenderErrCode

/**
 * Destination for decoded bitmaps; both calls run on a worker thread and report the outcome
 * through optional callbacks, which may be null.
 */
interface RenderTarget {

    /**
     * 绘制纹理
     *
     * @param bitmap 要绘制的位图
     * @param onRenderSuc 绘制成功回调
     * @param onRenderErr 绘制失败回调
     */
    @WorkerThread
    fun render(
        bitmap: Bitmap,
        onRenderSuc: (() -> Unit)? = null,
        onRenderErr: ((TextureRenderErrCode, String?) -> Unit)? = null
    )

    /**
     * 销毁渲染目标
     *
     * @param onDisposeSuc 销毁成功回调
     * @param onDisposeErr 销毁失败回调
     */
    @WorkerThread
    fun dispose(
        onDisposeSuc: (() -> Unit)? = null,
        onDisposeErr: ((TextureRenderErrCode, String?) -> Unit)? = null
    )
}
