package app.texture

import androidx.annotation.UiThread

/**
 * 纹理状态回调
 */
interface TextureStateListener {
    /**
     * 纹理创建回调
     *
     * @param key 纹理的唯一标识
     */
    @UiThread
    fun onCreated(key: TextureKey)

    /**
     * 纹理大小变化回调
     *
     * @param key 纹理的唯一标识
     * @param width 纹理的宽
     * @param height 纹理的高
     * @param isStatic 图片是否静态图
     * @param isAnimated 是否为动图
     */
    @UiThread
    fun onSizeChanged(key: TextureKey, width: Int, height: Int, isStatic: Boolean, isAnimated: Boolean)

    /**
     * 时长变化回调
     *
     * @param key 纹理的唯一标识
     * @param duration 时长
     */
    @UiThread
    fun onDurationKnown(key: TextureKey, duration: Long)

    /**
     * 加载错误回调
     *
     * @param key 纹理的唯一标识
     * @param errMsg 错误消息
     * @param errorPayload 错误对象
     */
    @UiThread
    fun onError(key: TextureKey, errMsg: String, errorPayload: Throwable?)
}
