package app.texture

import androidx.annotation.UiThread

/**
 * Loads bitmaps by url; both callbacks are delivered on the UI thread.
 */
interface BitmapLoader {

    /**
     * @param url 需要加载的图片url
     * @param onLoaded 成功回调
     * @param onError 失败回调
     */
    fun loadBitmap(url: String, @UiThread onLoaded: (DecodedImage) -> Unit, @UiThread onError: (url: String, err: Throwable?) -> Unit)

    /**
     * 取消加载
     */
    fun cancelLoad(url: String)
}
